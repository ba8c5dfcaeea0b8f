/*
 * Stand-in of AMap's map SDK: an image for a marker or the location icon. The stand-in draws nothing, so
 * it only remembers where the image came from.
 */
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
