/*
 * Stand-in of AMap's location SDK (which reads the device's GPS and AMap's servers): one fix, or an error
 * code when the fix failed (0 means a good fix; 12 means the app lacks the location permission).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
        super("gps");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
