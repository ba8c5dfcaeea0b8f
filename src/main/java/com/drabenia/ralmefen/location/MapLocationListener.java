/*
 * Turns AMap location callbacks into two abstract outcomes for subclasses: onFail with an error
 * code and message, or onSuccess with a LocationBean. When a fix has error code 0, the latitude,
 * longitude, city and district are first written to the app's location preferences. Then onSuccess
 * runs, and then the location is passed to PushUtil. The standard Android provider callbacks are
 * left empty.
 */
package com.drabenia.ralmefen.location;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.core.AMapLocException;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.push.PushUtil;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.StringHelper;

/**
 * 定位监听
 */
public abstract class MapLocationListener implements AMapLocationListener {

    /**
     * Plain Android Location callbacks are ignored; only the AMapLocation overload below does any
     * work.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * 定位状态改变
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 定位成功回调信息，设置相关消息
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix is reported with code 0, the same code a good fix carries, so here only the
        // onFail call itself marks the failure.
        if (location == null) {
            UIHelper.printDebugLog("onInitFail: " + 0 + " message: "
                    + "amapLocation is null");
            onFail(0, "message: amapLocation is null");
            return;
        }
        AMapLocException exception = location.getAMapException();

        UIHelper.printDebugLog("onReceiveLocation: " + location
                + " errorCode: " + exception.getErrorCode());
        // Any nonzero AMap error code goes to onFail, and nothing is stored.
        if (exception.getErrorCode() != 0) {
            UIHelper.printDebugLog("onInitFail: " + exception.getErrorCode()
                    + " message: " + exception.getErrorMessage());
            onFail(exception.getErrorCode(), exception.getErrorMessage());
        } else {
            SharedPreferences sharedPreferences = AppContext.getInstance()
                    .getLocationPreference();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The coordinates are stored as floats, so they keep less precision than the doubles
            // the location returns.
            editor.putFloat("USER_LAT", Float.valueOf(StringHelper.notNull(location.getLatitude())));
            editor.putFloat("USER_LNG", Float.valueOf(StringHelper.notNull(location.getLongitude())));
            String city = location.getCity();
            String district = location.getDistrict();
            if (!TextUtils.isEmpty(city)) {
                // Every 市 is removed, so a city 上海市 is saved as 上海; the district loses every 区 and
                // 县. An empty name leaves the previously saved value in place.
                editor.putString("USER_LOCATE_CITY", city.replace("市", ""));
            }
            if (!TextUtils.isEmpty(district)) {
                editor.putString(
                        "USER_LOCATE_DISTR",
                        district.replace("区", "").replace("县", ""));
            }
            // apply writes in the background, so the values are queued before onSuccess runs but
            // may not yet be on disk.
            editor.apply();
            // The bean gets the raw city and district, not the stripped forms saved above.
            onSuccess(new LocationBean(location,city,district,location.getLatitude(),location.getLongitude()));
            // 确认定位后，上传此用户定位的推送tag
            PushUtil.setLocationPushs(location);
        }
    }

    /**
     * 根据错误码返回错误信息，
     *
     * @param errorCode
     *            错误码
     * @param errorMsg
     *            错误信息
     */
    public abstract void onFail(int errorCode, String errorMsg);

    public abstract void onSuccess(LocationBean locationBean);

}
