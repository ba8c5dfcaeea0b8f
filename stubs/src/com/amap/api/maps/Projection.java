/*
 * Stand-in of AMap's map SDK: turns the camera and the view's size into the region on screen, with the
 * Web Mercator scale of 256 pixels a tile (the world is 256 x 2^zoom pixels wide).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = x(camera.target, world);
        double y = y(camera.target, world);
        LatLng southwest = new LatLng(latitude(y + height / 2.0, world), longitude(x - width / 2.0, world));
        LatLng northeast = new LatLng(latitude(y - height / 2.0, world), longitude(x + width / 2.0, world));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** Where the place is on the view, in pixels. */
    public Point toScreenLocation(LatLng place) {
        double world = 256 * Math.pow(2, camera.zoom);
        return new Point((int) Math.round(x(place, world) - x(camera.target, world) + width / 2.0),
                (int) Math.round(y(place, world) - y(camera.target, world) + height / 2.0));
    }

    private static double x(LatLng place, double world) {
        return (place.longitude + 180) / 360 * world;
    }

    private static double y(LatLng place, double world) {
        double sin = Math.sin(Math.toRadians(place.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double longitude(double x, double world) {
        double lng = x / world * 360 - 180;
        return lng < -180 ? lng + 360 : (lng > 180 ? lng - 360 : lng);
    }

    private static double latitude(double y, double world) {
        y = Math.max(0, Math.min(world, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }
}
