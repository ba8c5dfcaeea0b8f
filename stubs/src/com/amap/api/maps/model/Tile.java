/*
 * Stand-in of AMap's map SDK: one map tile, an image of width x height pixels (PNG or JPEG bytes).
 */
package com.amap.api.maps.model;

public class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
