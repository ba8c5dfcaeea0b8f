/*
 * Stand-in of AMap's map SDK: a polygon the map keeps until remove(). contains() is real geometry (a ray
 * cast over the outline, longitude as x and latitude as y), which the app's scenic and POI detection uses.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<LatLng> points;
    private boolean removed;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Whether the point lies inside the outline; an outline of fewer than three points holds nothing. */
    public boolean contains(LatLng point) {
        boolean inside = false;
        int n = points.size();
        if (point == null || n < 3) {
            return false;
        }
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
