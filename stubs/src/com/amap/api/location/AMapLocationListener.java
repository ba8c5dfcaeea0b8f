/*
 * Stand-in of AMap's location SDK: hears every fix of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
