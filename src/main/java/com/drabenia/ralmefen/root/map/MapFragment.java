/*
 * Drives a map screen that follows the device location, loads scenic-area data for the city the
 * user is in, and updates a title, route buttons and an activity link as the camera moves over
 * scenic polygons. Location fixes arrive through the ExLocationSource listener; the first fix
 * records the located city and, together with a broadcast saying basic scenic data is ready,
 * starts that city's default-area request and detail load. Camera changes reverse-geocode the map
 * centre, and the callback records the viewed city, then refreshes POI markers, the title and
 * route controls through the data managers. With the voice switch open, each fix is tested against
 * area and spot polygons to auto-play audio once per id and feed the track recorder, and closing
 * the switch offers to submit the recorded track. Compass sensors rotate a separate direction
 * marker that stands in for the hidden built-in location icon.
 */
package com.drabenia.ralmefen.root.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Debug;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.bean.LineInfo;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.location.ExLocationSource;
import com.drabenia.ralmefen.location.TrackRecorder;
import com.drabenia.ralmefen.root.gate.GateActivity;
import com.drabenia.ralmefen.root.map.SearchScenic.ScenicRetrievalActivity;
import com.drabenia.ralmefen.root.map.data.MapPOIMarkerManager;
import com.drabenia.ralmefen.root.map.data.MapPolygonManager;
import com.drabenia.ralmefen.root.map.data.MapRouteManager;
import com.drabenia.ralmefen.root.map.json.Route;
import com.drabenia.ralmefen.root.map.json.ScenicBasicInfo;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.root.mine.track.TrackDetailActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.AutoPlay;
import com.drabenia.ralmefen.ui.widget.HotspotListPopWindow;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.ui.widget.VoiceSwitchImageView;
import com.drabenia.ralmefen.ui.widget.markinfo.HotspotInfoPlatform;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;
import com.drabenia.ralmefen.webview.ShowInWeb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, HotspotListPopWindow.OnChooseListener, ObjRequest {
    private Toolbar search;
    private TextView title;
    private TextView mTestView;

    /**
     * Set only by the basic-info-loaded broadcast. loadCurrentCityData needs both this flag and a
     * located city name, so whichever of the two events arrives last is the one that starts the
     * load.
     */
    private boolean basicScenicInfoLoaded = false;

    protected EditText searchET;
    /**
     * These are flags for moveCamera, not zoom levels: DEFAULT_ZOOM selects defaultGrade, and any
     * other value keeps the camera's present zoom.
     */
    public static final int DEFAULT_ZOOM = 0;
    public static final int CURRENT_ZOOM = 1;
    /**
     * defaultGrade is used for the first-fix jump and for the server's default area.
     * moveToPotGrade, one level closer, is used when jumping to a hotspot chosen from the list
     * popup.
     */
    protected float defaultGrade = 16.0f;
    protected float moveToPotGrade = 17.0f;

    protected MapView mapView;
    protected AMap aMap;

    protected View actionBarHolderV;

    protected ImageView locationIV;
    protected VoiceSwitchImageView voiceswitchIV;
    protected SharedPreferences locationPreference = AppContext.getInstance().getLocationPreference();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected DisplayImageOptions headOptions;
    protected DisplayImageOptions bigHeadOptions;
    protected DisplayImageOptions overLayOptions;

    protected List<Marker> infoMarkList = new ArrayList<>();
    /**
     * Rebuilt by getInfoWindow each time an info window opens. It is set back to null when a
     * marker or map click dismisses the window, so null means no hotspot panel is showing.
     */
    protected HotspotInfoPlatform hotspotInfoPlatform;

    private Sensor aSensor;
    private Sensor mSensor;
    private SensorManager sm;

    /**
     * The marker whose info window getInfoWindow last built. onMapClick hides that window through
     * this reference.
     */
    private Marker showInfoWindowMarker = null;
    /**
     * Built in initSensor and consumed by setUpMap when the direction marker is added, so
     * initSensor must run first, as it does in initData.
     */
    private MarkerOptions directionMarkerOptions;

    private Button mReadJsonBtn, mAddSpotBtn;

    /**
     * A single query is reused for every reverse-geocode request. locateMapCenter only replaces
     * its point, so the 200 m radius and the AMap coordinate type set in setUpMap stay fixed.
     */
    private RegeocodeQuery mapCenterRegeocodeQuery;

    private RadioGroup mLineBtnGroup;
    /**
     * Exactly five route buttons. Route lists longer than this are cut off in onCheckedChanged,
     * and in onSuccess they match no case.
     */
    private RadioButton[] mLineBtns = new RadioButton[5];
    private CheckBox dumpBtn, mRouteCheckBox;

    private LoadingDialog mLoadingDataDialog;

    private AutoPlay mAutoPlayLayout;

    private View mShowActivity;

    private MapRouteManager mapRouteManager;
    private MapPOIMarkerManager mapPOIMarkerManager;
    private MapPolygonManager mapPolygonManager;

    private GeocodeSearch geocodeSearch;

    private BroadcastReceiver receiver;

    private DBHelper memoryDB;

    /**
     * mDirectionMarker is moved on each fix and rotated by the sensor listener. mCurrentLocation
     * stays null until the first fix, which is how the location listener detects that fix and why
     * the locate button and the voice switch check it before moving the camera.
     */
    private Marker mDirectionMarker;
    private LatLng mCurrentLocation;
    private Polyline mCurrentPolyline;

    /**
     * Zoom from the last camera change, reused by moveCameraToScenic so a jump to a scenic area
     * keeps the user's zoom. It holds the float default 0 until the first camera change.
     */
    private float mCurrentZoom;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        infoMarkList.clear();

        // Each head option set shows its placeholder while loading, for an empty URI and on
        // failure. The overlay set only covers the empty-URI case and downsamples by powers of
        // two. All three cache in memory and on disk and decode to RGB_565 to halve bitmap memory.
        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head)
                .showImageForEmptyUri(R.mipmap.head)
                .showImageOnFail(R.mipmap.head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        bigHeadOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1)
                .showImageOnFail(R.mipmap.head1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        overLayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.head1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Requests made through this manager report back to onSuccess or onError on this fragment,
        // keyed by the request code passed to doGet.
        manager = new ObjRequestManager(this);

        geocodeSearch = new GeocodeSearch(activity);
        // This callback fires for queries sent by locateMapCenter. It resolves the city at the map
        // centre and drives the first data load and the later tracking of the viewed city.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only result code 1000 is processed; any other code is ignored without logging.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null) {
                        String tCity = result.getRegeocodeAddress().getCity();

                        // 直辖市取不到城市名时, 按城市编码判断
                        if (tCity.length() == 0) {
                            tCity = checkMunicipalities(result.getRegeocodeAddress().getCityCode());
                        }

                        // checkMunicipalities falls back to MAP_VIEW_CITY_NAME. When that is still
                        // null, processing stops here and no city is recorded.
                        if (tCity == null) {
                            return;
                        }

                        // Drops the last character, the same trim the location listener applies to
                        // the located city, so names from both sources take one form. For example,
                        // a three-character name becomes two characters.
                        tCity = tCity.substring(0, tCity.length() - 1);

                        // This branch runs only while no located city is known. It records the
                        // city, loads its detail data with no target scenic (0), and sends another
                        // geocode of the centre, whose result then takes the else branch.
                        if (AppConfig.LOCATION_CITY_NAME == null) {
                            UIHelper.log("首次定位当前城市:" + tCity);

                            AppConfig.LOCATION_CITY_NAME = tCity;

                            // 在定位到当前城市时载入当前城市数据
                            RalmefenData.getInstance().loadCityDetailScenicInfo(tCity, 0);

                            // 并开始定位当前地点,以获取当前位置名称
                            locateMapCenter(aMap.getCameraPosition());
                        }
                        else {
                            // checkMapViewCenterLocation does nothing while MAP_VIEW_CITY_NAME is
                            // null, so the call onCameraChange made before this first result had
                            // no effect. This branch repeats it once the city is known, and later
                            // results only overwrite the name.
                            if (AppConfig.MAP_VIEW_CITY_NAME == null) {
                                AppConfig.MAP_VIEW_CITY_NAME = tCity;
                                checkMapViewCenterLocation(aMap.getCameraPosition());
                            }

                            // 记录地图中心所属的城市名称
                            AppConfig.MAP_VIEW_CITY_NAME = tCity;
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });

        registBroadcastReceiver();
    }

    /**
     * Resolves a name from the city code for four codes with fixed names. Any other code returns
     * the current viewed-city name, which the callback treats as a stop when it is null.
     */
    private String checkMunicipalities(String code) {
        if (code.equals("010")) {
            return "北京市";
        } else if (code.equals("021")) {
            return "上海市";
        } else if (code.equals("022")) {
            return "天津市";
        } else if (code.equals("023")) {
            return "重庆市";
        }

        return AppConfig.MAP_VIEW_CITY_NAME;
    }

    /**
     * Runs only when a located city is known and basic info has loaded. It is called from the
     * first location fix and from the basic-info broadcast, and only the later of the two passes
     * the check. The ScenicBasicInfo row for the city supplies the area id for the default-area
     * request (reply code 1003 in onSuccess). Detail loading starts whether or not that row
     * exists. A failed query is logged, and the rest of the method is skipped.
     */
    private void loadCurrentCityData() {
        if (AppConfig.LOCATION_CITY_NAME != null && basicScenicInfoLoaded) {
            try {
                // A city missing from the table makes basicInfo null, and the default-area
                // request is then skipped.
                ScenicBasicInfo basicInfo = memoryDB.getTable(ScenicBasicInfo.class).queryBuilder().where().eq("cityName", AppConfig.LOCATION_CITY_NAME).queryForFirst();

                // 载入该城市下的默认景区信息
                if (basicInfo != null) {
                    manager.doGet(AppConfig.getURL("hotspot!GetLocation") + String
                                    .format("?areaId=%d",
                                            basicInfo.getCityId()),
                            1003);
                }

                // 载入城市详细数据，包括景区，景点信息
                RalmefenData.getInstance().loadCityDetailScenicInfo(AppConfig.LOCATION_CITY_NAME, 0);
            } catch (Exception e) {
                UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
            }
        }
    }

    /**
     * Handles three actions. It is registered on the application context in onCreate and
     * unregistered in onDestroy, so it stays active for the fragment's whole life, not just while
     * it is visible.
     */
    private void registBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Action names come from string resources, so the filter below and this comparison
                // share one definition. They are compared in order, and an unmatched action does
                // nothing.
                if (action.equals(getResources().getString(R.string.scenic_basic_info_load_over))) {
                    basicScenicInfoLoaded = true;

                    loadCurrentCityData();

                    UIHelper.log("景区基础数据加载完成!");
                }
                else if (action.equals(getResources().getString(R.string.city_load_over))) {
                    // The city extra names the city whose data finished loading. The scenic extra
                    // is the id to jump to, and 0 means no jump.
                    String city = intent.getStringExtra("city");
                    int toScenic = intent.getIntExtra("scenic", 0);

                    // 初始化地市所属景区多边型
                    mapPolygonManager.initializeCityPolygon(aMap, city);

                    // 定位到当前城市景区
                    if (toScenic != 0) {
                        // Calls back into moveCameraToScenic, which now finds the city's rows and
                        // moves the camera instead of starting another load.
                        moveCameraToScenic(city, toScenic);
                    }

                    // Ends the dialog shown by initData or moveCameraToScenic. The header is then
                    // refreshed, because the city's polygons now exist for the area lookup.
                    mLoadingDataDialog.cancel();

                    checkMapViewCenterLocation(aMap.getCameraPosition());
                } else if (action.equals(getResources().getString(R.string.scenic_is_null))) {
                    // A missing scenic also ends the loading dialog, and a toast replaces the
                    // camera move.
                    mLoadingDataDialog.cancel();
                    UIHelper.showToastShort(context, "该景区暂未上线,敬请期待!");
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.scenic_basic_info_load_over));
        filter.addAction(getResources().getString(R.string.city_load_over));
        filter.addAction(getResources().getString(R.string.scenic_is_null));
        AppContext.getInstance().registerReceiver(receiver, filter);
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_map, parent, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        search = (Toolbar) contextView.findViewById(R.id.search);
        title = (TextView) contextView.findViewById(R.id.title);

        mapView = (MapView) contextView.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
        // onSaveInstanceState and onDestroy further down.
        mapView.onCreate(savedInstanceState);

        locationIV = (ImageView) contextView.findViewById(R.id.location_iv);

        mTestView = (TextView) contextView.findViewById(R.id.test);
        dumpBtn = (CheckBox) contextView.findViewById(R.id.dump);

        mLineBtnGroup = (RadioGroup) contextView.findViewById(R.id.line_btn_group);
        mLineBtns[0] = (RadioButton) contextView.findViewById(R.id.line0_btn);
        mLineBtns[1] = (RadioButton) contextView.findViewById(R.id.line1_btn);
        mLineBtns[2] = (RadioButton) contextView.findViewById(R.id.line2_btn);
        mLineBtns[3] = (RadioButton) contextView.findViewById(R.id.line3_btn);
        mLineBtns[4] = (RadioButton) contextView.findViewById(R.id.line4_btn);

        mRouteCheckBox = (CheckBox) contextView.findViewById(R.id.show_line);

        mLoadingDataDialog = new LoadingDialog(activity);

        super.initViews(savedInstanceState);

        actionBarHolderV = contextView.findViewById(R.id.actionbar_holder);

        // 设置actionbar的holder尺寸为顶部状态栏高度
        int actionbarHeight = ActivityManager.getSingleton().getActionBarHeight(activity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionbarHeight);
        actionBarHolderV.setLayoutParams(params);

        voiceswitchIV = (VoiceSwitchImageView) contextView.findViewById(R.id.voiceswitch_iv);

        mAddSpotBtn = (Button) contextView.findViewById(R.id.add_spot_btn);
        mAddSpotBtn.setOnClickListener(this);

        mReadJsonBtn = (Button) contextView.findViewById(R.id.read_json_btn);
        mReadJsonBtn.setOnClickListener(this);

        mAutoPlayLayout = (AutoPlay) contextView.findViewById(R.id.play_layout);
        mShowActivity = contextView.findViewById(R.id.activity);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        search.setOnClickListener(this);
        locationIV.setOnClickListener(this);
        voiceswitchIV.setOnClickListener(this);

        // All five route buttons share onClick, whose line-button case reads the Route stored in
        // each button's tag.
        for (TextView textView : mLineBtns) {
            textView.setOnClickListener(this);
        }

        mTestView.setOnClickListener(this);

        mRouteCheckBox.setOnCheckedChangeListener(this);

        mShowActivity.setOnClickListener(this);

        dumpBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The query methods below all read from memoryDB, which is assigned here.
        memoryDB = AppContext.getInstance().getMemdb();

        initSensor();

        // Guarded so that listeners, the location style and the direction marker are set up only
        // when no map has been obtained yet.
        if (aMap == null) {
            UIHelper.log("init map!");

            aMap = mapView.getMap();

            setUpMap(aMap);
        }

        mapPOIMarkerManager = new MapPOIMarkerManager(aMap);
        mapRouteManager = new MapRouteManager();

        mapPolygonManager = new MapPolygonManager();

        // The local tile provider is the one overlaid on the map, with tile memory caching turned
        // off and its cache size set to zero.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(mLocalTileProvider);

        tileOverlayOptions.memoryCacheEnabled(false);
        tileOverlayOptions.memCacheSize(0);

        aMap.addTileOverlay(tileOverlayOptions);

        // Without a network, data initialization is skipped entirely and only a toast is shown, so
        // no city data or polygons load in that session from here.
        if (AppContext.getInstance().isNetworkConnected()) {
            mLoadingDataDialog.show();
            RalmefenData.getInstance().initialize();
        } else {
            UIHelper.showToastLong(AppContext.getInstance(), "检测到您当前未连接到网络");
        }
    }

    /**
     * Looks up the accelerometer and the magnetometer and logs whichever is missing. Without a
     * magnetometer no heading can be computed, so the direction marker gets two icon frames
     * cycling with period 10 instead of a single arrow that rotates.
     */
    private void initSensor() {
        sm = (SensorManager) activity.getSystemService(activity.SENSOR_SERVICE);
        aSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (aSensor == null) {
            UIHelper.log("No TYPE_ACCELEROMETER!");
        }

        if (mSensor == null) {
            UIHelper.log("No TYPE_MAGNETIC_FIELD!");

            ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
            bitmapDescriptors.add(BitmapDescriptorFactory
                    .fromResource(R.mipmap.orientation2));
            bitmapDescriptors.add(BitmapDescriptorFactory
                    .fromResource(R.mipmap.orientation3));

            directionMarkerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.63f)
                    .icons(bitmapDescriptors)
                    .position(mCurrentLocation)
                    .period(10)
                    .zIndex(5f);
        } else {
            directionMarkerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.63f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.orientation))
                    .position(mCurrentLocation)
                    .zIndex(5f);
        }
    }

    /**
     * The built-in location indicator is made invisible (a transparent 1x1 icon with zero fill and
     * stroke), so mDirectionMarker, drawn at z-index 5, is the visible position arrow. The compass
     * and rotation gestures are turned off.
     */
    private void setUpMap(AMap aMap) {
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.transparent_1_1));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);

        aMap.setLocationSource(mLocationSource);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationRotateAngle(180);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_SHOW);
        aMap.setMapTextZIndex(-1);

        mDirectionMarker = aMap.addMarker(directionMarkerOptions);

        // The query starts at the initial camera target; each locateMapCenter call replaces the
        // point.
        mapCenterRegeocodeQuery = new RegeocodeQuery(
                new LatLonPoint(aMap.getCameraPosition().target.latitude,
                        aMap.getCameraPosition().target.longitude),
                200,
                GeocodeSearch.AMAP);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        mapView.onResume();

        // Both sensor listeners are registered here and removed in onPause, so headings are
        // computed only while the fragment is resumed.
        sm.registerListener(sensorEventListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (hotspotInfoPlatform != null) {
            hotspotInfoPlatform.onResume();
        }

        super.onResume();

        // Arguments let another screen open the map on a given city and scenic. They are cleared
        // after use, so a later resume does not repeat the jump.
        if (getArguments().getString("cname") != null) {
            moveCameraToScenic(getArguments().getString("cname"), getArguments().getInt("scenic", 0));

            // cname置空,防止回退时移动地图中心.
            getArguments().putString("cname", null);
            getArguments().putInt("scenic", 0);
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        sm.unregisterListener(sensorEventListener);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Hides any open hotspot panel, stops image loading, destroys the map view, stops location
        // updates and unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (hotspotInfoPlatform != null) {
            hotspotInfoPlatform.hide();
        }
        imageLoader.stop();
        mapView.onDestroy();
        mLocationSource.deactivate();
        AppContext.getInstance().unregisterReceiver(receiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.show_line:
                // Fills up to five buttons from the current routes. Each button is unchecked and
                // carries its Route in the tag for onClick. Unchecking hides the group and every
                // button and clears the drawn route.
                if (isChecked) {
                    mLineBtnGroup.setVisibility(View.VISIBLE);

                    int idx = 0;

                    List<Route> routes = mapRouteManager.getRoutes();
                    for (Route route : routes) {
                        if (idx >= mLineBtns.length) {
                            break;
                        }
                        mLineBtns[idx].setVisibility(View.VISIBLE);
                        mLineBtns[idx].setChecked(false);
                        mLineBtns[idx].setText(route.getLineName());
                        mLineBtns[idx++].setTag(route);
                    }
                } else {
                    mLineBtnGroup.setVisibility(View.GONE);

                    for (RadioButton button : mLineBtns) {
                        button.setVisibility(View.GONE);
                    }

                    mapRouteManager.cleanRoute();
                }
                break;
            case R.id.dump:
                if (isChecked) {
                    UIHelper.showToastShort(activity, "start track!");
                    // Starts platform method tracing into a trace named "tracing". It runs until
                    // the box is unchecked.
                    Debug.startMethodTracing("tracing");
                } else {
                    Debug.stopMethodTracing();

                    UIHelper.showToastShort(activity, "stop track!");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                UIHelper.startActivityForResult(activity, ScenicRetrievalActivity.class, 106);
                break;
            case R.id.test:
                // %f prints six decimals, so a total of 1.5 shows as "send:1.500000MB".
                String flow = String.format("send:%fMB recv:%fMB",
                        AppContext.getInstance().totalSendBytes(),
                        AppContext.getInstance().totalRecvBytes());
                UIHelper.showToastLong(activity, flow);
                UIHelper.log(flow);
                break;
            case R.id.line0_btn:
            case R.id.line1_btn:
            case R.id.line2_btn:
            case R.id.line3_btn:
            case R.id.line4_btn:
                Route route = (Route) v.getTag();
                mapRouteManager.drawRoute(aMap, route);
                break;
            case R.id.activity:
                Intent intent = new Intent(activity, ShowInWeb.class);
                intent.putExtra("url", (String) v.getTag());
                activity.startActivity(intent);
                break;
            case R.id.location_iv:
                // Recentres on the last fix at the current zoom. Before the first fix the tap does
                // nothing.
                if (mCurrentLocation != null) {
                    moveCamera(mCurrentLocation, CURRENT_ZOOM);
                }
                break;
            case R.id.voiceswitch_iv:
                voiceswitchIV.toggle(switchListener);
                break;
        }
    }

    /**
     * Opening requires login; without it the switch is forced closed and the login screen opens. A
     * successful open clears the played ids so every area and spot can play again, then recentres
     * on the user. Closing stops playback and shows the track popup.
     */
    private VoiceSwitchImageView.OnSwitchListener switchListener = new VoiceSwitchImageView.OnSwitchListener() {

        @Override
        public void onVoiceSwitch(boolean isOpen) {
            if (isOpen) {
                if (TokenUtils.isLogin()) {
                    voiceswitchIV.open();

                    mPlayedScenic.clear();

                    if (mCurrentLocation != null) {
                        moveCamera(mCurrentLocation, CURRENT_ZOOM);
                    }
                } else {
                    voiceswitchIV.close();
                    startActivity(new Intent(getActivity(),
                            GateActivity.class));
                }
            } else {
                closeTrack();
            }
        }
    };

    /**
     * Playback stops before the popup appears, so no audio continues while the track is submitted.
     */
    private void closeTrack() {
        mAutoPlayLayout.stop();
        popupTrackWindow();
    }

    /**
     * The marker's object must be a JSON string. A new panel is built for every window and
     * replaces the previous reference, which onMarkerClick and onMapClick use to hide it.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        showInfoWindowMarker = marker;
        hotspotInfoPlatform = new HotspotInfoPlatform(activity,
                JSON.parseObject((String) marker.getObject()));
        return hotspotInfoPlatform.getView();
    }

    /**
     * Returns null because getInfoWindow supplies the whole window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * A scenic id of 0 does nothing. First it checks for any row whose cname matches the city to
     * tell whether the city's data is loaded. If none exists, loading starts with the scenic id,
     * and the city_load_over broadcast calls this method again. Otherwise the row with that hid
     * centres the camera at mCurrentZoom and gives the title its name; an unknown hid leaves the
     * camera where it is.
     */
    public void moveCameraToScenic(String city, int scenic) {
        if (scenic != 0) {
            try {
                ScenicDetailInfo cameraLocation;

                cameraLocation = memoryDB.getTable(ScenicDetailInfo.class).queryBuilder()
                        .where().eq("cname", city).queryForFirst();

                if (cameraLocation == null) {
                    // 发现城市未加载, 开始加载城市数据
                    UIHelper.log(String.format("开始加载城市:%s的数据", city));

                    mLoadingDataDialog.show();
                    RalmefenData.getInstance().loadCityDetailScenicInfo(city, scenic);
                }
                else {
                    cameraLocation = memoryDB.getTable(ScenicDetailInfo.class)
                            .queryBuilder().where().eq("hid", scenic).queryForFirst();

                    if (cameraLocation != null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cameraLocation.getLatitude(),
                                cameraLocation.getLongitude()), mCurrentZoom));

                        // 显示景区名称
                        title.setText(cameraLocation.getName());
                    }
                }
            } catch (Exception e) {
                UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
            }
        }
    }

    /**
     * For example, with the camera at zoom 12, DEFAULT_ZOOM moves to zoom 16 while CURRENT_ZOOM
     * moves at zoom 12.
     */
    private void moveCamera(LatLng latLng, int zoomFlag) {
        float zoom = (zoomFlag == DEFAULT_ZOOM) ? defaultGrade : aMap.getCameraPosition().zoom;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * Returning true consumes the click, so the map opens nothing. Returning false lets the map
     * open the info window through getInfoWindow. Markers without an object always return true.
     * For a data marker, the first click returns false and opens the window, and the next click
     * hides it and returns true.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean handled = true;

        if (marker.getObject() != null) {
            if (hotspotInfoPlatform != null) {
                hotspotInfoPlatform.hide();
            }

            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();

                showInfoWindowMarker = null;
                hotspotInfoPlatform = null;
            } else {
                handled = false;
            }
        }
        return handled;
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

    /**
     * Every camera change records the zoom. Once a located city is known, it also geocodes the
     * centre and refreshes the area shown there.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mCurrentZoom = cameraPosition.zoom;

        if (AppConfig.LOCATION_CITY_NAME != null) {
            // 逆地理编码获取地图中心所属城市
            locateMapCenter(cameraPosition);

            // 刷新地图中心所在景区的显示信息
            checkMapViewCenterLocation(cameraPosition);
        }
    }

    private void locateMapCenter(CameraPosition cameraPosition) {
        mapCenterRegeocodeQuery.setPoint(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        geocodeSearch.getFromLocationAsyn(mapCenterRegeocodeQuery);
    }

    /**
     * Needs a viewed city. It refreshes POI markers for that city around the current camera, then
     * asks the polygon manager which scenic area contains the given position.
     */
    private void checkMapViewCenterLocation(CameraPosition cameraPosition) {
        if (AppConfig.MAP_VIEW_CITY_NAME != null) {
            try {
                // 刷新地图中心点所属城市的所有景点信息
                mapPOIMarkerManager.refresh(AppConfig.MAP_VIEW_CITY_NAME, aMap.getCameraPosition());

                // 获取地图中心所在的景区信息
                int inArea = mapPolygonManager.inAreaId(cameraPosition.target);

                // An id of 0 means no loaded polygon contains the centre.
                if (inArea != 0) {
                    ScenicDetailInfo detail = memoryDB.getTable(ScenicDetailInfo.class)
                            .queryBuilder().where().eq("hid", inArea).queryForFirst();

                    // 显示景区名称
                    title.setText(detail.getChs_name());

                    // 显示景区路线信息
                    if (mapRouteManager.refresh(inArea)) {
                        mRouteCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        mLineBtnGroup.setVisibility(View.GONE);

                        for (RadioButton button : mLineBtns) {
                            button.setVisibility(View.GONE);
                        }

                        mRouteCheckBox.setVisibility(View.GONE);
                        mRouteCheckBox.setChecked(false);
                    }

                    // 显示景区最新活动
                    if (detail.getExturl() != null && detail.getExturl().length() > 0) {
                        mShowActivity.setVisibility(View.VISIBLE);
                        mShowActivity.setTag(detail.getExturl());
                    }
                    else {
                        mShowActivity.setVisibility(View.GONE);
                    }
                } else {
                    title.setText("点击搜索想要查看的景区");

                    mLineBtnGroup.setVisibility(View.GONE);

                    for (RadioButton button : mLineBtns) {
                        button.setVisibility(View.GONE);
                    }

                    mRouteCheckBox.setVisibility(View.GONE);
                    mRouteCheckBox.setChecked(false);

                    mShowActivity.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * A map tap closes the hotspot panel and the last info window, and clears the panel reference.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (hotspotInfoPlatform != null) {
            hotspotInfoPlatform.hide();
        }

        if (showInfoWindowMarker != null) {
            showInfoWindowMarker.hideInfoWindow();
        }
        hotspotInfoPlatform = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (leftTV != null && rightTV != null) {
            leftTV.setVisibility(View.VISIBLE);
            rightTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCacheData() {
    }

    /**
     * Replies are dispatched on their request code: 1003 carries the city's default area, and 1007
     * carries a route list.
     */
    @Override
    public void onSuccess(int requestCode, String value) {
        JSONObject result = JSON.parseObject(value);

        UIHelper.log("onSuccess(). " + value);

        switch (requestCode) {
            // 处理获取默认景区请求
            case 1003:
                UIHelper.log("refresh data over. " + StringHelper.getTimeString());
                if (result.getString("result").equals("success")) {
                    JSONObject areaObj = result.getJSONObject("data");

                    ScenicDetailInfo defaultArea = areaObj.getObject("hotspot", ScenicDetailInfo.class);

                    // The camera jumps to the default area at defaultGrade, which fires
                    // onCameraChange and refreshes the area info for the new centre.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultArea.getLatitude(), defaultArea.getLongitude()), defaultGrade));
                }
                break;
            // 获取路线请求后处理显示
            case 1007:
                listLineInfo = getLineInfo(value);

                if (listLineInfo.size() > 0) {
                    mRouteCheckBox.setChecked(false);
                    mRouteCheckBox.setVisibility(View.VISIBLE);

                    // Cases fall through, so a size of 3 runs cases 3, 2 and 1 and fills buttons
                    // 2, 1 and 0. A size above 5 matches no case, so only the checkbox is shown.
                    switch (listLineInfo.size()) {
                        case 5:
                            mLineBtns[4].setVisibility(View.VISIBLE);
                            mLineBtns[4].setText(listLineInfo.get(4).getLineName());
                        case 4:
                            mLineBtns[3].setVisibility(View.VISIBLE);
                            mLineBtns[3].setText(listLineInfo.get(3).getLineName());
                        case 3:
                            mLineBtns[2].setVisibility(View.VISIBLE);
                            mLineBtns[2].setText(listLineInfo.get(2).getLineName());
                        case 2:
                            mLineBtns[1].setVisibility(View.VISIBLE);
                            mLineBtns[1].setText(listLineInfo.get(1).getLineName());
                        case 1:
                            mLineBtns[0].setVisibility(View.VISIBLE);
                            mLineBtns[0].setText(listLineInfo.get(0).getLineName());
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onChoose(HotSpot hotSpot) {
        // Moves to the chosen hotspot at moveToPotGrade.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(hotSpot.getLatitude(),
                hotSpot.getLongitude()), moveToPotGrade));
    }

    /**
     * Returns the "lines" array under "data" as LineInfo objects, or null when the result is not
     * "success".
     */
    private List<LineInfo> getLineInfo(String json) {
        List<LineInfo> listLineInfo = null;
        ParseUtil parseUtil = new ParseUtil(json);
        if (parseUtil.getString("result").equals("success")) {
            Parser<LineInfo> getLine = new Parser<LineInfo>(parseUtil, "data");
            listLineInfo = getLine.parseList("lines", LineInfo.class);
        }
        return listLineInfo;
    }

    /**
     * Returns the "list" array under "data" parsed as HotSpot objects, or null when the result is
     * not "success".
     */
    private List<HotSpot> getHotSpots(String json) {
        if (JSON.parseObject(json).getString("result").equals("success")) {
            return JSON.parseArray(JSON.parseObject(json).getJSONObject("data").getString("list"), HotSpot.class);
        } else {
            return null;
        }
    }

    private ObjRequestManager manager;
    private List<LineInfo> listLineInfo = null;

    // 指南针传感器监听
    float[] accelerometerValues = new float[3];
    /**
     * Both arrays start as zeros. The sensor listener replaces each one with the latest readings
     * from its sensor, and calculateOrientation combines them.
     */
    float[] magneticFieldValues = new float[3];

    /**
     * Builds a tile URL for 256x256 tiles from the server endpoint and the tile coordinates. For
     * example, x=3, y=5, z=4 appends "?x=3&y=5&z=4". A malformed URL gives null.
     */
    private UrlTileProvider mUrlTileProvider = new UrlTileProvider(256, 256) {
        @Override
        public URL getTileUrl(int x, int y, int z) {
            String urlReal;
            URL url = null;
            try {
                urlReal = AppConfig.getURL("tile!GetTile") + String.format("?x=%d&y=%d&z=%d", x, y, z);
                url = new URL(urlReal);
            } catch (MalformedURLException e) {
            }
            return url;
        }
    };

    /**
     * The provider added as the tile overlay in initData.
     */
    private LocalTileProvider mLocalTileProvider = new LocalTileProvider(true);

    /**
     * Reads the area the recorder collected. An empty area gives no-scenic texts. Either submit
     * outcome clears the passed spots and dismisses the popup, and a successful submit with an
     * area opens the track detail screen.
     */
    private void popupTrackWindow() {
        View popupView = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_close_track, null);
        TextView findTrack = (TextView) popupView.findViewById(R.id.tile);
        TextView title = (TextView) popupView.findViewById(R.id.title);
        Button btn = (Button) popupView.findViewById(R.id.look_up);

        final String area = TrackRecorder.getSingleton().getArea();

        findTrack.setText(area.length() == 0 ? "没有发现景区" : "发现了一张景区票根");
        title.setText(area.length() == 0 ? "没有经过景区" : area);
        btn.setText(area.length() == 0 ? "旅程愉快!" : "立即查看");

        final TrackRecorder.OnSubmit onSubmit = new TrackRecorder.OnSubmit() {
            @Override
            public void submitSuccess() {
                mPassedSpots.clear();
                mCloseTrackPopupWindow.dismiss();

                if (area.length() != 0) {
                    UIHelper.startActivity(activity, TrackDetailActivity.class);
                }
            }

            @Override
            public void submitFailed() {
                mPassedSpots.clear();
                mCloseTrackPopupWindow.dismiss();
            }
        };

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackRecorder.getSingleton().submitTrack(true, onSubmit);
            }
        });

        mCloseTrackPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        mCloseTrackPopupWindow.setTouchable(true);
        // The interceptor returns false, so every touch goes on to the popup's own views.
        mCloseTrackPopupWindow
                .setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

        mCloseTrackPopupWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.color.track_dim_bg));
        mCloseTrackPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The later call replaces the earlier mode, so ADJUST_NOTHING is the one that applies.
        mCloseTrackPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mCloseTrackPopupWindow.showAtLocation(contextView, Gravity.START, 0, 0);
    }

    @Override
    public String resetData() {
        return null;
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public void onError(int requestCode, int errorCode, String errorMessage) {

    }

    /**
     * Combines gravity and magnetic readings into a rotation matrix. getOrientation puts the
     * azimuth, in radians from -π to π, in values[0]. This is turned into degrees for the marker;
     * for example, π/2 gives 90.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        values[0] = (float) Math.toDegrees(values[0]);

        mDirectionMarker.setRotateAngle(values[0]);
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each event from either sensor replaces that sensor's array and recomputes the
            // heading straight away.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }

            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private ExLocationSource.OnRetrieveLocationListener retrieveLocationListener
            = new ExLocationSource.OnRetrieveLocationListener() {
        @Override
        public void onRetrieveLocationSuccess(AMapLocation location) {
            LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());

            // 在第一次获取到定位时将定位中心移动至当前位置
            if (mCurrentLocation == null) {
                moveCamera(pos, DEFAULT_ZOOM);

                // 存储当前定位城市名,去掉市字
                String cityName = location.getCity();
                AppConfig.LOCATION_CITY_NAME = cityName.substring(0, cityName.length() - 1);

                loadCurrentCityData();
            }

            // The position is stored after the first-fix check, so that check sees null only once.
            mCurrentLocation = pos;
            mDirectionMarker.setPosition(mCurrentLocation);

            if (voiceswitchIV.isOpen()) {
                checkGPSLocation(mCurrentLocation);
            }
        }

        // Finds the scenic area containing the fix, then the spot inside it. Each one with audio
        // plays once per hid until the switch is reopened, and spots are noted in mPassedSpots.
        // The recorder receives both rows, and the spot may be null. Outside every area, nothing
        // is played or recorded.
        private void checkGPSLocation(LatLng pos) {
            try {
                int inArea = mapPolygonManager.inAreaId(pos);
                if (inArea != 0) {
                    ScenicDetailInfo scenicInfo = memoryDB.getTable(ScenicDetailInfo.class)
                            .queryBuilder()
                            .where().eq("hid", inArea).queryForFirst();

                    if (voiceswitchIV.isOpen()) {
                        if (scenicInfo != null) {
                            if (scenicInfo.getAudio() != null && !mPlayedScenic.contains(scenicInfo.getHid())) {
                                mPlayedScenic.add(scenicInfo.getHid());
                                mAutoPlayLayout.play(scenicInfo);
                            }
                        }
                    }

                    inArea = mapPolygonManager.inSpotId(pos);
                    ScenicDetailInfo spotInfo = null;

                    if (inArea != 0) {
                        spotInfo = memoryDB.getTable(ScenicDetailInfo.class)
                                .queryBuilder()
                                .where().eq("hid", inArea).queryForFirst();

                        if (spotInfo != null) {
                            if (voiceswitchIV.isOpen()) {
                                if (spotInfo.getAudio() != null && !mPlayedScenic.contains(spotInfo.getHid())) {
                                    mPlayedScenic.add(spotInfo.getHid());
                                    mAutoPlayLayout.play(spotInfo);
                                }
                            }

                            mPassedSpots.put(spotInfo.getHid(), 1);
                        }
                    }

                    TrackRecorder.getSingleton().recordLocation(
                            scenicInfo, spotInfo,
                            pos, mTestView, aMap);
                }

            } catch (Exception e) {
                UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
            }
        }
    };

    /**
     * Field initializers run in textual order, so retrieveLocationListener, declared above,
     * already exists when this source is built.
     */
    private ExLocationSource mLocationSource = new ExLocationSource(retrieveLocationListener);

    //标题左右两个按钮TextView
    private TextView leftTV = null;
    private TextView rightTV = null;

    private PopupWindow mCloseTrackPopupWindow;
    /**
     * Ids whose audio has already played; cleared each time the voice switch opens.
     */
    private List<Integer> mPlayedScenic = new ArrayList<>();

    /**
     * Spot ids passed while tracking, each mapped to 1. Cleared after the track submit succeeds or
     * fails.
     */
    private SparseIntArray mPassedSpots = new SparseIntArray();
}
