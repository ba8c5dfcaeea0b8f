/*
 * Embeds an AMap map view, feeds it device locations, and gives subclasses helpers to place
 * markers, hand-drawn image overlays and a route line on it. Lifecycle callbacks are forwarded to
 * the MapView, and they start or stop a LocationManager. Its LocationListener pushes each fix into
 * the map's location layer, onto a blinking marker, and into the subclass hooks locateSuccessed
 * and locateFail. Markers added by the add...Markers methods are kept in infoMarkList:
 * onCameraChangeFinish shows or hides them by zoom level, and removeMarkers prunes them by id.
 * Audio-spot markers open a HotspotInfoPlatform info window, and its audio is stopped on marker
 * click, map click and destroy. Overlay images load asynchronously through ImageLoader and are
 * recorded in displayedMaps, which decides whether a route line may be drawn.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.bean.LineInfo;
import com.drabenia.ralmefen.bean.UserGuide;
import com.drabenia.ralmefen.location.LocationBean;
import com.drabenia.ralmefen.location.LocationManager;
import com.drabenia.ralmefen.location.MapLocationListener;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.ui.widget.markinfo.HotspotInfoPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as every map listener it implements and as the map's LocationSource, so all map
 * events and location activation come back to the methods below. setUpMap relies on mapView, which
 * is bound in initViews.
 */
public class MapBaseFragment extends BaseFragment implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
        View.OnClickListener, AMap.InfoWindowAdapter , LocationSource, AMap.OnMapClickListener {
    /**
     * Zoom level at or above which the markers in infoMarkList are shown by onCameraChangeFinish.
     * Below it they are hidden.
     */
    protected float defaultGrade = 16f;
    protected float moveToPotGrade = 17f;
    /**
     * Holds the last known position under USER_LAT and USER_LNG, which onCreate reads once.
     */
    protected SharedPreferences locationPreference = AppContext.getInstance().getLocationPreference();
    protected MapView mapView;
    protected AMap aMap;
    protected ImageView locationIV;
    /**
     * 定位圆点
     */
    protected Marker locationMarker;
    /**
     * Latest fix from LocationListener, or the stored position from onCreate. It stays null until
     * one of those exists.
     */
    protected LatLng currentLatLng;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions headOptions, bigHeadOptions, overLayOptions;
    protected LoadingDialog loadingDialog;


    /**
     * Panel behind the audio-spot info window that was built most recently. getInfoWindow sets it,
     * and it is cleared when that window is closed, so non-null means a window with possible audio
     * may be showing.
     */
    protected HotspotInfoPlatform hotspotInfoPlatform;

    /**
     * Icons created once and then reused for every marker or line of their kind.
     */
    private BitmapDescriptor spotBitmap, audioBitmap, lineBitmap;

    /**
     * Every marker placed by the add...Markers methods. The blinking location marker is not in
     * this list, so zoom toggling and removeMarkers never touch it.
     */
    protected List<Marker> infoMarkList = new ArrayList<>();

    /**
     * Hand maps whose overlay was added in addOverLay. addOverlayToMap skips a map that is already
     * here, and addLineToMap requires the map to be here.
     */
    protected List<HandMap> displayedMaps = new ArrayList<HandMap>();

    protected ScrollView testlocinfoSV;

    protected TextView testLocInfoTV;

    /**
     * Last visibility applied to infoMarkList, so onCameraChangeFinish walks the list only when
     * the zoom crosses defaultGrade.
     */
    private boolean markVisibility = false;

    /**
     * Marker whose info window getInfoWindow built last. onMapClick hides its window.
     */
    private Marker showInfoWindowMarker = null;
    /**
     * 地图显示的线路
     */
    protected Polyline polyline ;

    /**
     * Becomes true at the first onPause and never resets. As a result, onResume restarts location
     * only when coming back from a pause; the first start comes from activate.
     */
    private boolean locationFlag = false;
    /**
     * 定位开关是否开启
     */
    private boolean locationToggleOn;

    /**
     * Start position: the stored fix when both stored coordinates are non-zero, otherwise the
     * fixed pair set in onCreate.
     */
    protected LatLng defaultLatlng;

    /**
     * Callback supplied by the map. It is non-null only between activate and deactivate, and
     * LocationListener forwards fixes to the map only while it is set.
     */
    protected OnLocationChangedListener onLocationChangedListener;

    protected LocationManager locationManager;

    protected LinearLayout line_show,line_tv_1, line_tv_2, line_tv_3, line_tv_4, line_tv_5;

    protected ImageView lineshow_iv;

    protected TextView line_tv_1_tile, line_tv_2_tile, line_tv_3_tile, line_tv_4_tile, line_tv_5_tile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero result means nothing is stored. If either stored coordinate is exactly 0, the
        // stored fix is ignored: for example, lat 30.2 with lng 0 falls back to the fixed pair and
        // leaves currentLatLng null.
        float latitude = locationPreference.getFloat("USER_LAT", (float) 0);
        float longitude = locationPreference.getFloat("USER_LNG", (float) 0);
        if (latitude != 0 && longitude != 0) {
            defaultLatlng = currentLatLng = new LatLng(latitude, longitude);
        } else {
            defaultLatlng =  new LatLng(30.213701248168945, 120.13360595703125);
        }
        infoMarkList.clear();
        // Created before the map exists. It only runs once activate or onResume starts it, and its
        // results arrive through LocationListener.
        locationManager = new LocationManager(activity, 5, 10,
                new LocationListener());
        // Creates the attraction icon up front; addSpotMarkers recreates it only if this field is
        // null.
        spotBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_btn_attraction);
        // Avatar options show the same placeholder while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head)
                .showImageForEmptyUri(R.mipmap.head).showImageOnFail(R.mipmap.head).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        bigHeadOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1).showImageOnFail(R.mipmap.head1).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Overlay options have no loading or failure placeholder. They decode with IN_SAMPLE_INT,
        // so a large hand-drawn map is downsampled by an integer factor.
        overLayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.head1).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mapView = (MapView) contextView.findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before iniData calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);
        locationIV = (ImageView) contextView.findViewById(R.id.location_iv);
        testLocInfoTV = (TextView) contextView.findViewById(R.id.testlocinfo_tv);
        testlocinfoSV = (ScrollView) contextView.findViewById(R.id.testlocinfo_sv);
        line_tv_1 = (LinearLayout) contextView.findViewById(R.id.line_tv_1);
        line_tv_2 = (LinearLayout) contextView.findViewById(R.id.line_tv_2);
        line_tv_3 = (LinearLayout) contextView.findViewById(R.id.line_tv_3);
        line_tv_4 = (LinearLayout) contextView.findViewById(R.id.line_tv_4);
        line_tv_5 = (LinearLayout) contextView.findViewById(R.id.line_tv_5);
        line_show = (LinearLayout) contextView.findViewById(R.id.line_show);
        line_tv_1_tile = (TextView) contextView.findViewById(R.id.line_tv_1_title);
        line_tv_2_tile = (TextView) contextView.findViewById(R.id.line_tv_2_title);
        line_tv_3_tile = (TextView) contextView.findViewById(R.id.line_tv_3_title);
        line_tv_4_tile = (TextView) contextView.findViewById(R.id.line_tv_4_title);
        line_tv_5_tile = (TextView) contextView.findViewById(R.id.line_tv_5_title);
        lineshow_iv = (ImageView) contextView.findViewById(R.id.lineshow_iv);

        // A single dialog is shared by every HandMapsLoadListener, which shows it when a load
        // starts and cancels it when the load ends.
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        locationIV.setOnClickListener(this);
    }

    @Override
    public void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        // This guard keeps a repeated iniData call from registering the listeners again and adding
        // a second location marker.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap(aMap);
        }

    }

    /**
     * Enabling the location layer here, after setLocationSource, is what makes the map call
     * activate.
     */
    private void setUpMap(AMap aMap) {
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);

        // The marker cycles these two frames at period 50, giving an animated location dot.
        // LocationListener moves this marker separately from the map's own location layer.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.locationpoint1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.mipmap.locationpoint2));
        locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist).period(50));

        MyLocationStyle myLocationStyle;
        //初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.locationpoint));
        // Translucent accuracy circle with alpha 100 out of 255.
        myLocationStyle.radiusFillColor(Color.argb(100, 172, 214, 255));
        //定位蓝点样式设置
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);
        //设置定位监听
        aMap.setLocationSource(this);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        //定位模式
        aMap.setMyLocationType(2);
        //设置地图文字上下层的显示顺序
        aMap.setMapTextZIndex(-1);

        aMap.setOnMapClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state in the same bundle that its onCreate receives.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Location restarts only if all three hold: a previous pause, a map-supplied listener
        // (activated and not deactivated), and the toggle switched on.
        if (locationFlag && onLocationChangedListener != null && locationToggleOn) {
            locationManager.startLbs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops on every pause, whatever the toggle says. The flag then tells onResume
        // that a restart may be due.
        locationManager.stopLbs();
        locationFlag = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the audio of the last built info window before the map view is destroyed.
        if(hotspotInfoPlatform != null){
            hotspotInfoPlatform.stopAudio();
        }
        imageLoader.stop();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Only AudioSpot markers get the custom window; the method returns null for all other
        // markers. Each call builds a fresh panel and replaces the previous one in
        // hotspotInfoPlatform.
        if (!(marker.getObject() instanceof AudioSpot)) {
            return null;
        }
        hotspotInfoPlatform = new HotspotInfoPlatform(activity);
        View infoWindow = hotspotInfoPlatform.getView();
        hotspotInfoPlatform.resetData((AudioSpot) marker.getObject());
        showInfoWindowMarker = marker;
        return infoWindow;
    }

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

    public void refleshHotSpot(HotSpot hotSpot){

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default click handling, which opens the info window
        // through getInfoWindow. Returning true consumes the click.
        if (marker.getObject() == null) {
            return false;
        }
        Class<?> clazz = marker.getObject().getClass();
        // This is an exact class comparison, so an object whose class is a subclass of AudioSpot
        // returns false here, while getInfoWindow accepts it through instanceof.
        if (clazz.equals(AudioSpot.class)) {
            // Clicking an audio marker always stops any playing audio, whether the click then
            // opens or closes its window.
            if (hotspotInfoPlatform != null) {
                hotspotInfoPlatform.stopAudio();
            }
            // A second click on an open window closes it and drops the panel. Returning true then
            // keeps the map from reopening the window.
            if(marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                showInfoWindowMarker = null;
                hotspotInfoPlatform = null;
                return true;
            }
        }
        return false;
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
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Example: going from zoom 15 to 16.5 with markVisibility false shows every marker. Going
        // from 16.5 to 17 changes nothing, and going from 17 to 15.9 hides every marker. Markers
        // added between crossings keep their own visibility until the next crossing.
        if (cameraPosition.zoom >= defaultGrade && !markVisibility) {
            for (Marker mark : infoMarkList) {
                mark.setVisible(true);
            }
            markVisibility = true;
        } else if (cameraPosition.zoom < defaultGrade && markVisibility) {
            for (Marker mark : infoMarkList) {
                mark.setVisible(false);
            }
            markVisibility = false;
        }
    }

    /**
     * 地图定位激活时，显示定位蓝点
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored even when the toggle is off. Location starts only if
        // setLocationToggleOn(true) was called before activation, or later through onResume after
        // a pause.
        onLocationChangedListener = listener;
        if(locationToggleOn)
            locationManager.startLbs();
        // In debug mode the event is logged to the on-screen panel; otherwise the panel is hidden.
        if(AppContext.getInstance().isDebugMode()){
            testLocInfoTV.append("startLbs>>>|||" + "activate" + "\n");
        }else{
            testlocinfoSV.setVisibility(View.GONE);
        }
    }

    /**
     * 地图定位不激活时，停止定位
     */
    @Override
    public void deactivate() {
        // Once the listener is cleared, LocationListener stops forwarding fixes to the map, but
        // its hooks still run for any late result.
        onLocationChangedListener = null;
        locationManager.stopLbs();
        if(AppContext.getInstance().isDebugMode())
            testLocInfoTV.append("stopLbs|||<<<" + "deactivate" + "\n");
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map click closes the open audio window: it stops the audio if playing, hides the
        // window on showInfoWindowMarker, and drops the panel so onMarkerClick and onDestroy no
        // longer reach it.
        if(hotspotInfoPlatform != null){
            if(hotspotInfoPlatform.isPlaying()) {
                hotspotInfoPlatform.stopAudio();
            }
            showInfoWindowMarker.hideInfoWindow();
            hotspotInfoPlatform = null;
        }
    }

    /**
     * Keeps an image view and a guide from its constructor, but every callback is empty, so a load
     * using it has no effect here.
     */
    class MarkImageLoadingListener implements ImageLoadingListener {
        private ImageView markImageView;

        private HotSpot hotSpot;
        private UserGuide userGuide;

        public MarkImageLoadingListener(ImageView markImageView, UserGuide userGuide) {
            this.markImageView = markImageView;
            this.userGuide = userGuide;
        }

        public MarkImageLoadingListener() {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Ties one overlay image load to its HandMap and shows or cancels the shared loading dialog
     * around that load.
     */
    class HandMapsLoadListener implements ImageLoadingListener {
        private HandMap handMap;

        public HandMapsLoadListener(HandMap handMap) {
            this.handMap = handMap;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            loadingDialog.show();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            UIHelper.printDebugLog("test", "onLoadingFailed: " + failReason.toString());
            loadingDialog.cancel();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The overlay is added and the dialog cancelled only when the decoded bitmap has a
            // non-zero byte count.
            if (loadedImage.getByteCount() > 0) {
                addOverLay(loadedImage, handMap);
                UIHelper.printDebugLog("onLoadingComplete by dev 2015.10.16");
                loadingDialog.cancel();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            UIHelper.printDebugLog("test", "onLoadingCancelled: ");
            loadingDialog.cancel();
        }
    }

    /**
     * Bridges LocationManager results to the map layer, the blinking marker, the debug panel and
     * the subclass hooks.
     */
    class LocationListener extends MapLocationListener {
        @Override
        public void onSuccess(LocationBean location) {
            // Fixes reach the map layer, currentLatLng and the blinking marker only while
            // activated.
            if (onLocationChangedListener != null) {
                onLocationChangedListener.onLocationChanged(location.getAmapLocation());
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                locationMarker.setPosition(currentLatLng);
            }
            if (AppContext.getInstance().isDebugMode()) {
                testLocInfoTV.append("Success: " + location.getAmapLocation() + "\n\n");
            }
            // The subclass hook runs for every fix, whether or not the map has activated location.
            locateSuccessed(location);
        }

        @Override
        public void onFail(int code, String message) {
            if (AppContext.getInstance().isDebugMode()) {
                testLocInfoTV.append("Fail: " + code + ": " + message + "\n\n");
            }
            // The failure hook runs after the optional debug log.
            locateFail();
        }
    }

    protected void locateSuccessed(LocationBean location){}

    protected void locateFail(){}

    /**
     * Only stores the flag. It takes effect at the next activate, or at onResume after a pause.
     */
    public void setLocationToggleOn(boolean locationToggleOn) {
        this.locationToggleOn = locationToggleOn;
    }

    /**
     * For each hand map whose path starts with "http" (which also matches "https"), requests host
     * plus map URL with no listener. Nothing is drawn; only the loader's caches, enabled in
     * overLayOptions, keep the result.
     */
    protected void loadHandMapImgs(List<HandMap> handMapList) {
        for (HandMap handMap : handMapList) {
            if (handMap.getMapPath().startsWith("http")) {
                imageLoader.loadImage(AppConfig.getHost() + handMap.getMapUrl(),
                        overLayOptions, null);
            }
        }
    }

    protected void addOverlayToMap(final HandMap handMap) {
        // The check runs at scheduling time. displayedMaps gains the map only after its image has
        // loaded, so calls made before then each schedule another load.
        if (!displayedMaps.contains(handMap)) {
            // The load starts 500 ms later on the view's UI thread.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageLoader.loadImage(handMap.getMapPath(), overLayOptions, new HandMapsLoadListener(handMap));
                }
            }, 500);
        }
    }

    protected void addLineToMap(HandMap handMap, final List<LineInfo.CoordinateListEntity> coordinateListEntityList){
        // A route is drawn only over an overlay that is already displayed; otherwise the call does
        // nothing.
        if (displayedMaps.contains(handMap)) {
            // Only one route line exists at a time, because the previous one is removed first.
            if(polyline!=null)
                polyline.remove();
            PolylineOptions polylineOptions = new PolylineOptions();
            // Points are added in list order; an empty list produces a polyline with no points.
            for(LineInfo.CoordinateListEntity coordinateListEntity:coordinateListEntityList){
                polylineOptions.add(new LatLng(coordinateListEntity.getLatitude(), coordinateListEntity.getLongitude()));
            }
            if(lineBitmap == null){
                lineBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.arrow_line);
            }
            // Arrow texture, geodesic segments, width 20.
            polylineOptions.setCustomTexture(lineBitmap);
            polylineOptions.geodesic(true);
            polylineOptions.width(20);
            polyline = aMap.addPolyline(polylineOptions);
        }
    }

    /**
     * 添加手绘地图覆盖层
     */
    private void addOverLay(Bitmap overlayBitmap, HandMap handMap) {
        // The bounds span the hand map's south-west and north-east corners.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(handMap.getSouthWestLatitude(), handMap.getSouthWestLongitude()))
                .include(new LatLng(handMap.getNorthEastLatitude(), handMap.getNorthEastLongitude())).build();
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions();
        groundOverlayOptions.anchor(0.5f, 0.5f);
        // Transparency 0.1 leaves the image 90% opaque.
        groundOverlayOptions.transparency(0.1f);
        groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(overlayBitmap));
        // The image is stretched to fill the bounds, so the image's aspect ratio is not kept.
        groundOverlayOptions.positionFromBounds(bounds);
        aMap.addGroundOverlay(groundOverlayOptions);
        // The map is recorded after the overlay is added, so addLineToMap and addOverlayToMap see
        // it. The subclass hook runs last.
        displayedMaps.add(handMap);
        UIHelper.printDebugLog("show handmap tasks is finished");
        onOverLayLoadFinished(handMap);
    }

    protected void onOverLayLoadFinished(HandMap handmap) {

    }

    protected void addMarksFromNetToMap() {

    }

    protected void addGuideMarkers(ImageView markImageView, UserGuide userGuide) {
        // The marker icon is a bitmap taken from the view as it looks now, so later changes to the
        // view do not update the marker.
        MarkerOptions markerOption = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markImageView);
        markerOption.icon(bitmapDescriptor);
        markerOption.position(new LatLng(userGuide.getLat(), userGuide.getLng()));
        markerOption.title(userGuide.getName());
        markerOption.draggable(false);
        Marker marker = aMap.addMarker(markerOption);
        // The attached object is what the click, info-window and removeMarkers logic inspect by
        // type.
        marker.setObject(userGuide);

        infoMarkList.add(marker);
    }

    /**
     * Every spot marker shares one lazily created icon. The HandMap's own coordinates and hotspot
     * name become the position and title.
     */
    protected void addSpotMarkers(HandMap hotSpot) {
        MarkerOptions markerOption = new MarkerOptions();
        if (spotBitmap == null) {
            spotBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_btn_attraction);
        }
        BitmapDescriptor bitmapDescriptor = spotBitmap;
        markerOption.icon(bitmapDescriptor);
        markerOption.position(new LatLng(hotSpot.getLatitude(), hotSpot.getLongitude()));
        markerOption.title(hotSpot.getHotspotName());
        markerOption.draggable(false);
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(hotSpot);

        infoMarkList.add(marker);
    }

    protected void addAudioMarkers(AudioSpot audioSpot) {
        MarkerOptions markerOption = new MarkerOptions();
        if (audioBitmap == null) {
            audioBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.marker);
        }
        BitmapDescriptor bitmapDescriptor = audioBitmap;
        markerOption.icon(bitmapDescriptor);
        markerOption.position(new LatLng(audioSpot.getLatitude(), audioSpot.getLongitude()));
        // The title holds the audio spot id as text.
        markerOption.title(audioSpot.getId().toString());
        markerOption.draggable(false);
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(audioSpot);

        // drop any older marker for the same spot before registering the new one
        removeMarkers(audioSpot.getId());

        // The removal runs before the new marker is listed, so it cannot remove the new marker,
        // which carries the same id.
        infoMarkList.add(marker);
    }

    /**
     * Removes the first listed marker whose attached object carries spotId (hotspot id for
     * HandMap, id for AudioSpot and HotSpot), from both the list and the map. It returns true
     * whether or not a marker matched, and false only if an exception was caught.
     */
    protected boolean removeMarkers(int spotId) {
        try {
            for (Marker marker : infoMarkList
                    ) {
                // A marker holding any other object, such as a UserGuide, keeps 0, so a spotId of
                // 0 matches the first such marker.
                int tempid = 0;
                if (marker.getObject() instanceof HandMap) {
                    HandMap handMap = (HandMap) marker.getObject();
                    tempid = handMap.getHotspotId();
                } else if (marker.getObject() instanceof AudioSpot) {
                    AudioSpot audioSpot = (AudioSpot) marker.getObject();
                    tempid = audioSpot.getId();
                } else if (marker.getObject() instanceof HotSpot) {
                    HotSpot hotSpot = (HotSpot) marker.getObject();
                    tempid = hotSpot.getId();
                }
                if (tempid == spotId) {
                    // Breaking right after the list removal ends the for-each loop before its
                    // iterator touches the changed list, which would otherwise throw
                    // ConcurrentModificationException.
                    infoMarkList.remove(marker);
                    marker.remove();
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
