/*
 * Stand-in of AMap's location client, which reads the device's GPS: the device's position is the
 * setting SETTING (shared preferences of the app), keys "latitude" and "longitude" (text, degrees), and
 * "errorCode" (int; not 0 makes every fix fail with that code). Once started, the client reports the
 * position on the main thread at once and again whenever the setting changes, that is when the device
 * moves. Without a position set, the device has no fix yet and nothing is reported.
 */
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String SETTING = "amap_stand_in_location";

    private final SharedPreferences setting;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    private final SharedPreferences.OnSharedPreferenceChangeListener moved = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            report();
        }
    };

    public AMapLocationClient(Context context) {
        setting = context.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            setting.registerOnSharedPreferenceChangeListener(moved);
            report();
        }
    }

    public void stopLocation() {
        started = false;
        setting.unregisterOnSharedPreferenceChangeListener(moved);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                int errorCode = setting.getInt("errorCode", 0);
                String latitude = setting.getString("latitude", null);
                String longitude = setting.getString("longitude", null);
                if (errorCode != 0) {
                    listener.onLocationChanged(new AMapLocation(0, 0, errorCode, "stand-in error " + errorCode));
                } else if (latitude != null && longitude != null) {
                    listener.onLocationChanged(new AMapLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 0, "success"));
                }
            }
        });
    }
}
