/*
 * Stand-in of AMap's map SDK: the points and style of a line to add.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The line keeps only points and dottedLine; colour, width, zIndex and geodesic go unused here.
 */
public class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    int color;
    float width = 10;
    float zIndex;
    boolean geodesic;
    boolean dottedLine;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }
}
