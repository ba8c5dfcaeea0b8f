/*
 * Tests whether a coordinate falls inside a fixed latitude and longitude box. The bounds are
 * inclusive, so a point exactly on an edge counts as inside.
 */
package com.drabenia.ralmefen.util;

import com.amap.api.maps.model.LatLng;

public class LocationUtil {
    /**
     * 是否是中国经纬度.
     *
     * @return
     */
    public static boolean inChina(LatLng latlng) {
        double minLat = 3.86;
        double maxLat = 53.55;

        double minLong = 73.66;
        double maxLong = 135.05;

        if (latlng.latitude < minLat || latlng.latitude > maxLat) {
            return false;
        } else if (latlng.longitude < minLong || latlng.longitude > maxLong) {
            return false;
        } else {
            return true;
        }
    }
}
