/*
 * Stand-in of AMap's map SDK: a tile overlay the map keeps until remove(). The stand-in map draws no
 * tiles; getTileProvider() is where a drawing map would ask for them.
 */
package com.amap.api.maps.model;

public class TileOverlay {

    private final TileProvider tileProvider;
    private boolean removed;

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.tileProvider;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
