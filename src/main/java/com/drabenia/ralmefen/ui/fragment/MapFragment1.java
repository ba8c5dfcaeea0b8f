/*
 * Shows a city map screen: it sets up the AMap view, shows the device position with an animated
 * marker, and lays downloaded HandMap images over the map as ground overlays. iniData starts two
 * GET requests through ObjRequestManager. Request code 1003 returns overlay data and 1004 returns
 * the hotspot list, and onSuccess routes each response by that code. Two mutually exclusive
 * checkboxes add or remove a guide marker set or a spot marker set. Each marker carries a
 * UserGuide or a Place, and that object picks the info window layout and the screen a click opens.
 * Location updates start in activate and stop in deactivate, which onPause also calls.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.meg7.widget.SvgImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.bean.Place;
import com.drabenia.ralmefen.bean.UserGuide;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.HotspotDetailActivity;
import com.drabenia.ralmefen.ui.activity.RootActivity;
import com.drabenia.ralmefen.ui.activity.RouteActivity;
import com.drabenia.ralmefen.ui.activity.SearchPlaceActivity;
import com.drabenia.ralmefen.ui.activity.SubscribeActivity;
import com.drabenia.ralmefen.ui.activity.ZoneActivity;
import com.drabenia.ralmefen.ui.widget.HotspotListPopWindow;
import com.drabenia.ralmefen.util.DensityUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for map, marker, checkbox, location and request callbacks, so
 * the registrations in setUpMap, initListeners and the manager constructor route those events back
 * to methods of this class.
 */
public class MapFragment1 extends BaseFragment implements
		View.OnClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		CompoundButton.OnCheckedChangeListener, LocationSource, AMapLocationListener,
		ObjRequest {

	private MapView mapView;
	private AMap aMap;
	private CheckBox viewCB;
	private CheckBox guideCB;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions bigHeadOptions;
	private DisplayImageOptions overLayOptions;
	/**
	 * Starting camera centre and zoom level, applied by setUpMap before any location fix arrives.
	 */
	private double defaultLat = 30.24401629;
	private double defaultLng = 120.14622688;
	private float defaultSize = 12;

	/**
	 * Markers added by the guide mode and the spot mode, kept apart so that unchecking one box
	 * destroys only that mode's markers.
	 */
	private List<Marker> guideMarkList = new ArrayList<Marker>();
	private List<Marker> viewMarkList = new ArrayList<Marker>();
	
	/**
	 * 通过UILImageLoader 加载网络图片的类
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ParseUtil parseUtil = new ParseUtil();

	private View actionBarHolderV;// 占位
	/**
	 * Animated marker that onLocationChanged moves to each fix; it is separate from the AMap
	 * my-location layer set up in setUpMap.
	 */
	private Marker locationMarker;// 定位点
	private ImageView locationIV, placeIV;// 回到定位点
	/**
	 * Replaced as a whole by the 1004 response, not appended to.
	 */
	private List<Place> placeList = new ArrayList<Place>();
	
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while this
	 * is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	
	private ObjRequestManager manager;

	private EditText searchET;
	private HotspotListPopWindow hotspotListPopWindow;
	/**
	 * Position of the last fix; it stays null until the first fix, so the locate button does
	 * nothing before then.
	 */
	private LatLng myLatLng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager delivers responses to onSuccess or onError together with the request code
		// given to doGet.
		manager = new ObjRequestManager(this);
		// A non-null bundle may ask for the action bar to be rebuilt first; the city label is then
		// set from "City" in either case, and a null bundle is ignored.
		activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {

			@Override
			public void onRefresh(Bundle bundle) {
				if (bundle != null) {
					if (bundle.getBoolean("RefreshActionBar", false)) {
						initActionBar();
					}
					activity.actionBarHelper.getLeftTV().setText(bundle.getString("City"));
				}
			}
		});

		// headOptions and bigHeadOptions fall back to a default head image while loading, on an
		// empty URI and on failure; bigHeadOptions is used for marker and info window images.
		headOptions = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.mipmap.head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.mipmap.head)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.mipmap.head)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		bigHeadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head1)
				.showImageForEmptyUri(R.mipmap.head1)
				.showImageOnFail(R.mipmap.head1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// No placeholder images here, because overlay bitmaps are loaded without a target view and
		// passed straight to addOverLay.
		overLayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	protected View getContextView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.fragment_map, parent, false);
	}
	
	@Override
	public void initActionBar() {
		super.initActionBar();

		activity.actionBarHelper.setActionBarOpaque();
		TextView leftTV = activity.actionBarHelper.getLeftTV();
		TextView titleTV = activity.actionBarHelper.getActionTitleTV();
		titleTV.setVisibility(View.GONE);
		searchET = activity.actionBarHelper.getActionTitleET();
		// Not focusable, so a tap is handled as a click that opens the search screen instead of
		// typing into the field.
		searchET.setFocusable(false);
		// Fixed starting label; the refresher later replaces it with the "City" value from its
		// bundle.
		leftTV.setText("杭州");
		leftTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrowdown, 0);
		leftTV.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 2));
		activity.actionBarHelper.getRightIV().setImageResource(R.mipmap.subscribe);
		
		activity.actionBarHelper.leftParent.setOnClickListener(this);
		activity.actionBarHelper.rightParent.setOnClickListener(this);
		searchET.setOnClickListener(this);
	}
	

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		actionBarHolderV = contextView.findViewById(R.id.actionbar_holder);
		// The holder takes the action bar's height, so the content below it starts under the bar.
		int actionbarHeight = ActivityManner.getManagement().getActionBarHeight(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, actionbarHeight);
		actionBarHolderV.setLayoutParams(params);

		mapView = (MapView) contextView.findViewById(R.id.map);
		// The MapView needs the matching lifecycle calls forwarded here and in onResume, onPause,
		// onDestroy and onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		viewCB = (CheckBox) contextView.findViewById(R.id.spot_cb);
		guideCB = (CheckBox) contextView.findViewById(R.id.guide_cb);
		locationIV = (ImageView) contextView.findViewById(R.id.location_iv);
		placeIV = (ImageView) contextView.findViewById(R.id.place_iv);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		viewCB.setOnCheckedChangeListener(this);
		guideCB.setOnCheckedChangeListener(this);
		locationIV.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);
		// The null check makes setUpMap run once, so listeners and the location marker are not
		// added twice if iniData runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// The stored city is URL-encoded because it can hold non-ASCII text; UTF-8 is always
		// supported, so the catch leaves the raw string only in theory.
		String city = AppContext.getInstance().getLocationPreference().getString("USER_LOCATE_CITY", "杭州");
		try {
			city = URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String handMapUrl = AppConfig.getURL("hand_map!getAllByArea")+"?city="+city;
		String placeListUrl = AppConfig.getURL("hotspot!getLocListByArea")+"?city="+city;
		// Both requests run at once and their responses may arrive in either order; codes 1003 and
		// 1004 pick the branch in onSuccess.
		manager.doGet(handMapUrl, 1003);
		manager.doGet(placeListUrl, 1004);
	}

	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLat,defaultLng), defaultSize));

		// Two frames alternate to animate the marker; the 0.5 anchor centres the icon on the fix
		// position.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();// 定位点的动画图标
		giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.locationpoint1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.locationpoint2));
		locationMarker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icons(giflist)
	            .period(50));
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navigation));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		// Registering this class as the location source makes AMap call activate when the
		// my-location layer is enabled, and that starts location updates.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位模式
		
	}
	
	private void addOverlayToMap(List<HandMap> handMapList) {
		// Each image loads asynchronously and HandMapsLoadListener adds its overlay on completion,
		// so overlays appear in download order; a failed or cancelled load adds nothing.
		for (HandMap handMap : handMapList) {
			ImageView overlayImageView = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			overlayImageView.setLayoutParams(params);
			Log.d("zht", "img: "+AppConfig.getHost() + handMap.getMapUrl());
			imageLoader.loadImage(AppConfig.getHost() + handMap.getMapUrl(),
					overLayOptions, new HandMapsLoadListener(handMap));
			
		}
	}

	/**
	 * Carries its HandMap through the asynchronous load so the finished bitmap can be matched to
	 * that map's bounds.
	 */
	class HandMapsLoadListener implements ImageLoadingListener {

		private HandMap handMap;
		
		public HandMapsLoadListener(HandMap hMap) {
			handMap = hMap;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			addOverLay(loadedImage, handMap);
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	private void addOverLay(Bitmap overlayBitmap, HandMap handMap) {
		Log.d("zht", "handMap: "+handMap.toString());
		// The bounds span the south-west and north-east corners, and the overlay image is
		// stretched to fill them; the corners pass through floatValue, so they keep only float
		// precision.
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(
						new LatLng(
								handMap.getSouthWestLatitude().floatValue(),
								handMap.getSouthWestLongitude().floatValue()))
				.include(
						new LatLng(
								handMap.getNorthEastLatitude().floatValue(),
								handMap.getNorthEastLongitude().floatValue()))
				.build();
		// A transparency of 0.1 keeps the overlay mostly opaque over the base map.
		aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.5f)
				.transparency(0.1f)
				.image(BitmapDescriptorFactory.fromBitmap(overlayBitmap))
				.positionFromBounds(bounds));					
	}


	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// Checking one box unchecks the other, which calls this method again for that box and
		// destroys its markers. For example, checking guide while spot is checked first destroys
		// the viewMarkList markers and then adds the guide markers.
		switch (compoundButton.getId()) {
		case R.id.guide_cb:
			if (checked) {
				viewCB.setChecked(false);
				// 从网络加载数据
				addMarkList(bigHeadOptions, true);
			} else {
				for (Marker marker : guideMarkList) {
					marker.destroy();
				}
			}
			break;
		case R.id.spot_cb:
			if (checked) {
				guideCB.setChecked(false);
				addMarkList(bigHeadOptions, false);
			} else {
				for (Marker marker : viewMarkList) {
					marker.destroy();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// The action bar views are compared by reference before the id switch runs, and each check
		// is independent of the others.
		if (v.equals(activity.actionBarHelper.leftParent)) {
			((RootActivity) activity).startCityActivity();
		}
		if (v.equals(activity.actionBarHelper.rightParent)) {
			UIHelper.startActivity(activity, SubscribeActivity.class);
		}
		if (v.equals(searchET)) {
			UIHelper.startActivity(activity, SearchPlaceActivity.class);
		}

		switch (v.getId()) {
		case R.id.place_iv:
			hotspotListPopWindow.toggleWindow();
			break;
		case R.id.location_iv:
			if (myLatLng != null) {
				// Zoom 12 is the same level as defaultSize.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 12));
			}
			break;
		}
	}

	/**
	 * citys, citysLatLonPoint and imageUrls are read at the same index in addMarkList, so each
	 * must hold at least five entries in matching order.
	 */
	private LatLng[] citys = new LatLng[] {
			new LatLng(30.15106011, 120.13069153),
			new LatLng(30.35106011, 120.13069153),
			new LatLng(30.45106011, 120.13069153),
			new LatLng(30.55106011, 120.13069153),
			new LatLng(30.65106011, 120.13069153),
	};
	private LatLonPoint[] citysLatLonPoint = new LatLonPoint[] {
			new LatLonPoint(30.15106011, 120.13069153),
			new LatLonPoint(30.35106011, 120.13069153),
			new LatLonPoint(30.45106011, 120.13069153),
			new LatLonPoint(30.55106011, 120.13069153),
			new LatLonPoint(30.65106011, 120.13069153),
	};
	private String[] imageUrls = {
			"http://cover.fishsaying.com/Fj0Z66CCJXbV1s8DbSyn8hVtL2wo?imageView/2/w/160/h/160",
			"http://cover.fishsaying.com/Fif-o37Mqx-2mGRW7svOlO867pkS?imageView/2/w/160/h/160",
			"http://cover.fishsaying.com/FtA7q0ZYiIfqoKO6j1UES-9KGcnl?imageView/2/w/160/h/160",
			"http://cover.fishsaying.com/Fvg1LW2nDihS_vn4bNo67me-etjE?imageView/2/w/160/h/160",
			"http://cover.fishsaying.com/FiIXNgqWOsV5qAoXrBheJRPij5bd?imageView/2/w/160/h/160",
	};

	/**
	 * isGuide true为舆导模式 false为景点模式
	 */
	private void addMarkList(
		DisplayImageOptions displayImageOptions,
		final boolean isGuide) {
		// The bound of 5 depends on the length of the three arrays above.
		for (int i = 0; i < 5; i++) {
			final MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(citys[i]);
			markerOption.draggable(true);
			final ImageView imageView;
			
			if (isGuide) {
				// Guide mode casts the inflated root to SvgImageView, so the layout's root must be
				// that type or the cast throws.
				imageView = (SvgImageView) LayoutInflater.from(activity).inflate(
						R.layout.item_guide_taper_image, null);
			} else {
				imageView = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each marker gets a new UserGuide and a new Place that share the index as marker id;
			// only the one matching the mode is attached later.
			final UserGuide guideInfo = new UserGuide();
			final Place place = new Place();
			guideInfo.setMarkerId("" + i);
			guideInfo.setImggeUrl(imageUrls[i]);
			
			place.setMarkerId("" + i);
			place.setImggeUrl(imageUrls[i]);
			place.setLatitude(citysLatLonPoint[i].getLatitude());
			place.setLongitude(citysLatLonPoint[i].getLongitude());
			
			// The image loads asynchronously and the marker is added only in onLoadingComplete. A
			// failed image leaves no marker for that index, and markers can join their list in any
			// order.
			imageLoader.displayImage(imageUrls[i], imageView, displayImageOptions,
					new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Log.i("zht", "onLoadingStarted");
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					Log.i("zht", "onLoadingFailed");

				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					Log.i("zht", "onLoadingComplete");
					
					// fromView snapshots the view after the loader has set the image, so the icon
					// shows the downloaded picture.
					markerOption.icon(BitmapDescriptorFactory.fromView(imageView));
					markerOption.title(guideInfo.getMarkerId());
					markerOption.snippet("这是啥");
					// Draggable was set to true when the options were built and is turned off
					// here, so the markers that are added cannot be dragged.
					markerOption.draggable(false);
					Marker markerTemp = aMap.addMarker(markerOption);
					
					// The attached object's class later decides the info window layout and what a
					// click on the window opens.
					if (isGuide) {
						markerTemp.setObject(guideInfo);
						guideMarkList.add(markerTemp);
					} else {
						markerTemp.setObject(place);
						viewMarkList.add(markerTemp);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Log.i("zht", "onLoadingCancelled");

				}
			});
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow;
		// The match is on the exact class, so any object that is not exactly a UserGuide gets the
		// spot layout.
		if (marker.getObject().getClass().equals(UserGuide.class)) {
			infoWindow = activity.getLayoutInflater().inflate(R.layout.layout_guide_info_window, null);
		} else {
			infoWindow = activity.getLayoutInflater().inflate(R.layout.layout_spot_info_window, null);
		}
		render(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here while getInfoWindow returns a view makes AMap use that view as the
		// whole window.
		return null;
	}

	/**
	 * 自定义infoWinWow窗口
	 */
	public void render(Marker marker, View view) {
		// Both info window layouts must contain big_head_iv. The guide layout also needs click_iv
		// and the spot layout needs go_tv.
		ImageView headIV = ((ImageView) view.findViewById(R.id.big_head_iv));
		if (marker.getObject().getClass().equals(UserGuide.class)) {
			UserGuide guideInfo = (UserGuide) marker.getObject();
			imageLoader.displayImage(guideInfo.getImggeUrl(), headIV, bigHeadOptions);
			ImageView callIV = (ImageView) view.findViewById(R.id.click_iv);
			callIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:00000000000"));
					startActivity(intent);
				}
			});
		} else {
			final Place place = (Place) marker.getObject();
			imageLoader.displayImage(place.getImggeUrl(), headIV, bigHeadOptions);
			TextView goTV = (TextView) view.findViewById(R.id.go_tv);
			goTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The route's start point comes from stored preferences as floats and defaults
					// to 0 when absent; the end point is the marker's Place.
					String city = app.getLocationPreference().getString("USER_LOCATE_CITY", "");
					Double latStart = (double) app.getLocationPreference().getFloat("USER_LAT", 0);
					Double lngStart = (double) app.getLocationPreference().getFloat("USER_LNG", 0);
					bundle.putString("city", city);
					bundle.putDouble("latStart", latStart);
					bundle.putDouble("lngStart", lngStart);
					bundle.putDouble("latEnd", place.getLatitude());
					bundle.putDouble("lngEnd", place.getLongitude());
					UIHelper.startActivity(activity, RouteActivity.class, bundle);
				}
			});
		}
		
		String title = marker.getTitle();
		String snippet = marker.getSnippet();
	}

	/**
	 * 监听infoWinWow即气泡点击的回调函数
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// A guide window opens ZoneActivity with Identity 22 and the UserGuide. A spot window
		// opens HotspotDetailActivity with isFatherPlace set to false and no Place attached.
		if (marker.getObject().getClass().equals(UserGuide.class)) {
			UserGuide userGuide = (UserGuide) marker.getObject();
			Bundle bundle = new Bundle();
			bundle.putInt("Identity", 22);
			bundle.putSerializable("UserGuide", userGuide);
			UIHelper.startActivity(activity, ZoneActivity.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFatherPlace", false);
			UIHelper.startActivity(activity, HotspotDetailActivity.class, bundle);		}
	}

	@Override
	public void onMapLoaded() {
	}

	/**
	 * 监听点击marker的回调
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returns true only after hiding an open window, which consumes the click; otherwise false
		// lets AMap handle the click as usual.
		boolean flag = false;
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();// 隐藏气泡
			flag = true;
		}
		return flag;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		Log.d("test", "AMapLocation: "+aLocation);
		// A fix is dropped while the source is deactivated or when it is null.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			locationMarker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			// The my-location icon turns with the camera's current bearing.
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 旋转角度
			myLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The proxy is created only once per activation, asking for "lbs" updates at least 2000 ms
		// and 10 metres apart.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(activity);
			// 每隔2000ms发起一次定位请求，在deactivate()中取消定位请求
			mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);										
		}
	}

	@Override
	public void deactivate() {
		// Called from onPause and by AMap. Setting the proxy to null means the next activate
		// creates and registers a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * The plain LocationListener callbacks are left empty; fixes arrive through
	 * onLocationChanged(AMapLocation).
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void showCacheData() {
		
	}

	@Override
	public void showDefaultData() {
		
	}

	@Override
	public String resetData() {
		return null;
	}

	@Override
	public void onSuccess(int what, String object) {
		// The shared parser is loaded with this response before the switch; a result other than
		// "success" leaves the map unchanged.
		parseUtil.setJsonStr(object);
		String result = parseUtil.getString("result");
		switch (what) {
		case 1003:
			if (result.equals("success")) {
				Parser<HandMap> parser= new Parser<HandMap>(parseUtil, "data");
				List<HandMap> handMapList = parser.parseList("maps", HandMap.class);
				addOverlayToMap(handMapList);				
			}
			break;
		case 1004:
			if (result.equals("success")) {
				Parser<Place> placeParser= new Parser<Place>(parseUtil, "data");
				placeList = placeParser.parseList("list", Place.class);		
				// The place button becomes visible and clickable only after a hotspot list has
				// loaded.
				placeIV.setVisibility(View.VISIBLE);
				placeIV.setOnClickListener(this);				
			}
			break;
		}
	}

	/**
	 * Request errors are ignored, so the map keeps its default camera with no overlays and no
	 * place button.
	 */
	@Override
	public void onError(int what, int resultCode, String reasonCode) {
		
	}
}
