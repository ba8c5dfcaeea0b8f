/*
 * Stand-in of AMap's map SDK: a tile overlay to add and where its tiles come from.
 */
package com.amap.api.maps.model;

public class TileOverlayOptions {

    TileProvider tileProvider;
    boolean memoryCacheEnabled = true;
    int memCacheSize;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions memCacheSize(int size) {
        this.memCacheSize = size;
        return this;
    }
}
