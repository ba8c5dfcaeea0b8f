/*
 * Shows the tourist map screen. The camera centre and the device's location fixes are each
 * reverse-geocoded to a city, and that city drives requests to RalmefenDataService for city,
 * scenic-area and aggregation data. The results come back as local broadcasts, which
 * broadcastReceiver dispatches to the process_action_* handlers. Two PolygonDetector instances,
 * one for the device position and one for the view centre, call back when a scenic area or point
 * of interest is entered or left, and those callbacks update titles, bottom buttons, offline
 * download state and automatic commentary. Marker clicks open a ViewPager of POI cards whose ids
 * live in poiIds and whose kind lives in viewPagerDataType. The public static locational* and
 * viewCenter* fields hold the city, position and scenic id of each source, and the handlers need
 * the views, aMap, mapObjectManager and detectors created in initViews and initData.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.RalmefenDataService;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailActivity;
import com.drabenia.ralmefen.hierarchy.root.map.SearchScenic.ScenicRetrievalActivity;
import com.drabenia.ralmefen.hierarchy.root.map.data.MapDataRetriever;
import com.drabenia.ralmefen.hierarchy.root.map.data.MapObjectManager;
import com.drabenia.ralmefen.hierarchy.root.map.data.MarkerProperty;
import com.drabenia.ralmefen.hierarchy.root.map.data.PolygonDetector;
import com.drabenia.ralmefen.hierarchy.root.map.data.json.JPOI;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoi;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBRoute;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.track.TrackRecorder;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDetailActivity;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.AutoPlay;
import com.drabenia.ralmefen.util.LocationUtil;
import com.drabenia.ralmefen.util.TimeUtils;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.util.audio.Commentator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the map, marker, camera and click callbacks itself, plus the Commentator playback
 * callbacks and the Net responses used by the card pager.
 */
public class MapFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap
        .OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        View.OnClickListener, Commentator.OnCommentatorListener, Net.OnResponse {
    /**
     * Kinds passed to Geography.parseLocationAsyn: LOCATIONAL for a device fix, VIEW_CENTER for
     * the camera target after the camera settles.
     */
    public static final int LOCATIONAL = 0;
    public static final int VIEW_CENTER = 1;
    /**
     * Static, so these values outlive this fragment instance and are visible to other classes;
     * locational* follow device fixes and viewCenter* follow the camera target, and a scenic id of
     * 0 means not inside any scenic area, which many checks here rely on.
     */
    public static String locationalCity;
    public static LatLng locationalLocation;
    public static int locationalScenicId;
    public static String viewCenterCity;
    public static LatLng viewCenterLocation;
    public static int viewCenterScenicId;
    /**
     * Modes for switchDownloadBtnState: the plain download icon or the running download animation.
     */
    private static final int STATIC_IMAGE = 0;
    private static final int ANIMATE_IMAGE = 1;

    /**
     * True right after onResume, so the first camera change after resuming does not hide the tab
     * bars; every later camera change hides them until a map click shows them again.
     */
    private boolean showNavigateAndStateBar = true;

    /* 地图显示统一缩放级别 */
    private int zoom = 0;
    /**
     * Integer zoom of the last settled camera, set in onCameraChangeFinish; onCameraChange
     * compares it with the live zoom and clears the card pager when the level differs, e.g. moving
     * from 15.9 to 16.2 changes 15 to 16.
     */
    private int currentZoom = 0;

    /**
     * Last zoom bucket and area code sent by requestLoadAggregationData.
     */
    private int aggregationZoom = 0;
    private String aggregationAdcode = "";

    /* 下方标识按钮组 */
    protected ImageView locationIV;
    private ImageView activityBtn;
    private ImageView routesBtn;
    private ImageView fullViewBtn;
    private ImageView chatBtn;
    private ImageView downloadBtn;

    /* 标题栏 */
    private TextView title;
    private Toolbar search;
    private TextView download;

    /* 导游 */
    private TextView guideSwitcher;
    private MediaPlayer guidePlayer;

    /**
     * Commentary progress bar; hidden when playback completes, when it is paused from a card, and
     * when another POI's audio starts.
     */
    private AutoPlay mAutoPlayLayout;
    /**
     * Its tag holds R.string.open or R.string.close as a state flag, not as text; switchTile flips
     * it together with the tile overlay.
     */
    private TextView tileSwitcher;

    /* Tab */
    private RelativeLayout tabContainer;
    private TabLayout tabLayout;
    private RadioGroup mRouteBtnGroup;
    /**
     * Five slots matching line0_btn to line4_btn, filled in initViews; routesClick shows at most
     * this many routes.
     */
    private RadioButton[] mRouteBtns;
    /**
     * Marker for the device position and heading; moved on each location fix and rotated by
     * calculateOrientation.
     */
    private Marker mDirectionMarker;
    private PopupWindow mCloseTrackPopupWindow;


    /**
     * Tab labels, also used as the POI category key passed to mapObjectManager and
     * mapDataRetriever; tabDrawable must list one icon per label in the same order, because
     * initViews indexes both arrays by the same position. Position 0 is the guide tab, the only
     * tab whose marker clicks open the card pager.
     */
    private String[] tabTxt = {"导游", "餐饮", "住宿", "购物", "卫生间", "停车场", "游客服务",};
    private int[] tabDrawable = {
            R.mipmap.map_btn_guide,
            R.mipmap.map_btn_food,
            R.mipmap.map_btn_hotel,
            R.mipmap.map_btn_shop,
            R.mipmap.map_btn_toilet,
            R.mipmap.map_btn_park,
            R.mipmap.map_btn_synthesize
    };

    /* others */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions headOptions;
    protected DisplayImageOptions bigHeadOptions;
    protected DisplayImageOptions overLayOptions;
    protected List<Marker> infoMarkList;

    /* 地球仪 */
    protected MapView mapView;
    protected AMap aMap;
    private ExLocationSource mLocationSource;
    private PolylineOptions mPolylineOptions;
    private Polyline mPolyline;
    private MarkerOptions directionMarkerOptions;
    private TextView bearing;
    private TextView tip;
    private TextView tip0;
    private TextView lalo;
    private TextView memoryUse;
    private SensorManager sm;
    private Sensor aSensor;
    private Sensor mSensor;

    /**
     * Reverse geocoder for both LOCATIONAL and VIEW_CENTER lookups, created in onCreate.
     */
    private Geography geography;

    private TileOverlayOptions tileOverlayOptions;
    private TileOverlay tileOverlay;

    // Pager
    private ViewPager viewPager;
    /**
     * Ids shown by the card pager, one per page; for a route (viewPagerDataType 2) page 0 is the
     * route summary, so that entry is never read as a POI.
     */
    private List<Integer> poiIds;
    /**
     * Kind of pager content: -1 before first use, 0 empty, 1 spots of a scenic area, 2 stops of a
     * route. onMarkerClick assigns MarkerProperty.type to it directly, so spot and route markers
     * use these same values.
     */
    private int viewPagerDataType = -1;
    /**
     * POI id to the container child index recorded when its page was added; the entry is removed
     * when the page is destroyed.
     */
    private Map<Integer, Integer> poiIdViewPositionMap;

    private MapDataRetriever mapDataRetriever;
    private MapObjectManager mapObjectManager;
    private OfflineManager offlineManager;

    private CoreService service;
    private Net net;
    private View routeFirstPageView;
    private PagerViewManager pagerViewManager;
    private LocalTileProvider mLocalTileProvider = new LocalTileProvider(true);

    /**
     * One detector for the device position and one for the view centre; each reports scenic and
     * POI entry or exit to its own listener below.
     */
    private PolygonDetector locationalPolygonDetector;
    private PolygonDetector viewCenterPolygonDetector;

    /**
     * Turns the latest accelerometer and magnetometer readings into a heading for the direction
     * marker. getRotationMatrix builds a 3x3 rotation matrix from the gravity and geomagnetic
     * vectors, and getOrientation puts the azimuth in radians in values[0]. The azimuth is
     * converted to degrees before it rotates mDirectionMarker, e.g. 1.5708 rad becomes about 90.
     * It runs on every sensor event, so each array holds that sensor's last reading.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] rbuf = new float[9];
        SensorManager.getRotationMatrix(rbuf, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(rbuf, values);
        values[0] = (float) Math.toDegrees(values[0]);
        mDirectionMarker.setRotateAngle(values[0]);
    }

    /**
     * Redraws a scenic area's POIs for the selected tab category. drawPoi runs first, then
     * resetMarkerObject gets the ids visible at the current integer zoom plus the current route's
     * pager list, and resolvePoiConflict runs last, once all markers are placed. Called on tab
     * change, when scenic data arrives, and each time the view-centre detector reports staying in
     * a scenic.
     */
    private void refreshMarker(int scenicId) {
        mapObjectManager.drawPoi(scenicId, tabTxt[tabLayout.getSelectedTabPosition()]);

        mapObjectManager.resetMarkerObject(mapDataRetriever.getPoiIds(scenicId, (int) aMap.getCameraPosition().zoom,
                tabTxt[tabLayout.getSelectedTabPosition()]),
                mapDataRetriever.getRoutePoiIdsForPagerUse(mapObjectManager.currentRouteId()));
        mapObjectManager.resolvePoiConflict();
    }

    /**
     * Offline state is checked only when both the base and full package sizes are positive.
     * States: 0 not downloaded, 1/3 offline done, 2 base update, 4 full update, 5 processing. The
     * state is stored in both views' tags, where their click reads it.
     */
    private void checkOfflineResource(int scenicId) {
        MDBScenic scenic = mapDataRetriever.getScenic(scenicId);
        if (null != scenic && scenic.getDownFileSize_base() > 0.0f && scenic.getDownFileSize_full() > 0.0f) {
            int state = OfflineManager.getOfflineResState(scenicId, TimeUtils.string2long(scenic.getBase_date()),
                    TimeUtils.string2long(scenic.getFull_date()));
            download.setTag(state);
            downloadBtn.setTag(state);
            // The same state drives the text label and the floating button; states 2 and 4 change
            // only the text and leave the button as it was.
            if (0 == state) {
                download.setText("下载");
                downloadBtn.setVisibility(View.VISIBLE);
                switchDownloadBtnState(STATIC_IMAGE);
            } else if (2 == state || 4 == state) {
                download.setText("更新");
            } else if (1 == state || 3 == state) {
                download.setText("已离线");
                downloadBtn.setVisibility(View.GONE);
            } else if (5 == state) {
                // 处理中
                switchDownloadBtnState(ANIMATE_IMAGE);
            }
        }
    }

    /**
     * Toggles the local tile overlay. Closing removes the current overlay. Opening adds a fresh
     * overlay from tileOverlayOptions and keeps the returned handle, so the next close removes
     * that one. The switch icon sits on the right when off and on the left when on.
     */
    private void switchTile() {
        // The tag is an Integer resource id compared by value; initViews sets it to R.string.open
        // because initData adds the overlay at start.
        if (tileSwitcher.getTag().equals(R.string.open)) {
            tileSwitcher.setTag(R.string.close);
            Drawable drawable =  getResources().getDrawable(R.mipmap.map_off);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tileSwitcher.setCompoundDrawables(null, null, drawable, null);
            tileOverlay.remove();
        } else {
            tileSwitcher.setTag(R.string.open);
            Drawable drawable =  getResources().getDrawable(R.mipmap.map_on);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tileSwitcher.setCompoundDrawables(drawable, null, null, null);
            tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
        }
    }

    /**
     * Gates location processing in retrieveLocationListener: track recording and device-position
     * polygon detection happen only while this returns true.
     */
    private boolean navigationIsOpen() {
        return guideSwitcher.getTag().equals(R.string.open);
    }

    /**
     * Sets the guide switch to R.string.open or R.string.close, but only for a logged-in user;
     * otherwise GateActivity opens and the tag stays unchanged. Opening starts guidePlayer from
     * its current position. Closing pauses and rewinds it, clears mPlayedScenic and shows the
     * track summary popup.
     */
    private void switchNavigation(int id) {
        if (TokenUtils.isLogin()) {
            guideSwitcher.setTag(id);
            Drawable drawable = getResources().getDrawable(R.drawable.map_fragment_switcher1_drawable);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            if (id == R.string.open) {
                guideSwitcher.setCompoundDrawables(null, null, drawable, null);
                guideSwitcher.setText("关闭自动导览");
                guidePlayer.start();
            } else {
                guideSwitcher.setCompoundDrawables(drawable, null, null, null);
                guideSwitcher.setText("打开自动导览");
                guidePlayer.pause();
                guidePlayer.seekTo(0);
                mPlayedScenic.clear();

                popupTrackWindow();
            }
        } else {
            startActivity(new Intent(getActivity(), GateActivity.class));
        }
    }

    /**
     * Flips the guide state based on the current tag; used by the guide switch click.
     */
    private void switchNavigation() {
        if (guideSwitcher.getTag().equals(R.string.open)) {
            switchNavigation(R.string.close);
        } else {
            switchNavigation(R.string.open);
        }
    }

    /**
     * Shows a full-screen, focusable popup summarising the recorded track, with wording chosen by
     * whether TrackRecorder has a non-empty area. The button submits the track, and both submit
     * outcomes dismiss the popup; only a successful submit with a non-empty area also opens
     * TrackDetailActivity.
     */
    private void popupTrackWindow() {
        View popupWindowView = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_close_track, null);

        final TextView find = (TextView) popupWindowView.findViewById(R.id.tile);
        TextView tv = (TextView) popupWindowView.findViewById(R.id.title);
        Button btn = (Button) popupWindowView.findViewById(R.id.look_up);
        // Read once and captured as final, so the submit callback uses the area as it was when the
        // popup opened.
        final String area = TrackRecorder.getSingleton().getArea();

        find.setText(area.length() == 0 ? "没有发现景区" : "发现了一张景区票根");
        tv.setText(area.length() == 0 ? "没有经过景区" : area);
        btn.setText(area.length() == 0 ? "旅程愉快!" : "立即查看");

        TrackRecorder.OnSubmit onSubmit = new TrackRecorder.OnSubmit() {
            @Override
            public void submitSuccess() {
                mCloseTrackPopupWindow.dismiss();

                if (!(area.length() == 0)) {
                    UIHelper.startActivity(activity, TrackDetailActivity.class);
                }
            }

            @Override
            public void submitFailed() {
                mCloseTrackPopupWindow.dismiss();
            }
        };

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackRecorder.getSingleton().submitTrack(true, onSubmit);
            }
        });
        mCloseTrackPopupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.MATCH_PARENT, true);
        mCloseTrackPopupWindow.setTouchable(true);
        // Returning false leaves each touch to the popup's normal handling, so the button still
        // receives its clicks.
        mCloseTrackPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        mCloseTrackPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.track_dim_bg));
        mCloseTrackPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mCloseTrackPopupWindow.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_NOTHING);

        // contextView serves only as the anchor for the window; MATCH_PARENT size with
        // Gravity.START and zero offsets covers the screen.
        mCloseTrackPopupWindow.showAtLocation(contextView, Gravity.START, 0, 0);
    }

    /**
     * Builds the objects that need no views: the pager lists, the five-slot route button array
     * filled in initViews, three image loader option sets, the geocoder and the broadcast
     * receiver. The receiver is registered here and unregistered in onDestroy, so data broadcasts
     * are handled for the whole fragment lifetime, including while it is paused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        infoMarkList = new ArrayList<>();
        poiIds = new ArrayList<>();
        poiIdViewPositionMap = new ArrayMap<>();
        mRouteBtns = new RadioButton[5];

        // The sets differ in placeholder image; overLayOptions has no loading placeholder and
        // decodes with a power-of-two sample size. RGB_565 stores two bytes per pixel, half of
        // ARGB_8888.
        headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head)
                .showImageForEmptyUri(R.mipmap.head).showImageOnFail(R.mipmap.head)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bigHeadOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1).showImageOnFail(R.mipmap.head1)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        overLayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.head1)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

        geography = new Geography(getActivity());
        registBroadcastReceiver();
    }

    /**
     * Asks RalmefenDataService to load a city's map data. The operate extra carries an R.integer
     * resource id as the operation code. Its completion arrives as action_map_city_data_loaded,
     * whose handler reads the city name back from the intent.
     */
    private void requestLoadCityData(String city, String adCode) {
        Intent intent = new Intent(this.getActivity(), RalmefenDataService.class);
        intent.putExtra(getString(R.string.operate), R.integer.load_map_city_data);
        intent.putExtra(getString(R.string.city_name), city);
        intent.putExtra(getString(R.string.city_code), adCode);
        getActivity().startService(intent);
    }

    /**
     * Same pattern for one scenic area; the action_map_scenic_data_loaded reply carries scenic_id
     * and drives the marker, button and offline updates.
     */
    private void requestLoadScenicData(int scenicId) {
        Intent intent = new Intent(this.getActivity(), RalmefenDataService.class);
        intent.putExtra(getString(R.string.operate), R.integer.load_map_scenic_data);
        intent.putExtra(getString(R.string.scenic_id), scenicId);
        getActivity().startService(intent);
    }

    /**
     * Requests aggregated markers for a zoom bucket and area code and remembers both in fields.
     * startService returns null when the service cannot be found, and that result is only logged.
     */
    private void requestLoadAggregationData(int zoom, String adCode) {
        aggregationZoom = zoom;
        aggregationAdcode = adCode;
        Intent intent = new Intent(this.getActivity(), RalmefenDataService.class);
        intent.putExtra(getString(R.string.operate), R.integer.load_map_aggregation_data);
        intent.putExtra(getString(R.string.zoom), zoom);
        intent.putExtra(getString(R.string.area_code), adCode);
        ComponentName componentName = getActivity().startService(intent);

        UIHelper.log(String.valueOf(componentName == null));
    }

    /**
     * Hides every scenic-specific button and unchecks the route buttons. checkExternals only ever
     * makes buttons visible, so this must run first whenever the view-centre scenic changes, or
     * buttons from the previous area would stay.
     */
    private void resetExternals() {
        activityBtn.setVisibility(View.GONE);
        fullViewBtn.setVisibility(View.GONE);
        routesBtn.setVisibility(View.GONE);
        downloadBtn.setVisibility(View.GONE);
        mRouteBtnGroup.setVisibility(View.GONE);
        for (RadioButton button : mRouteBtns) {
            button.setChecked(false);
        }
    }

    /**
     * Each button is shown only when its data exists: a non-empty external URL, a non-empty
     * panorama URL, or at least one route.
     */
    private void checkExternals(int scenicId) {
        if (mapDataRetriever.getExturl(scenicId).length() > 0) {
            activityBtn.setVisibility(View.VISIBLE);
        }
        if (mapDataRetriever.getFullView(scenicId).length() > 0) {
            fullViewBtn.setVisibility(View.VISIBLE);
        }
        List<MDBRoute> routes = mapDataRetriever.getRoutes(scenicId);
        if (null != routes && routes.size() > 0) {
            routesBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Normalises reverse-geocoded names to the city key used for data requests. When the province
     * contains one of the four municipality names checked here, that name alone is returned.
     * Otherwise the last character of the city is dropped, e.g. a four-character city becomes its
     * first three characters, and an empty city gives an empty string.
     */
    private String parseCityName(String province, String city) {
        return province.contains("北京") ? "北京" : (province.contains("上海") ? "上海" : (province.contains("天津") ? "天" +
                "津" : (province.contains("重庆") ? "重庆" : (city.length() == 0 ? "" : city.substring(0, city.length() - 1)))));
    }

    /**
     * Subscribes to every action broadcastReceiver dispatches; LocalBroadcastManager delivers only
     * broadcasts sent inside this app's process.
     */
    private void registBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_map_city_data_loaded));
        filter.addAction(getString(R.string.action_map_scenic_data_loaded));
        filter.addAction(getString(R.string.action_map_aggregation_data_loaded));
        filter.addAction(getString(R.string.action_parse_view_center_geography_success));
        filter.addAction(getString(R.string.action_parse_locational_geography_success));
        filter.addAction(getString(R.string.action_offline_res_parse_complete));
        filter.addAction(getString(R.string.action_download_progress_info));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Handles a finished city load. It draws that city's scenic outlines, then resolves the scenic
     * id for whichever of the device position and view centre lies in that city. If the view
     * centre is inside a scenic, the view-centre detector runs. Otherwise the camera moves to the
     * city's default scenic, but only if there is one and it lies in China.
     */
    private void process_action_map_city_data_loaded(Intent intent) {
        String loadedCity = intent.getStringExtra(getString(R.string.city_name));
        mapObjectManager.drawScenicPolygon(loadedCity);

        /* 对目前定位县或者视图据城市进行景区判定 */
        if (null != locationalCity && locationalCity.equals(loadedCity)) {
            // Resolved only for a matching city, since each source's position can lie in a city
            // other than the one just loaded.
            locationalScenicId = mapObjectManager.checkScenic(locationalLocation);
        }

        if (null != viewCenterCity && viewCenterCity.equals(loadedCity)) {
            viewCenterScenicId = mapObjectManager.checkScenic(viewCenterLocation);
        }

        if (viewCenterScenicId != 0) {
            viewCenterPolygonDetector.checkLocation(viewCenterCity, viewCenterLocation);
        } else {
            LatLng latLng = mapDataRetriever.getDefaultScenicOfCity(viewCenterCity);
            if (null != latLng && LocationUtil.inChina(latLng)) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    /**
     * POI outlines are drawn only for the scenic the device is in, while markers, buttons and
     * offline state are refreshed for any loaded scenic. A missing scenic_id extra yields
     * R.integer.none_scenic, and nothing happens.
     */
    private void process_action_map_scenic_data_loaded(Intent intent) {
        int scenicId = intent.getIntExtra(getString(R.string.scenic_id), getResources().getInteger(R.integer.none_scenic));

        if (scenicId != getResources().getInteger(R.integer.none_scenic)) {
            if (locationalScenicId == scenicId) {
                mapObjectManager.drawPoiPolygon(scenicId);
            }

            refreshMarker(scenicId);

            checkExternals(scenicId);

            checkOfflineResource(scenicId);
        }
    }

    /**
     * Hands the zoom bucket and area code of the finished aggregation load to mapObjectManager,
     * which decides whether to draw it.
     */
    private void process_action_map_aggregation_data_loaded(Intent intent) {
        int zoom = intent.getIntExtra(getString(R.string.zoom), 0);
        String adCode = intent.getStringExtra(getString(R.string.area_code));
        mapObjectManager.isDrawAggregation(zoom, adCode);
    }

    /**
     * Runs after the camera target is reverse-geocoded: requests aggregated markers for a zoom
     * bucket, then either reruns the detector or starts loading a new city. Zoom 4 to 6 inclusive
     * requests bucket 4 with an empty area code, and 7 up to below 11 requests bucket 7. Any other
     * zoom requests its integer level with the adcode, e.g. 6.5 becomes bucket 6 and 13.2 becomes
     * bucket 13.
     */
    private void process_action_parse_view_center_geography_success(Intent intent) {
        String city = parseCityName(intent.getStringExtra(getString(R.string.province)), intent.getStringExtra
                (getString(R.string.city)));

        if (4.0f <= aMap.getCameraPosition().zoom && aMap.getCameraPosition().zoom <= 6.0f) {
            requestLoadAggregationData(4, "");
        } else if (7.0f <= aMap.getCameraPosition().zoom && aMap.getCameraPosition().zoom < 11.0f) {
            requestLoadAggregationData(7, "");
        } else {
            requestLoadAggregationData((int) aMap.getCameraPosition().zoom, intent.getStringExtra(getString(R
                    .string.adcode)));
        }

        // Saved after the request, so onCameraChangeFinish can tell whether the level changed
        // since the last processed geography result.
        zoom = (int) aMap.getCameraPosition().zoom;

        // In the same city, only the detector runs again. A new city is requested from
        // RalmefenDataService, and process_action_map_city_data_loaded takes over when it arrives.
        if (city.equals(viewCenterCity)) {
            viewCenterPolygonDetector.checkLocation(city, viewCenterLocation);
        } else {
            // The old view-centre city's outlines are removed unless it is also the device's city,
            // whose outlines are kept.
            if (null != viewCenterCity && !viewCenterCity.equals(locationalCity)) {
                mapObjectManager.cleanScenicPolygon(viewCenterCity);
            }
            viewCenterCity = city;
            requestLoadCityData(viewCenterCity, intent.getStringExtra(getString(R.string.adcode)));

        }
    }

    /**
     * Only records the device's city. retrieveLocationListener stops requesting geocoding once
     * this is set, and needs it before any track recording or device detection.
     */
    private void process_action_parse_locational_geography_success(Intent intent) {
        locationalCity = parseCityName(intent.getStringExtra(getString(R.string.province)), intent.getStringExtra
                (getString(R.string.city)));
    }

    /**
     * After offline resources are parsed, refreshes the download state for the scenic under the
     * view centre, if there is one.
     */
    private void process_action_offline_res_parse_complete(Intent intent) {

        UIHelper.toast(getActivity(), "离线完成");
        if (viewCenterScenicId != 0) {
            checkOfflineResource(viewCenterScenicId);
        }
    }

    private void process_action_download_progress_info(Intent intent) {
    }

    /**
     * Compares each local broadcast's action with the registered action strings and calls the
     * matching handler; any other action is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(getString(R.string.action_map_city_data_loaded))) {
                process_action_map_city_data_loaded(intent);
            } else if (action.equals(getString(R.string.action_map_scenic_data_loaded))) {
                process_action_map_scenic_data_loaded(intent);
            } else if (action.equals(getString(R.string.action_map_aggregation_data_loaded))) {
                process_action_map_aggregation_data_loaded(intent);
            } else if (action.equals(getString(R.string.action_parse_view_center_geography_success))) {
                process_action_parse_view_center_geography_success(intent);
            } else if (action.equals(getString(R.string.action_parse_locational_geography_success))) {
                process_action_parse_locational_geography_success(intent);
            } else if (action.equals(getString(R.string.action_offline_res_parse_complete))) {
                process_action_offline_res_parse_complete(intent);
            } else if (action.equals(getString(R.string.action_download_progress_info))) {
                process_action_download_progress_info(intent);
            }
        }
    };


    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * Binds views from fragment_map and forwards onCreate with the saved state to the MapView,
     * which the map needs before use. It also attaches the pager adapter, sets the initial switch
     * tags, builds one custom tab per tabTxt entry and prepares the shared route summary page.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        search = (Toolbar) contextView.findViewById(R.id.search);
        title = (TextView) contextView.findViewById(R.id.title);
        tabContainer = (RelativeLayout) contextView.findViewById(R.id.tab_container);
        tabLayout = (TabLayout) contextView.findViewById(R.id.tablayout);
        download = (TextView) contextView.findViewById(R.id.download);
        mapView = (MapView) contextView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        locationIV = (ImageView) contextView.findViewById(R.id.location_iv);
        activityBtn = (ImageView) contextView.findViewById(R.id.activity);
        routesBtn = (ImageView) contextView.findViewById(R.id.routes);
        fullViewBtn = (ImageView) contextView.findViewById(R.id.full_view);
        chatBtn = (ImageView) contextView.findViewById(R.id.chat);
        downloadBtn = (ImageView) contextView.findViewById(R.id.download_icon);
        bearing = (TextView) contextView.findViewById(R.id.bearing);
        tip = (TextView) contextView.findViewById(R.id.tip);
        tip0 = (TextView) contextView.findViewById(R.id.tip0);
        lalo = (TextView) contextView.findViewById(R.id.lalo);
        memoryUse = (TextView) contextView.findViewById(R.id.memory_use);
        mRouteBtnGroup = (RadioGroup) contextView.findViewById(R.id.line_btn_group);
        mRouteBtns[0] = (RadioButton) contextView.findViewById(R.id.line0_btn);
        mRouteBtns[1] = (RadioButton) contextView.findViewById(R.id.line1_btn);
        mRouteBtns[2] = (RadioButton) contextView.findViewById(R.id.line2_btn);
        mRouteBtns[3] = (RadioButton) contextView.findViewById(R.id.line3_btn);
        mRouteBtns[4] = (RadioButton) contextView.findViewById(R.id.line4_btn);

        viewPager = (ViewPager) contextView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        super.initViews(savedInstanceState);

        tileSwitcher = (TextView) contextView.findViewById(R.id.tile_switcher);
        // Initial tags match the start state: initData adds the tile overlay, and guided mode
        // starts off.
        tileSwitcher.setTag(R.string.open);

        guideSwitcher = (TextView) contextView.findViewById(R.id.guide);
        guideSwitcher.setTag(R.string.close);

        mAutoPlayLayout = (AutoPlay) contextView.findViewById(R.id.play_layout);

        // Tabs are added in tabTxt order, so tab position i is tabTxt[i], which refreshMarker and
        // onMarkerClick rely on when they index by the selected position.
        for (int i = 0; i < tabTxt.length; i++) {
            TextView tabItem = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout
                    .fragment_map_tablayout_textview, null);
            tabItem.setText(tabTxt[i]);

            Drawable drawable = getResources().getDrawable(tabDrawable[i]);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tabItem.setCompoundDrawables(drawable, null, null, null);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabItem));
        }

        // One summary page is reused for every route pager; its holder fills only title,
        // nodeAmounts and suggest, the fields instantiateItem sets for page 0.
        routeFirstPageView = LayoutInflater.from(getActivity()).inflate(R.layout
                .map_fragment_poi_pager0, null);
        PagerViewHolder holder = new PagerViewHolder();
        holder.title = (TextView) routeFirstPageView.findViewById(R.id.title);
        holder.nodeAmounts = (TextView) routeFirstPageView.findViewById(R.id.node_amounts);
        holder.suggest = (TextView) routeFirstPageView.findViewById(R.id.suggest);
        routeFirstPageView.setTag(holder);
    }

    /**
     * Routes clicks of the toolbar, switches, bottom buttons and route buttons to onClick, adds
     * the page listener and reacts to tab changes.
     */
    @Override
    public void initListeners() {
        super.initListeners();

        search.setOnClickListener(this);

        locationIV.setOnClickListener(this);
        guideSwitcher.setOnClickListener(this);
        tileSwitcher.setOnClickListener(this);
        for (TextView textView : mRouteBtns) {
            textView.setOnClickListener(this);
        }
        mRouteBtns[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UIHelper.log("RadioButton.OnCheckedChangeListener()");
            }
        });

        mRouteBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                UIHelper.log("RadioGroup.OnCheckedChangeListener()");
            }
        });

        activityBtn.setOnClickListener(this);
        routesBtn.setOnClickListener(this);
        fullViewBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);


        viewPager.addOnPageChangeListener(onPageChangeListener);
        // Selecting a tab redraws markers for that category at the view-centre scenic; leaving the
        // guide tab (tabTxt[0]) clears the pager, since only that tab opens it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshMarker(viewCenterScenicId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                String key = ((TextView) tab.getCustomView()).getText().toString();
                if (key.equals(tabTxt[0])) {
                    resetViewPager();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // -1 matches no case in onClick, so clicking the download text does nothing until
        // checkOfflineResource stores a state.
        download.setTag(-1);
        download.setOnClickListener(this);
    }

    /**
     * Creates the non-view collaborators in dependency order. The location source and sensor setup
     * come before setUpMap, which installs the source and adds the direction marker from
     * directionMarkerOptions. mapObjectManager needs aMap, the detectors need mapObjectManager,
     * and the tile overlay needs aMap. The null check keeps a repeated call from configuring the
     * map again.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        net = new Net(this);
        service = net.coreService();

        mLocationSource = new ExLocationSource(getActivity(), retrieveLocationListener);
        initSensor();

        if (aMap == null) {
            UIHelper.log("init map!");
            aMap = mapView.getMap();
            setUpMap(aMap);
        }

        offlineManager = new OfflineManager(getActivity());

        mapDataRetriever = new MapDataRetriever();
        mapObjectManager = new MapObjectManager(getActivity(), aMap, mapDataRetriever);

        locationalPolygonDetector = new PolygonDetector(mapObjectManager, locationalOnMoveListener, "Locational");
        viewCenterPolygonDetector = new PolygonDetector(mapObjectManager, viewCenterOnMoveListener, "ViewCenter");

        pagerViewManager = new PagerViewManager(this);

        tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(mLocalTileProvider);
        // Caching is off, so tiles are requested from mLocalTileProvider again instead of being
        // kept in memory.
        tileOverlayOptions.memoryCacheEnabled(false);
        tileOverlayOptions.memCacheSize(0);
        tileOverlay = aMap.addTileOverlay(tileOverlayOptions);

        // Audio started when guided mode is switched on; released in onDestroy.
        guidePlayer = MediaPlayer.create(getActivity(), R.raw.start2);

        if (!AppContext.getInstance().isNetworkConnected())
            UIHelper.showToastLong(AppContext.getInstance(), "检测到您当前未连接到网络");
    }

    private List<LatLng> tList = new ArrayList<>();
    private int idx = 0;

    private void initTestData() {
        tList.add(new LatLng(30.30996793,120.3708894));
        tList.add(new LatLng(30.31016793,120.3708894));
        tList.add(new LatLng(30.31036793,120.3708894));
        tList.add(new LatLng(30.31056793,120.3708894));
        tList.add(new LatLng(30.31076793,120.3708894));
        tList.add(new LatLng(30.31096793,120.3708894));

        tList.add(new LatLng(30.31096793,120.3710894));
        tList.add(new LatLng(30.31096793,120.3712894));
        tList.add(new LatLng(30.31096793,120.3714894));
        tList.add(new LatLng(30.31096793,120.3716894));
        tList.add(new LatLng(30.31096793,120.3718894));
        tList.add(new LatLng(30.31096793,120.3720894));
        tList.add(new LatLng(30.31096793,120.3722894));
        tList.add(new LatLng(30.31096793,120.3724894));
        tList.add(new LatLng(30.31096793,120.3726894));
        tList.add(new LatLng(30.31096793,120.3728894));
        tList.add(new LatLng(30.31096793,120.3730894));
        tList.add(new LatLng(30.31096793,120.3732894));
        tList.add(new LatLng(30.31096793,120.3734894));
        tList.add(new LatLng(30.31096793,120.3736894));
        tList.add(new LatLng(30.31096793,120.3738894));

        tList.add(new LatLng(30.31116793,120.3738894));
        tList.add(new LatLng(30.31136793,120.3738894));
        tList.add(new LatLng(30.31156793,120.3738894));
        tList.add(new LatLng(30.31176793,120.3738894));
        tList.add(new LatLng(30.31196793,120.3738894));
        tList.add(new LatLng(30.31216793,120.3738894));
        tList.add(new LatLng(30.31236793,120.3738894));
        tList.add(new LatLng(30.31256793,120.3738894));
        tList.add(new LatLng(30.31276793,120.3738894));

        tList.add(new LatLng(30.31276793,120.3740889));
        tList.add(new LatLng(30.31276793,120.3742889));
        tList.add(new LatLng(30.31276793,120.3744889));
        tList.add(new LatLng(30.31276793,120.3746889));
        tList.add(new LatLng(30.31276793,120.3748889));

        tList.add(new LatLng(30.31296793,120.3748889));
        tList.add(new LatLng(30.31316793,120.3748889));
        tList.add(new LatLng(30.31336793,120.3748889));
        tList.add(new LatLng(30.31356793,120.3748889));
        tList.add(new LatLng(30.31376793,120.3748889));
        tList.add(new LatLng(30.31396793,120.3748889));
        tList.add(new LatLng(30.31416793,120.3748889));

        tList.add(new LatLng(30.31416793,120.3746889));
        tList.add(new LatLng(30.31416793,120.3744889));
        tList.add(new LatLng(30.31416793,120.3742889));
        tList.add(new LatLng(30.31416793,120.3740889));
        tList.add(new LatLng(30.31416793,120.3738889));
        tList.add(new LatLng(30.31416793,120.3736889));
        tList.add(new LatLng(30.31416793,120.3734889));
        tList.add(new LatLng(30.31416793,120.3732889));
        tList.add(new LatLng(30.31416793,120.3730889));
        tList.add(new LatLng(30.31416793,120.3728889));
        tList.add(new LatLng(30.31416793,120.3726889));
        tList.add(new LatLng(30.31416793,120.3724889));
        tList.add(new LatLng(30.31416793,120.3722889));
        tList.add(new LatLng(30.31416793,120.3720889));
        tList.add(new LatLng(30.31416793,120.3718889));
        tList.add(new LatLng(30.31416793,120.3716889));
        tList.add(new LatLng(30.31416793,120.3714889));
        tList.add(new LatLng(30.31416793,120.3712889));
    }

    /**
     * Looks up the accelerometer and magnetometer and builds the direction marker options. Without
     * a magnetometer the marker gets a two-icon animated image with period 10, instead of the
     * single icon that calculateOrientation rotates. The anchor puts the point horizontally
     * centred and 63% down the icon on the position. Both branches start at locationalLocation,
     * which each fix replaces.
     */
    private void initSensor() {
        sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        aSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (null == aSensor) {
            UIHelper.log("No TYPE_ACCELEROMETER!");
        }
        if (null == mSensor) {
            UIHelper.log("No TYPE_MAGNETIC_FIELD!");

            ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
            bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.orientation2));
            bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.mipmap.orientation3));
            directionMarkerOptions = new MarkerOptions().anchor(0.5f, 0.63f).icons(bitmapDescriptors)
                    .position(locationalLocation).period(10).zIndex(5f);
        } else {
            directionMarkerOptions = new MarkerOptions().anchor(0.5f, 0.63f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.orientation))
                    .position(locationalLocation).zIndex(5f);
        }
    }

    /**
     * Configures UI settings and listeners, then installs mLocationSource as the location
     * provider. The built-in location indicator is hidden by a transparent 1x1 icon, a transparent
     * accuracy fill and zero stroke width, so only mDirectionMarker shows the position. Rotate
     * gestures are off; heading is shown by rotating the marker.
     */
    private void setUpMap(AMap aMap) {
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.transparent_1_1));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);

        aMap.setLocationSource(mLocationSource);// 设置定位监听
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180.0f);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);
        aMap.setMapTextZIndex(-1);

        // Needs directionMarkerOptions from initSensor, which initData runs first.
        mDirectionMarker = aMap.addMarker(directionMarkerOptions);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state and must receive the bundle, matching the mapView.onCreate
        // call in initViews.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ANIMATE_IMAGE sets the animation-list drawable and then starts it; the drawable must be set
     * first so getDrawable returns it as an AnimationDrawable.
     */
    private void switchDownloadBtnState(int state) {
        if (STATIC_IMAGE == state) {
            downloadBtn.setImageResource(R.mipmap.map_btn_download);
        } else {
            downloadBtn.setImageResource(R.drawable.anim_download0);
            downloadBtn.postInvalidate();
            AnimationDrawable animationDrawable = (AnimationDrawable) downloadBtn.getDrawable();
            if (null != animationDrawable) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Forwards resume to the MapView, registers the sensors, binds commentary callbacks and
     * applies a pending camera target from the activity intent. All three sensor registrations
     * share sensorEventListener, so a single unregister call in onPause removes them all.
     */
    @Override
    public void onResume() {
        super.onResume();
        showNavigateAndStateBar = true;
        mapView.onResume();

        sm.registerListener(sensorEventListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sm.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);

        Commentator.getInstance().bindCommentatorListener(this);

        // Applied only when both extras are above zero, so a missing extra (default 0) or a
        // southern or western coordinate is ignored. The extras are then removed so a later resume
        // does not move the camera again.
        if (getActivity().getIntent().getDoubleExtra("latitude", 0f) > 0f && getActivity().getIntent().getDoubleExtra("longitude", 0f) > 0f) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(getActivity().getIntent().getDoubleExtra("latitude", 0f), getActivity().getIntent().getDoubleExtra("longitude", 0f))));
            getActivity().getIntent().removeExtra("latitude");
            getActivity().getIntent().removeExtra("longitude");
        }

        // The offline state may change while the fragment is not shown, e.g. after
        // OfflineSelectActivity, so it is read again here.
        if (viewCenterScenicId != 0) {
            checkOfflineResource(viewCenterScenicId);
        }
    }

    /**
     * Last readings of each sensor, read by calculateOrientation.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];

    /**
     * Every event, from whichever sensor, triggers calculateOrientation, including events from the
     * orientation sensor registered in onResume, whose values are not stored.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = sensorEvent.values;
            }

            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
            }

            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * Mirrors onResume: pauses the MapView, removes every sensor registration of the listener and
     * unbinds commentary callbacks. The broadcast receiver stays registered until onDestroy.
     */
    @Override
    public void onPause() {
        mapView.onPause();
        sm.unregisterListener(sensorEventListener);
        super.onPause();
        Commentator.getInstance().unbindCommentatorListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Releases what onCreate and initData acquired: image loading, the MapView, the location
     * source, the guide player and the broadcast receiver registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoader.stop();
        mapView.onDestroy();
        mLocationSource.deactivate();
        if (null != guidePlayer) {
            guidePlayer.release();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Toggles the route selector. Showing it fills up to five buttons from the view-centre
     * scenic's routes and stores each route's scenic id and route id as keyed tags for onClick.
     * Unused buttons are set INVISIBLE so the group keeps its layout, e.g. three routes fill
     * buttons 0 to 2 and hide 3 and 4. Hiding the selector also clears the drawn route.
     */
    private void routesClick() {
        if (mRouteBtnGroup.getVisibility() == View.GONE) {
            mRouteBtnGroup.setVisibility(View.VISIBLE);

            List<MDBRoute> routeList = mapDataRetriever.getRoutes(viewCenterScenicId);
            if (null != routeList) {
                int i = 0;
                for (; i < routeList.size() && i < mRouteBtns.length; i++) {
                    mRouteBtns[i].setVisibility(View.VISIBLE);
                    mRouteBtns[i].setText(routeList.get(i).getLineName());
                    mRouteBtns[i].setChecked(false);
                    mRouteBtns[i].setTag(R.string.scenic_id, routeList.get(i).getHid());
                    mRouteBtns[i].setTag(R.string.route_id, routeList.get(i).getId());
                }
                // i continues from the first loop, so only the buttons past the last route are
                // hidden.
                for (; i < 5; i++) {
                    mRouteBtns[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            mRouteBtnGroup.setVisibility(View.GONE);
            mapObjectManager.cleanRoute();
        }
    }

    /**
     * Single click handler for the fragment's views and for the card views, which PagerViewManager
     * wires to this fragment. Card buttons carry their page position as their plain tag and use it
     * to index poiIds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), ScenicRetrievalActivity.class));
                break;

            case R.id.activity:
                Intent intent = new Intent(activity, WebActivity.class);
                // The URL here is the one checkExternals found non-empty before it showed this
                // button.
                intent.putExtra("url", mapDataRetriever.getExturl(viewCenterScenicId));
                intent.putExtra("title", "活动");
                startActivity(intent);
                break;

            case R.id.routes:
                routesClick();
                break;

            case R.id.full_view:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", mapDataRetriever.getFullView(viewCenterScenicId));
                intent.putExtra("title", "全景图");
                startActivity(intent);
                break;

            case R.id.tile_switcher:
                switchTile();
                break;

            case R.id.download:
            case R.id.download_icon:
                // The tag is set by checkOfflineResource, or to -1 at first and on entering or
                // leaving a scenic area. Only 0, 2 and 4 have an action here.
                int state = (int) v.getTag();
                if (0 == state) {
                    intent = new Intent(getActivity(), OfflineSelectActivity.class);
                    intent.putExtra(getString(R.string.scenic_id), viewCenterScenicId);
                    startActivityForResult(intent, getResources().getInteger(R.integer.offline_select));
                } else if (2 == state) {
                    offlineManager.updateBaseData(viewCenterScenicId);
                } else if (4 == state) {
                    offlineManager.updateFullData(viewCenterScenicId);
                }
                break;

            case R.id.line0_btn:
            case R.id.line1_btn:
            case R.id.line2_btn:
            case R.id.line3_btn:
            case R.id.line4_btn:
                // The route id comes from the keyed tag routesClick stored on the button.
                int tRouteId = (int) v.getTag(R.string.route_id);
                List<Integer> routeIds = mapDataRetriever.getRoutePoiIdsForPagerUse(tRouteId);
                // Reselecting the route already shown does nothing. size() > 1 requires at least
                // one entry after index 0, the slot instantiateItem reserves for the route
                // summary.
                if (mapObjectManager.currentRouteId() != tRouteId) {
                    if (routeIds.size() > 1) {
                        resetViewPager();
                        viewPagerDataType = 2;
                        mapObjectManager.drawRoute(tRouteId);

                        // poiIds is empty after resetViewPager, so the pager holds exactly the
                        // route's list.
                        poiIds.addAll(routeIds);
                        showViewPager();
                        viewPager.setCurrentItem(0);

                        // Index 1 is the first stop, because page 0 is the summary; the camera
                        // centres on that stop.
                        MDBPoi poi = mapDataRetriever.getPoi(poiIds.get(1));
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(poi.getLatLng()));
                    }
                }
                break;

            case R.id.location_iv:
                /* 优先按照 locationalLocation */
                if (null != locationalLocation) {
                    // Only the target changes; the current zoom is kept.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationalLocation, aMap.getCameraPosition()
                            .zoom));
                } else if (null != viewCenterLocation) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(viewCenterLocation, aMap.getCameraPosition()
                            .zoom));
                }
                break;
            case R.id.guide:
                switchNavigation();
                break;

            case R.id.play:
                // The tag is the card's page position, set in instantiateItem. This POI is matched
                // to the playing commentary by name: the same name toggles pause and resume and
                // swaps the icon. A different name starts this POI's audio as a manual play, with
                // its id in the bundle, which onReady uses to mark the card.
                MDBPoi poi = mapDataRetriever.getPoi(poiIds.get((int) v.getTag()));
                if (null != poi) {
                    if (null != poi.getAudio()) {
                        if (Commentator.getInstance().getName().equals(poi.getChs_name())) {
                            if (Commentator.getInstance().isPlaying()) {
                                ImageView view = (ImageView) v;
                                view.setImageResource(R.drawable.svg_a_play);
                                Commentator.getInstance().pause();

                                mAutoPlayLayout.hide();
                            } else {
                                ImageView view = (ImageView) v;
                                view.setImageResource(R.drawable.svg_a_pause);
                                Commentator.getInstance().resume();
                            }
                        } else {
                            mAutoPlayLayout.hide();

                            String audioName = poi.getChs_name();
                            Bundle bundle = new Bundle();
                            bundle.putInt(getString(R.string.poi_id), poi.getId());
                            bundle.putInt(getString(R.string.play_type), R.integer.manual);

                            Commentator.getInstance().play(poi.getAudio(), audioName, bundle);
                        }
                    }
                }
                break;
            case R.id.poiinfo:
                // poiinfo carries keyed id and type tags set in instantiateItem, separate from its
                // plain position tag.
                int poiId = (int) v.getTag(R.string.poi_id);
                if (poiId > 0) {
                    int type = (int) v.getTag(R.string.poi_type) == JPOI.PT_AREA ? DetailActivity.SCENIC : DetailActivity.SPOT;
                    // The scenic area itself (JPOI.PT_AREA) opens as a scenic, any other POI as a spot;
                    // only a positive id opens the detail screen.
                    Intent toDetail = new Intent(getActivity(), DetailActivity.CLS[type]);
                    toDetail.putExtra("id", poiId);
                    toDetail.putExtra("type", type);
                    startActivity(toDetail);
                }

                break;
            case R.id.navigate:
                // Prefers the navigation app named by R.string.gaode_map, through its URI scheme
                // and package, then the one named by R.string.baidu_map, through an intent URI
                // parsed with flag 1 (Intent.URI_INTENT_SCHEME). If neither is installed the user
                // is asked to install one. The destination is the card POI's coordinates.
                poi = mapDataRetriever.getPoi(poiIds.get((int) v.getTag()));
                if (null != poi) {
                        if (AppContext.getInstance().isInstallApp(getString(R.string.gaode_map))) {
                            intent = new Intent("android.intent.action.VIEW",
                                    android.net.Uri.parse(String.format("androidamap://navi?sourceApplication=%s&lat" +
                                                    "=%f&lon=%f&dev=1&style=2",
                                            getString(R.string.app_name), poi.getLatLng().latitude, poi.getLatLng()
                                                    .longitude)));
                            intent.setPackage(getString(R.string.gaode_map));
                            startActivity(intent);
                        } else if (AppContext.getInstance().isInstallApp(getString(R.string.baidu_map))) {
                            try {
                                intent = Intent.parseUri(String.format("intent://map/navi?location=%f,%f&type=BLK&src=" +
                                                "%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                        poi.getLatLng().latitude, poi.getLatLng().longitude, getString(R.string
                                                .app_name)), 1);
                                startActivity(intent);
                            } catch (Exception e) {
                                UIHelper.log(e.toString());
                            }
                        } else {
                            UIHelper.toast(getActivity(), "请安装高德地图或者百度地图进行导航");
                            UIHelper.log("没有安装 <高德地图> 或 <百度地图> ");
                        }
                }
            default:
                break;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Every marker carries a MarkerProperty as its object. An aggregation marker zooms in on its
     * position by bucket: from 4 to below 7 it goes to 7, and from 7 to below 11 it goes to 11.
     * Otherwise it goes one level deeper when the aggregation's hid is 0, or straight to 17 when
     * it is not, e.g. 12.6 with hid 0 goes to 13. Returning true marks the click as handled, so
     * the map's default marker behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerProperty markerProperty = (MarkerProperty) marker.getObject();
        int zoom;

        // 聚合
        if (markerProperty.type == MarkerProperty.AGGREGATION) {
            MDBAggregation aggregation = mapDataRetriever.getAggregation(markerProperty.id);
            if (4.0f <= aMap.getCameraPosition().zoom && aMap.getCameraPosition().zoom < 7.0f) {
                zoom = 7;
            } else if (7.0f <= aMap.getCameraPosition().zoom && aMap.getCameraPosition().zoom < 11.0f) {
                zoom = 11;
            } else {
                if (0 == aggregation.getHid()) {
                    zoom = (int) aMap.getCameraPosition().zoom + 1;
                } else {
                    zoom = 17;
                }
            }
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder().target(aggregation.getLatLng()).zoom(zoom).build()));
        } else {    // 景点、 路线
            // On the guide tab a spot or route marker opens the card pager; on the other tabs it
            // opens the POI's business page, if it has one.
            MDBPoi poi = mapDataRetriever.getPoi(markerProperty.id);
            if (0 == tabLayout.getSelectedTabPosition()) {
                // The list is rebuilt only when the marker kind differs from what the pager shows;
                // markerProperty.idx is the marker's page position in that list.
                if (markerProperty.type != viewPagerDataType) {
                    viewPagerDataType = markerProperty.type;
                    poiIds.clear();
                    if (viewPagerDataType == 1) {   // 景点
                        poiIds.addAll(mapDataRetriever.getPoiIds(poi.getScenicId(), (int) aMap.getCameraPosition().zoom, tabTxt[tabLayout.getSelectedTabPosition()]));
                    } else {    // 路线
                        poiIds.addAll(mapDataRetriever.getRoutePoiIdsForPagerUse(mapObjectManager.currentRouteId()));
                    }

                    showViewPager();
                }

                // setCurrentItem does not fire onPageSelected for the page already shown, so the
                // callback is called directly to recentre the camera and refresh the view count.
                if (markerProperty.idx == viewPager.getCurrentItem()) {
                    onPageChangeListener.onPageSelected(markerProperty.idx);
                } else {
                    viewPager.setCurrentItem(markerProperty.idx);
                }
            } else {
                if (null != poi.getBusiness_url() && poi.getBusiness_url().length() > 0) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", poi.getBusiness_url());
                    intent.putExtra("title", poi.getChs_name());
                    startActivity(intent);
                }
            }
        }

        return true;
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
     * Runs repeatedly while the camera moves. It shows debug zoom and memory in use, e.g.
     * 52,428,800 bytes shows as 50.000000M. It clears the pager when the integer zoom differs from
     * the last settled one, and hides the tab bars on every change except the first after
     * onResume.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        bearing.setText("zoom:" + String.valueOf(cameraPosition.zoom));
        memoryUse.setText(String.format("内存:%fM", (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                .freeMemory()) / 1024f / 1024f));

        if ((int) cameraPosition.zoom != currentZoom) {
            resetViewPager();
        }

        if (showNavigateAndStateBar) {
            showNavigateAndStateBar = false;
        } else {
            ((RootActivity) getActivity()).setTabVisible(View.INVISIBLE);
            tabAnimator(View.INVISIBLE);
        }
    }

    /**
     * Runs once the camera settles: records the integer zoom and the view centre, then classifies
     * the view centre. Without network the detector runs at once with an empty city, and zoom is
     * updated here. With network the centre is reverse-geocoded asynchronously as a VIEW_CENTER
     * lookup.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        memoryUse.setText(String.format("内存:%fM", (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                .freeMemory()) / 1024f / 1024f));
        UIHelper.log("zoom:" + cameraPosition.zoom);
        currentZoom = (int) cameraPosition.zoom;
        viewCenterLocation = cameraPosition.target;

        // zoom holds the level saved at the last geography result, so a route pager is cleared
        // only after the level changed since then.
        if (zoom != (int) cameraPosition.zoom) {
            if (viewPagerDataType == 2) {
                if (poiIds.size() > 0) {
                    resetViewPager();
                }
            }
        }

        if (!AppContext.getInstance().isNetworkConnected()) {
            zoom = (int) aMap.getCameraPosition().zoom;
            viewCenterPolygonDetector.checkLocation("", viewCenterLocation);
        } else {
            geography.parseLocationAsyn(VIEW_CENTER, cameraPosition.target
                    .latitude, cameraPosition.target.longitude);
        }
    }

    /**
     * Slides tabContainer by animating its top margin over 100 ms: hiding goes from 0 to minus its
     * height and showing does the reverse, e.g. a 120 px container animates from 0 to -120. The
     * guards start a slide only from a fully shown or fully hidden margin, so calls made during a
     * slide, or repeated calls in the same direction, are ignored.
     */
    private void tabAnimator(int visible) {
        if (visible == View.VISIBLE && ((ViewGroup.MarginLayoutParams) tabContainer.getLayoutParams()).topMargin !=
                -tabContainer.getHeight()) {
            return;
        }
        if (visible == View.INVISIBLE && ((ViewGroup.MarginLayoutParams) tabContainer.getLayoutParams()).topMargin !=
                0) {
            return;
        }

        ValueAnimator animator;

        if (visible == View.INVISIBLE) {
            animator = ValueAnimator.ofInt(0, -tabContainer.getHeight());
        } else {
            animator = ValueAnimator.ofInt(-tabContainer.getHeight(), 0);
        }
        animator.setDuration(100).setTarget(tabContainer);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabContainer
                        .getLayoutParams();
                layoutParams.topMargin = (int) currentValue;
                tabContainer.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping bare map restores both tab bars and closes the card pager.
        tabAnimator(View.VISIBLE);
        ((RootActivity) getActivity()).setTabVisible(View.VISIBLE);
        resetViewPager();
    }

    /**
     * The pager and the guide switch share the same space, so showing one hides the other;
     * notifyDataSetChanged rebuilds every page from poiIds.
     */
    private void showViewPager() {
        viewPager.setVisibility(View.VISIBLE);
        guideSwitcher.setVisibility(View.GONE);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the pager and its data, restores the guide switch and removes POI focus. It acts only
     * when the pager is not already empty (type 0), so the initial -1 also triggers it once.
     */
    private void resetViewPager() {
        if (viewPagerDataType != 0) {
            viewPagerDataType = 0;
            poiIds.clear();
            viewPager.removeAllViews();
            pagerAdapter.notifyDataSetChanged();

            viewPager.setVisibility(View.GONE);
            guideSwitcher.setVisibility(View.VISIBLE);
            mapObjectManager.defocusPoi();
        }
    }

    @Override
    public void onCompletion(Bundle bundle) {
        UIHelper.log("onCompletion()");
        // Commentary finished, so the progress bar is hidden.
        mAutoPlayLayout.hide();
    }

    @Override
    public void onPeriod(long l) {
        UIHelper.log("MediaPlayer.onPeriod(). " + l);
        mAutoPlayLayout.refreshDuration(l);
    }

    /**
     * When commentary audio is ready, finds the card whose poi_id tag matches the id in the
     * playback bundle and shows its pause icon. Only cards currently attached to the ViewPager are
     * checked.
     */
    @Override
    public void onReady(String name, long duration) {

        Bundle bundle = Commentator.getInstance().getBundle();

        int poiId = bundle.getInt(getString(R.string.poi_id));
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (null != view.getTag(R.string.poi_id) &&
                    (int) view.getTag(R.string.poi_id) == poiId) {
                PagerViewHolder holder = (PagerViewHolder) view.getTag();
                holder.play.setImageResource(R.drawable.svg_a_pause);
            }
        }
    }

    /**
     * Views of one card, stored as the card's plain tag; target is the Glide target created once
     * per card in buildPagerView.
     */
    class PagerViewHolder {
        View poiinfo;
        ImageView playbg;
        ImageView play;
        TextView title;
        TextView viewed;
        ImageView navigate;
        TextView nodeAmounts;
        TextView suggest;

        SimpleTarget target;
    }

    /**
     * Adapter over poiIds whose pages come from PagerViewManager's pool of card views.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return poiIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Returns the card to the pool; recyclePagerview keeps the shared route summary page
            // out of it.
            pagerViewManager.recyclePagerview((View) object);
            poiIdViewPositionMap.remove(view.getTag(R.string.poi_id));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, which
            // resetViewPager and showViewPager rely on when they swap lists.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            // Page 0 of a route pager is the shared summary view, filled from the current route's
            // data.
            if (viewPagerDataType == 2 && position == 0) {  // 路线Pager第一项
                view = routeFirstPageView;
                MDBRoute route = mapDataRetriever.getRoute(mapObjectManager.currentRouteId());
                PagerViewHolder holder = (PagerViewHolder) view.getTag();
                holder.title.setText(route.getLineName());
                holder.nodeAmounts.setText(route.getReserved4());
                holder.suggest.setText(route.getReserved3());

                container.addView(view);
            } else {
                // Other pages take a pooled or newly built card and bind it to poiIds[position];
                // onReady, onSuccess and destroyItem all match on the card's keyed poi_id tag.
                view = pagerViewManager.allocPagerView();
                MDBPoi poi = mapDataRetriever.getPoi(poiIds.get(position));
                view.setTag(R.string.poi_id, poi.getId());

                PagerViewHolder holder = (PagerViewHolder) view.getTag();

                holder.poiinfo.setTag(R.string.poi_id, poi.getId());
                holder.poiinfo.setTag(R.string.poi_type, poi.getType());

                if (null != poi) {
                    String imgUrl = poi.getThumbImg();
                    if (null != imgUrl) {
                        Glide.with(getActivity())
                                .load(imgUrl)
                                .asBitmap()
                                .centerCrop()
                                .into(holder.target);
                    }

                    holder.title.setText(poi.getChs_name());
                    holder.viewed.setText("");
                    holder.poiinfo.setTag(position);
                    holder.play.setTag(position);
                    holder.navigate.setTag(position);

                    if (Commentator.getInstance().isPlaying() && Commentator.getInstance().getName().equals
                            (poi.getChs_name())) {
                        holder.play.setImageResource(R.drawable.svg_a_pause);
                    } else {
                        holder.play.setImageResource(R.drawable.svg_a_play);
                    }
                }

                container.addView(view);
                // Records the child index as the page is added.
                poiIdViewPositionMap.put(poi.getId(), container.getChildCount() - 1);
            }

            return view;
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (0 == position && viewPagerDataType == 2) {
                mapObjectManager.defocusPoi();
                onPageSelectedPoi = null;
            } else {
                int poiId = poiIds.get(position);
                onPageSelectedPoi = mapDataRetriever.getPoi(poiId);

                aMap.animateCamera(CameraUpdateFactory.changeLatLng(onPageSelectedPoi.getLatLng()));
                net.call(service.saveXXX(null, poiId, 5, 2), 2036);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Set when a POI card is selected; cleared once onStayScenic focuses it or the summary page is
     * selected.
     */
    private MDBPoi onPageSelectedPoi;

    /**
     * Handles request 2036 from onPageSelected. A JSON reply whose result is success carries
     * data.targetId and data.pvs. The count is written to every attached card whose poi_id tag
     * equals targetId, e.g. pvs 42 shows 42 followed by the fixed suffix.
     */
    @Override
    public void onSuccess(String result, int reqCode) {
        switch (reqCode) {
            case 2036:
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("result").equals("success")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int tTargetId = dataObject.getInteger("targetId");
                    int tPvs = dataObject.getInteger("pvs");

                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        View view = viewPager.getChildAt(i);
                        if (null != view.getTag(R.string.poi_id) &&
                                (int) view.getTag(R.string.poi_id) == tTargetId) {
                            PagerViewHolder holder = (PagerViewHolder) view.getTag();
                            holder.viewed.setText("" + tPvs + "人来过.");
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailed(String failed, int reqCode) {

    }

    /**
     * Pool of card views: destroyed pages are recycled into a list and handed out again before a
     * new one is inflated. viewAmounts counts only inflations, so it gives the total number of
     * cards ever created.
     */
    class PagerViewManager {
        private int viewAmounts = 0;
        private List<View> viewList;
        private View.OnClickListener onClickListener;

        public PagerViewManager(View.OnClickListener onClickListener) {
            viewList = new LinkedList<>();
            this.onClickListener = onClickListener;
        }

        public void recyclePagerview(View view) {
            if (view != routeFirstPageView) {
                viewList.add(view);
            }
        }

        /**
         * Takes the oldest recycled card first, else inflates a new one.
         */
        public View allocPagerView() {
            return viewList.size() > 0 ? viewList.remove(0) : buildPagerView();
        }

        public int getViewAmounts() {
            return viewAmounts;
        }

        /**
         * Inflates a card, stores its holder as the plain tag and points every clickable part at
         * the listener given to the constructor, this fragment's onClick.
         */
        private View buildPagerView() {
            viewAmounts++;
            View view;
            PagerViewHolder holder = new PagerViewHolder();

            view = LayoutInflater.from(getActivity()).inflate(R.layout.map_fragment_poi_pager, null);
            view.setTag(holder);
            holder.poiinfo = view.findViewById(R.id.poiinfo);
            holder.playbg = (ImageView) view.findViewById(R.id.playbg);
            holder.play = (ImageView) view.findViewById(R.id.play);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.viewed = (TextView) view.findViewById(R.id.viewed);
            holder.navigate = (ImageView) view.findViewById(R.id.navigate);

            holder.target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    holder.playbg.setImageBitmap(resource);
                    holder.playbg.postInvalidate();
                }
            };
            holder.poiinfo.setOnClickListener(onClickListener);
            holder.playbg.setOnClickListener(onClickListener);
            holder.play.setOnClickListener(onClickListener);
            holder.navigate.setOnClickListener(onClickListener);

            return view;
        }
    }

    /* 实时定位的判定 */
    private PolygonDetector.OnMoveListener locationalOnMoveListener = new PolygonDetector.OnMoveListener() {
        @Override
        public void onEnterScenic(int areaId, int scenicId) {
            mapObjectManager.cleanPoiPolygon(areaId);

            MDBScenic scenic = mapDataRetriever.getScenic(scenicId);
            if (null != scenic) {
                tip.setText(String.format("实时位置.进入景区:%s", scenic.getName()));
                if (!Commentator.getInstance().isPlaying()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(getString(R.string.poi_id), scenic.getId());
                    bundle.putInt(getString(R.string.play_type), R.integer.auto);
                    Commentator.getInstance().play(scenic.getAudio(), scenic.getName(), bundle);
                }
                locationalScenicId = scenicId;

                requestLoadScenicData(scenicId);
            }
        }

        @Override
        public void onStayScenic(int scenicId) {
        }

        @Override
        public void onLeaveScenic(int scenicId) {
            MDBScenic scenic = mapDataRetriever.getScenic(scenicId);
            if (null != scenic) {
                tip.setText(String.format("实时位置.离开景区:%s", scenic.getName()));
            }

            mapObjectManager.cleanPoiPolygon(scenicId);

            locationalScenicId = 0;
        }

        @Override
        public void onEnterPoi(int areaId, int poiId) {
            MDBPoi jpoi = mapDataRetriever.getPoi(poiId);
            if (null != jpoi) {
                tip.setText(String.format("实时位置.进入景点:%s", jpoi.getChs_name()));
                if (!Commentator.getInstance().isPlaying()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(getString(R.string.poi_id), jpoi.getId());
                    bundle.putInt(getString(R.string.play_type), R.integer.auto);
                    Commentator.getInstance().play(jpoi.getAudio(), jpoi.getChs_name(), bundle);
                }
            }
        }

        @Override
        public void onLeavePoi(int areaId, int poiId) {
            tip.setText(String.format("实时位置.离开景点!!!"));
        }
    };

    /* 视图中心的判定 */
    private PolygonDetector.OnMoveListener viewCenterOnMoveListener = new PolygonDetector.OnMoveListener() {
        @Override
        public void onEnterScenic(int areaId, int scenicId) {
            String scenicName = mapDataRetriever.getScenicName(scenicId);
            tip0.setText(String.format("视图位置.进入景区:%s", scenicName));
            viewCenterScenicId = scenicId;
            resetViewPager();
            resetExternals();
            mapObjectManager.cleanRoute();

            requestLoadScenicData(viewCenterScenicId);

            title.setText(scenicName);
            checkExternals(scenicId);

            download.setText("没有资源");
            download.setTag(-1);
            downloadBtn.setTag(-1);
        }


        @Override
        public void onStayScenic(int scenicId) {
            refreshMarker(scenicId);

            if (onPageSelectedPoi != null) {
                mapObjectManager.focusPoi(onPageSelectedPoi.getId());
                onPageSelectedPoi = null;
            }
        }

        @Override
        public void onLeaveScenic(int scenicId) {
            String scenicName = mapDataRetriever.getScenicName(scenicId);
            tip0.setText(String.format("视图位置.离开景区:%s", scenicName));
            mapObjectManager.cleanPoi(scenicId);

            viewCenterScenicId = 0;
            title.setText(getString(R.string.map_search_text));
            download.setText("不在景区");
            download.setTag(-1);
            downloadBtn.setTag(-1);

            resetViewPager();
            resetExternals();
            mapObjectManager.cleanRoute();
        }

        @Override
        public void onEnterPoi(int areaId, int poiId) {
            MDBPoi jpoi = mapDataRetriever.getPoi(poiId);
            if (null != jpoi) {
                tip0.setText(String.format("视图位置.进入景点:%s", jpoi.getChs_name()));
            }
        }

        @Override
        public void onLeavePoi(int areaId, int poiId) {
            tip0.setText(String.format("视图位置.离开景点!!!"));
        }
    };

    private List<Integer> mPlayedScenic = new ArrayList<>();

    private ExLocationSource.OnRetrieveLocationListener retrieveLocationListener = new ExLocationSource
            .OnRetrieveLocationListener() {
        @Override
        public void onRetrieveLocationSuccess(final AMapLocation aMapLocation) {
            LatLng ll = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

            if (null == locationalCity) {
                geography.parseLocationAsyn(LOCATIONAL, aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
            }
            mDirectionMarker.setPosition(ll);
            lalo.setText(String.format("%f, %f", aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            if (null == locationalLocation) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16.0f));
            }
            locationalLocation = ll;
            if (navigationIsOpen() && (null != locationalCity)) {
                // 检测所在景区 ID
                int scenicId = mapObjectManager.checkScenic(ll);
                // Only fixes inside a scenic area (non-zero id) are recorded, with scenic and POI
                // names; the detector below still runs for every fix.
                if (scenicId != 0) {
                    // 检测所在兴趣点 ID
                    int poiId = mapObjectManager.checkPoi(ll);
                    TrackRecorder.getSingleton().recordLocation(locationalCity, scenicId, mapDataRetriever
                            .getScenicName(scenicId), poiId, mapDataRetriever.getPoiName(poiId), ll, aMap);
                }
                locationalPolygonDetector.checkLocation(locationalCity, ll);
            }
        }
    };
}
