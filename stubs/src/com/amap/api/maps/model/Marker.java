/*
 * Stand-in of AMap's map SDK: a marker the map keeps until remove().
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Keeps the values a marker was added with and those set later, drawing nothing; remove() only
 * raises the flag isRemoved() reports, where AMap's marker also leaves the map.
 */
public class Marker {

    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private final ArrayList<BitmapDescriptor> icons;
    private final float anchorU;
    private final float anchorV;
    private float zIndex;
    private float rotateAngle;
    private Object object;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
        zIndex = options.zIndex;
        icons = options.icons;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The images shown in turn, or the one image. */
    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> all = new ArrayList<>();
        if (icon != null) {
            all.add(icon);
        } else if (icons != null) {
            all.addAll(icons);
        }
        return all;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
