/*
 * Connects the AMap location client to a map's LocationSource. activate lazily builds a
 * high-accuracy client that reports back to this object, and deactivate stops and destroys it so
 * the next activate starts a fresh one. A successful fix with nonzero coordinates is written to
 * the static AppConfig.REAL_LAT/REAL_LNG and handed to the retrieve listener given at
 * construction. Failures are logged, and error code 12 also shows a one-time permission toast.
 * Fixes that arrive while no map listener is set are ignored.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.ui.UIHelper;

/**
 * 高德SDK封装类
 */
public class ExLocationSource implements LocationSource, AMapLocationListener {

	/**
	 * Set by activate and cleared by deactivate; onLocationChanged acts only while it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	private OnRetrieveLocationListener mRetrieveLocationListener;

	private Activity activity;

	public interface OnRetrieveLocationListener {
		void onRetrieveLocationSuccess(AMapLocation amapLocation);
	}

	/**
	 * Keeps the permission toast to once per instance, even though every failed fix is logged.
	 */
	private boolean alreadyTip = false;

	public ExLocationSource(final Activity activity, OnRetrieveLocationListener onRetrieveLocationListener) {
		this.activity = activity;
		this.mRetrieveLocationListener = onRetrieveLocationListener;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The null check makes a repeated activate keep the running client instead of starting a
		// second one.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(AppContext.getInstance());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		// The destroyed client can't be restarted, so clearing it lets the next activate build a
		// new one.
		mLocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				// A fix with zero latitude or zero longitude is skipped, so the static coordinates
				// keep the last good values.
				if (amapLocation.getLatitude() != 0d && amapLocation.getLongitude() != 0d) {
					// Narrowing to float keeps about seven significant digits, so values near 40
					// degrees can shift by a few millionths of a degree.
					AppConfig.REAL_LAT = (float) amapLocation.getLatitude();
					AppConfig.REAL_LNG = (float) amapLocation.getLongitude();
					mRetrieveLocationListener.onRetrieveLocationSuccess(amapLocation);
				}
			} else {
				if (amapLocation.getErrorCode() == 12 && !alreadyTip) {
					UIHelper.showToastLong(activity, "缺少定位权限.请在设备的设置中开启app的定位权限");
					alreadyTip = true;
				}
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

}
