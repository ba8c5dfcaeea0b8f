/*
 * Shows one destination on an AMap map: the position, title and address come from the "Bundle"
 * intent extra, a marker is placed at that position, and once the map has loaded the camera
 * centres on it at zoom 12. The MapView is created in initViews, then receives each activity
 * lifecycle call (pause, resume, save state, destroy) from the overrides below.
 */
package com.drabenia.ralmefen.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;

public class GaoDeMapActivity extends BaseActivity implements AMap.OnMapLoadedListener, View.OnClickListener {
	private MapView mMapView;
	private AMap aMap;
	private SharedPreferences locationShp;
	private Double latEnd,lngEnd;
	private LatLng postion;
	private TextView addressTV;
	private Bundle bundle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, as initActionBar and initData read it.
		bundle = getIntent().getBundleExtra("Bundle");
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initActionBar() {
		super.initActionBar();
		// Missing "lat" or "lng" keys fall back to 0, so the marker and camera then sit at
		// latitude 0, longitude 0.
		latEnd = bundle.getDouble("lat",0f);
		lngEnd = bundle.getDouble("lng",0f);
		postion = new LatLng(latEnd, lngEnd);
		String title = bundle.getString("title","地图");
		actionBarHelper.leftParent.setVisibility(View.VISIBLE);
		actionBarHelper.getActionTitleTV().setText(title);
	}
	@Override
	protected int getContextViewID() {
		return R.layout.activity_map;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// BaseActivity runs no action bar step of its own: the bar (and the position read with it)
		// is set up here, first, as the base this screen was written for did.
		initActionBar();
		super.initViews(savedInstanceState);
		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must be given the saved state here, and it is kept in step with the activity
		// by the later lifecycle overrides.
		mMapView.onCreate(savedInstanceState);
		addressTV = (TextView) findViewById(R.id.address);
		new LoadingDialog(this).setText("路径规划中");
	}

	@Override
	public void initListeners() {
		super.initListeners();
		locationShp =app.getLocationPreference();
		double latStart =locationShp.getFloat("USER_LAT",0f);
		double lngStart = locationShp.getFloat("USER_LNG",0f);
		if(latStart>0&&lngStart>0){
		}
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (aMap == null) {
			// mMapView must already be assigned by initViews; the map object is fetched once and
			// then reused.
			aMap = mMapView.getMap();
		}
		aMap.setOnMapLoadedListener(this);
		
		String address = bundle.getString("address");
		// A missing address is shown as empty text.
		addressTV.setText(address==null?"":address);
		aMap.addMarker(new MarkerOptions().position(postion).draggable(true));
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		// The camera move waits for the load callback registered in initData and uses the same
		// position as the marker.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(postion, 12));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(actionBarHelper.rightParent)) {
			
		}
	}
}
