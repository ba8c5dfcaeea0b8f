/*
 * Runs reverse geocoding on two separate GeocodeSearch instances, one for the device location
 * (type 0) and one for the map view center (type 1). parseLocationAsyn picks the instance, and
 * each instance has its own listener. On result code 1000 with an address, that listener sends a
 * local broadcast with province, city and adcode extras. The broadcast action differs by type, so
 * receivers can tell the two apart. Any other code or an empty result sends nothing, so receivers
 * get no signal on failure.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.drabenia.ralmefen.R;

/**
 * 地域信息工具类
 */
public class Geography {

	private Context context;
	/**
	 * Two instances are used because each listener is tied to one broadcast action; a shared
	 * instance could not tell which request a result answers.
	 */
	private GeocodeSearch viewCenterGeocodeSearch, locationalGeocodeSearch;

	public Geography(Context context) {
		this.context = context;
		this.locationalGeocodeSearch = new GeocodeSearch(context);
		this.viewCenterGeocodeSearch = new GeocodeSearch(context);
		locationalGeocodeSearch.setOnGeocodeSearchListener(locationalGeocodeSearchListener);
		viewCenterGeocodeSearch.setOnGeocodeSearchListener(viewCenterGeocodeSearchListener);
	}

	/**
	 * 解析经纬度信息
	 * 
	 * @param addressType
	 *            (0: 定位信息, 1: 地图中心信息)
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public void parseLocationAsyn(int addressType, double latitude, double longitude) {
		// Any addressType other than 0 or 1 sends no request.
		if (addressType == 1) {
			// The query searches within 200 meters and declares the point to be in AMap
			// coordinates ("autonavi") rather than raw GPS.
			viewCenterGeocodeSearch
					.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, "autonavi"));
		} else if (addressType == 0) {
			locationalGeocodeSearch
					.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, "autonavi"));
		}
	}

	private GeocodeSearch.OnGeocodeSearchListener locationalGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only 1000 counts as success here; other codes are dropped without a broadcast.
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null) {
					Intent intent = new Intent();
					intent.setAction(
							context.getString(R.string.action_parse_locational_geography_success));
					// Extra keys are read from string resources, so receivers must use the same
					// resources to look them up.
					intent.putExtra(context.getString(R.string.province),
							result.getRegeocodeAddress().getProvince());
					intent.putExtra(context.getString(R.string.city),
							result.getRegeocodeAddress().getCity());
					intent.putExtra(context.getString(R.string.adcode),
							result.getRegeocodeAddress().getAdCode());
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			}
		}

		// Forward geocoding is never requested, so this callback does nothing.
		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		}
	};

	/**
	 * Identical to the locational listener except for the action string, which is the only thing
	 * telling the two results apart.
	 */
	private GeocodeSearch.OnGeocodeSearchListener viewCenterGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null) {
					Intent intent = new Intent();
					intent.setAction(
							context.getString(R.string.action_parse_view_center_geography_success));
					intent.putExtra(context.getString(R.string.province),
							result.getRegeocodeAddress().getProvince());
					intent.putExtra(context.getString(R.string.city),
							result.getRegeocodeAddress().getCity());
					intent.putExtra(context.getString(R.string.adcode),
							result.getRegeocodeAddress().getAdCode());
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		}
	};

}
