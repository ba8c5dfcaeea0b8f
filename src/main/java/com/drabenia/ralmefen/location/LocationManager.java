/*
 * Wraps the AMap LocationManagerProxy so that a screen can start and stop periodic location
 * updates sent to one listener. The constructors set the update interval in seconds, the minimum
 * distance in metres, whether GPS is used, and the listener. startLbs gets the proxy for the
 * activity and registers the listener. stopLbs unregisters the listener and destroys the proxy.
 * The proxy field links the two calls, so stopLbs releases only what startLbs set up.
 */
package com.drabenia.ralmefen.location;

import android.app.Activity;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.drabenia.ralmefen.ui.UIHelper;

/**
 * 基站定位
 *
 */
public class LocationManager {
    /**
     * 更新时间间隔sec秒
     */
    private int sec = 60;
    /**
     * 最少更新距离distance 米
     */
    private float distance = 15;
    private AMapLocationListener aMapLocationListener;
    /**
     * Set by startLbs and reset to null by stopLbs, so calling stopLbs before any start, or twice,
     * skips removeUpdates and destroy.
     */
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * 是否开启GPS
     */
    private boolean gpsEnable = true;
    private Activity activity;

    /**
     *
     * @param activity
     * @param sec
     *            更新时间间隔
     * @param distance
     *            最少更新距离distance 米
     * @param aMapLocationListener
     *            结果监听
     */
    public LocationManager(Activity activity, int sec, float distance,
                           AMapLocationListener aMapLocationListener) {
        this.activity = activity;
        this.sec = sec;
        this.distance = distance;
        this.aMapLocationListener = aMapLocationListener;
    }

    public LocationManager(Activity activity, int sec, float distance,
                           boolean gpsEnable, AMapLocationListener aMapLocationListener) {
        this.activity = activity;
        this.sec = sec;
        this.distance = distance;
        this.gpsEnable = gpsEnable;
        this.aMapLocationListener = aMapLocationListener;
    }

    /**
     * Keeps the field defaults: a 60-second interval, a 15-metre minimum distance, and GPS on.
     */
    public LocationManager(Activity activity,
                           AMapLocationListener aMapLocationListener) {
        this.activity = activity;
        this.aMapLocationListener = aMapLocationListener;
    }

    public void startLbs() {
        UIHelper.printDebugLog("startLbs: " + activity.toString());
        try {
            mLocationManagerProxy = LocationManagerProxy.getInstance(activity);
            // 设置是否开启GPS
            mLocationManagerProxy.setGpsEnable(gpsEnable);
            // The interval is turned into milliseconds, so the default 60 becomes 60000. Any
            // exception from the proxy is only printed, and updates then stay unstarted.
            mLocationManagerProxy.requestLocationData(
                    "lbs", sec * 1000, distance,
                    aMapLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLbs() {
        UIHelper.printDebugLog("stopLbs: " + activity.toString());
        try {
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(aMapLocationListener);
                mLocationManagerProxy.destroy();
            }
            // Cleared even when no proxy existed, so a later startLbs fetches the proxy again.
            mLocationManagerProxy = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
