/*
 * Splash screen that starts background startup work and then moves on to the next screen. onCreate
 * sets the host and builds the area initializer and location manager. iniData warns when offline,
 * starts InitService, decides whether the guide is due, and starts location. Either location
 * outcome starts the area sync, and either sync outcome calls enterApp, which opens the next
 * activity after a delay. Back and destroy stop location, cancel the request and drop the pending
 * launch.
 */
package com.drabenia.ralmefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.drabenia.ralmefen.initializer.AreaInitializer;
import com.drabenia.ralmefen.initializer.InitService;
import com.drabenia.ralmefen.initializer.InitializeListener;
import com.drabenia.ralmefen.location.LocationBean;
import com.drabenia.ralmefen.location.LocationManager;
import com.drabenia.ralmefen.location.MapLocationListener;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

public class WelcomActivity extends BaseActivity implements InitializeListener{
	private LocationManager locationManager;
	private AreaInitializer areaInitializer;
	private Handler handler = new Handler();
	private Runnable mRunnable;
	private boolean showGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The host is configured first, and every field is assigned before super.onCreate, so all
		// of them exist before any base-class setup runs.
		AppConfig.setHost();
		// This activity receives the initializer's callbacks through InitializeListener; 11 only
		// comes back as initCode, which both callbacks ignore.
		areaInitializer = new AreaInitializer(this, 11, this);
		locationManager = new LocationManager(this, new LocationListener());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContextViewID() {
		return R.layout.activity_welcom;
	}

	@Override
	public void initActionBar() {
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);
		// Being offline only shows a toast and does not stop startup here.
		if (!app.isNetworkConnected())
			UIHelper.showToastShort(this, getResources().getString(
					R.string.network_not_connected));

		// Start Init Service
		Intent intent = new Intent(WelcomActivity.this, InitService.class);
		startService(intent);
		showGuide = comparison(0, "");
		locationManager.startLbs();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The status bar height is recomputed on every focus change; the metric logging below runs
		// only in debug mode and only when gaining focus.
		ActivityManner.getManagement().initStatuBarHeight(WelcomActivity.this);
		if (AppContext.getInstance().isDebugMode() && hasFocus) {
			int sceenWidth = ActivityManner.getManagement()
					.displayMetrics(
							WelcomActivity.this).widthPixels;
			int sceenHeight = ActivityManner.getManagement()
					.displayMetrics(
							WelcomActivity.this).heightPixels;
			UIHelper.printDebugLog("screenPixSize: " + sceenWidth + ", "
					+ sceenHeight);
			float xdpi = ActivityManner.getManagement()
					.displayMetrics(
							WelcomActivity.this).xdpi;
			float ydpi = ActivityManner.getManagement()
					.displayMetrics(
							WelcomActivity.this).ydpi;
			UIHelper.printDebugLog("screenDpiXY: " + xdpi + ", " + ydpi);
			float density = ActivityManner.getManagement()
					.displayMetrics(
							WelcomActivity.this).density;
			UIHelper.printDebugLog("density: " + density);
			float densityDpi = ActivityManner.getManagement()
					.displayMetrics(
							WelcomActivity.this).densityDpi;
			UIHelper.printDebugLog("densityDpi: " + densityDpi);
		}
	}

	/**
	 * Returns true when the version name stored under lastversionname differs from the running
	 * app's version name; flag, msg and the version code reads do not affect the result.
	 */
	private boolean comparison(int flag, String msg) {
		boolean showGuide;
		SharedPreferences sp = app.getPublicPreference();
		app.getAppVersionCode();
		sp.getInt("lastversion", 0);
		String versionName = app.getAppVersionName();
		String lastVersionName = sp.getString("lastversionname", "");
		if (!lastVersionName.equals(versionName)) {
			showGuide = true;
		} else {
			showGuide = false;
		}
		return showGuide;
	}

	@Override
	public void onInitFinish(int initCode) {
		enterApp();
	}

	@Override
	public void onInitFail(int initCode) {
		enterApp();
	}

	/**
	 * Both init callbacks end here, so the app moves on whether the area sync finished or failed.
	 * After 1200 ms it opens the guide if showGuide is set, otherwise the root activity, and then
	 * finishes this screen.
	 */
	private void enterApp() {
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (showGuide) {
					UIHelper.startGuideActivity(activity);
					finish();
				} else {
					UIHelper.startRootActivity(activity);
					finish();
				}
			}
		};
		handler.postDelayed(mRunnable, 1200);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stopping location, cancelling the request and removing the delayed launch keep the next
		// screen from opening after the user has backed out.
		locationManager.stopLbs();
		areaInitializer.cancelInitializing();
		if (mRunnable != null) {
			handler.removeCallbacks(mRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationManager.stopLbs();
		areaInitializer.cancelInitializing();
		if (mRunnable != null) {
			handler.removeCallbacks(mRunnable);
		}
		// Unlike onBackPressed, destroy also releases the initializer's database helper.
		areaInitializer.releasInitializing();
	}

	/**
	 * The location result acts only as a trigger: success and failure both stop updates and start
	 * the area sync, and the LocationBean is never read.
	 */
	class LocationListener extends MapLocationListener {
		@Override
		public void onSuccess(LocationBean location) {
			locationManager.stopLbs();
			areaInitializer.startInitializing();
		}

		@Override
		public void onFail(int code, String message) {
			locationManager.stopLbs();
			areaInitializer.startInitializing();
		}
	}
}
