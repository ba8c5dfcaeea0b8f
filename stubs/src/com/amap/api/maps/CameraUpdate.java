/*
 * Stand-in of AMap's map SDK: a change of the camera; a null target or zoom keeps the current one.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target == null ? current.target : target, zoom == null ? current.zoom : zoom);
    }
}
