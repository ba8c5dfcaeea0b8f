/*
 * Stand-in of AMap's map SDK: what a tile overlay asks for its tiles (x, y and zoom in the usual Web
 * Mercator tile grid).
 */
package com.amap.api.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
