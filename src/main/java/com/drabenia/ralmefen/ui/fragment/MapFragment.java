/*
 * A map screen that loads the hand-drawn maps for the user's city and moves the camera to the
 * nearest one. It draws that map's overlay and markers for the others, then fetches its audio
 * spots and tour lines. Four request codes share onSuccess: 1003 returns the maps, 1005 the audio
 * markers, 1006 the audio spots for the radius calculator, and 1007 the lines. Location fixes go
 * through RadiusCalculator, which calls onEntered and onEnteredSpot. The voice switch starts and
 * stops location updates and gates audio playback. currentHotSpot, openedHandmap and
 * currentHandmap tie these callbacks together.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.bean.LineInfo;
import com.drabenia.ralmefen.location.LocationBean;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.HotSpotActivity;
import com.drabenia.ralmefen.ui.activity.RootActivity;
import com.drabenia.ralmefen.ui.widget.HotspotListPopWindow;
import com.drabenia.ralmefen.ui.widget.VoiceSwitchImageView;
import com.drabenia.ralmefen.ui.widget.markinfo.HotspotInfoPlatform;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.radar.RadiusCalculator;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */

public class MapFragment extends MapBaseFragment implements HotspotListPopWindow.OnChooseListener,
		RadiusCalculator.OnEnterListener, ObjRequest {
	
    /**
     * Set in initActionBar and null before it; onHiddenChanged checks for that.
     */
    private TextView leftTV = null, rightTV = null;
	protected EditText searchET;
	protected View actionBarHolderV;
	protected VoiceSwitchImageView voiceswitchIV;
	protected TextView playInfoTV;
	
	/**
	 * Replaced as a whole by every 1003 reply; it starts empty, so loops over it before the first
	 * reply do nothing.
	 */
	private List<HandMap> handMapList = new ArrayList<HandMap>();
	private HandMap currentHandmap;		//当前加载的手绘图
	private HandMap nearestHot;
	/**
	 * Holds either a plain HotSpot or a HandMap; refleshHotSpot, onCameraChangeFinish and
	 * locateSuccessed branch on which one it is.
	 */
	private HotSpot currentHotSpot;
	private HandMap jumpfrom;
	
	/**
	 * True only during a one-shot manual locate started from location_iv; the first fix clears it,
	 * and while it is set no audio starts.
	 */
	private boolean isLocating = false;			//判断当前是否正在定位
	/**
	 * Whether the line list panel is open; flipped by each lineshow_iv click.
	 */
	private boolean isExpand = false;

	private RadiusCalculator calculator;
	private ObjRequestManager manager;
	
	/**
	 * 当前已加载覆盖图的手绘图
	 */
	private HandMap openedHandmap;
	/**
	 * Its order matches line_tv_1 to line_tv_5, so button n shows entry n - 1.
	 */
	protected List<LineInfo> listLineInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//定义处理接口。
		activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {
			
			@Override
			public void onRefresh(Bundle data) {
				// A null bundle is ignored; otherwise the chosen city is saved, shown on the left
				// button and used to reload the city's maps.
				if (data != null  ) {
					String cityName = data.getString("City");
					locationPreference.edit().putString("USER_LOCATE_CITY", cityName).apply(); 
					
					activity.actionBarHelper.getLeftTV().setText(cityName);	
					
					refreshAreaDatas();			//刷新地图热点
				}
			}
		});
		
		//初始化网络请求队列。
		manager = new ObjRequestManager(this);
		// The calculator reports back through onEntered and onEnteredSpot.
		calculator = new RadiusCalculator(this);			//半径计算
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		
		super.onHiddenChanged(hidden);
		
		// Both views stay null until initActionBar runs; after that they are shown again each time
		// visibility changes, whichever way.
		if(leftTV != null && rightTV != null) {			
			leftTV.setVisibility(View.VISIBLE);
			rightTV.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void initActionBar() {
		super.initActionBar();
		
		activity.actionBarHelper.setActionBarOpaque();			//设置低透明背景
		
		TextView titleTV = activity.actionBarHelper.getActionTitleTV();
		titleTV.setVisibility(View.VISIBLE);
		titleTV.setText("地图");
		
		searchET = activity.actionBarHelper.getActionTitleET();
		searchET.setFocusable(false);
		searchET.setVisibility(View.GONE);
		
		leftTV = activity.actionBarHelper.getLeftTV();
		// Falls back to "杭州" until a city has been saved by the refresher.
		String city = locationPreference.getString("USER_LOCATE_CITY", "杭州");
		leftTV.setText(city);
		leftTV.setBackgroundResource(R.drawable.btn_corn);
		
		activity.actionBarHelper.setRightIVGone();
		rightTV = activity.actionBarHelper.getRightTV();
		rightTV.setText("景区");
		rightTV.setBackgroundResource(R.drawable.btn_corn);
		
		// Both parents route to onClick, which tells them apart by comparing the clicked view.
		activity.actionBarHelper.leftParent.setOnClickListener(this);
		activity.actionBarHelper.rightParent.setOnClickListener(this);
		
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		
		actionBarHolderV = contextView.findViewById(R.id.actionbar_holder);
		int actionbarHeight = ActivityManner.getManagement().getActionBarHeight(activity);
		// Sizes the placeholder view to the action bar height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionbarHeight);
		actionBarHolderV.setLayoutParams(params);
		
		voiceswitchIV = (VoiceSwitchImageView)contextView.findViewById(R.id.voiceswitch_iv);
		playInfoTV = (TextView)contextView.findViewById(R.id.playinfo_tv);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		
		voiceswitchIV.setOnClickListener(this);		//语音开关点击事件
		        //线路点击
		line_tv_1.setOnClickListener(this);
		line_tv_2.setOnClickListener(this);
		line_tv_3.setOnClickListener(this);
		line_tv_4.setOnClickListener(this);
		line_tv_5.setOnClickListener(this);
		lineshow_iv.setOnClickListener(this);  //展示或隐藏
	}
	
	
	@Override
	public void iniData(Bundle savedInstanceState) {
		// The toggle is set from the voice switch's current state before the base class
		// initialises its data.
		setLocationToggleOn(voiceswitchIV.isOpen());
		
		
		super.iniData(savedInstanceState);
	}
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		
			
		refreshAreaDatas();						//刷新热点
	}
	
	protected void refreshAreaDatas() {
		// Stays visible until onSuccess or onError handles code 1003.
		loadingDialog.show();
		
		String city = locationPreference.getString("USER_LOCATE_CITY", "杭州");
		try {
			// Encodes the Chinese city name for the query string; if encoding fails, the raw name
			// is sent.
			city = URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = AppConfig.getURL("hand_map!getAllByArea") + "?city=" + city;
		
		// The reply is handled by the 1003 branch of onSuccess.
		manager.doGet(url, 1003);
	}
	
	@Override
	public void showCacheData() {
		
	}

	@Override
	public void showDefaultData() {
		
	}

	@Override
	public void onResume() {
		//如果记录了spotId的话根据spotId改变地图
		if(AppConfig.spotId > 0 && this.handMapList!=null){
			//根据前一个页面传过来的热点id显示出对应的热点
			for(HandMap hp:handMapList){
				// AppConfig.spotId is reset to 0 once matched, so the jump happens only once. If
				// no map matches, it stays set and is tried again on the next resume.
				if(hp.getHotspotId() == AppConfig.spotId){
					jumpfrom = hp;
					AppConfig.spotId = 0;
					refleshHotSpot(jumpfrom);
					break;
				}
			}
		}
		super.onResume();
	}
	
	@Override
	public String resetData() {
		return null;
	}
	
	@Override
	public void onSuccess(int what, String json) {
		switch (what) {
		case 1003:		//景点手绘图信息
			ParseUtil parseUtil = new ParseUtil(json);
			String result = parseUtil.getString("result");
			String data = parseUtil.getString("data");
			// The loading dialog is cancelled whatever the result of the reply.
			if (result.equals("success")) {
				//得到手绘图列表
				Parser<HandMap> parser = new Parser<HandMap>();
				// Takes "maps" from inside "data"; this replaces the old list.
				handMapList = parser.parseListFromJson(parseUtil.getString("maps", data), HandMap.class);
				
				//当前位置区域最近的手绘图
				Parser<HotSpot> hotspotParser = new Parser<HotSpot>();
				HotSpot hotSpot = hotspotParser.parseObjectFromJson(parseUtil.getString("hotspot", data), HotSpot.class);
				
				//若存在该热点对应的手绘图，则改用手绘图
				HotSpot hp = hotSpot;
				// If a hand map belongs to the returned hotspot, that map is shown instead. For
				// example, hotspot id 7 and a map with hotspotId 7 give that map.
				for (HandMap hm : handMapList) {
					if(hp.getId() == hm.getHotspotId()) {
						hp = hm;
						break;
					}
				}
				
				// Goes to the map or the hotspot, which in turn triggers overlay loading once the
				// camera settles.
				refleshHotSpot(hp);
				
			}
			loadingDialog.cancel();			//刷新加载完成
			
			break;

		case 1005:		//音频热点信息
			// Null when the reply's result is not "success", in which case no markers are added.
			List<AudioSpot> audioSpotList = getAudioSpots(json);
			if (audioSpotList != null) {
				for (AudioSpot audioSpot : audioSpotList) {
					addAudioMarkers(audioSpot);
				}
			}
			
			break;

		case 1006:		//音频热点信息(手绘图)
			List<AudioSpot> audioSpotList2 = getAudioSpots(json);
			// The list is passed on as is, including null on a failed reply.
			calculator.setAudioSpotList(audioSpotList2);
			
			break;
		case 1007://线路数据
		   listLineInfo = getLineInfo(json);
		   // The line button image is set only when at least one line came back.
		   if(listLineInfo != null && listLineInfo.size()>0){
			   lineshow_iv.setImageResource(R.mipmap.map_btn_luxian);
		   	   lineshow_iv.setVisibility(View.VISIBLE);

			   // The cases fall through on purpose. Size 3 shows buttons 3 and 2, breaks, then
			   // shows button 1 below. Size 1 only shows button 1. A size above 5 returns before
			   // button 1, leaving only the toggle icon visible.
			   switch (listLineInfo.size()){
				   case 1:
					   break;
				   case 5:{
					   line_tv_5.setVisibility(View.VISIBLE);
					   line_tv_5_tile.setText(listLineInfo.get(4).getLineName());
				   }
				   case 4:{
					   line_tv_4.setVisibility(View.VISIBLE);
					   line_tv_4_tile.setText(listLineInfo.get(3).getLineName());
				   }
				   case 3:{
					   line_tv_3.setVisibility(View.VISIBLE);
					   line_tv_3_tile.setText(listLineInfo.get(2).getLineName());
				   }
				   case 2:{
					   line_tv_2.setVisibility(View.VISIBLE);
					   line_tv_2_tile.setText(listLineInfo.get(1).getLineName());
					   break;
				   }
				   default:
					   return;
			   }
			   line_tv_1.setVisibility(View.VISIBLE);
			   line_tv_1_tile.setText(listLineInfo.get(0).getLineName());
		   }
		break;
		default:
			break;
		}
	}
	protected List<LineInfo> getLineInfo(String json){
		// Returns null unless result is "success"; otherwise it parses the "lines" array inside
		// "data".
		List<LineInfo> list = null;
		ParseUtil parseUtil = new ParseUtil(json);
		String result = parseUtil.getString("result");
		if (result.equals("success")) {

			Parser<LineInfo> parser = new Parser<LineInfo>(parseUtil, "data");
			list = parser.parseList("lines", LineInfo.class);

		}
		return list;
	}
	
	/**
	 * 得到讲解点数据
	 * @param data
	 */
	protected List<AudioSpot> getAudioSpots(String data) {
		ParseUtil parseUtil = new ParseUtil(data);
		String result = parseUtil.getString("result");
		
		// Same contract as getLineInfo: null on failure, otherwise the "list" array from "data".
		List<AudioSpot> audioSpotList = null;
		if (result.equals("success")) {
			Parser<AudioSpot> parser = new Parser<AudioSpot>(parseUtil, "data");
			audioSpotList = parser.parseList("list", AudioSpot.class);
		}
		
		return audioSpotList;
	}
	
	/**
	 * 将地图移至参数热点位置
	 * @param hotSpot
	 */
	protected void moveToPot(HotSpot hotSpot) {
		// Keeps currentLatLng in step with the camera target for the base class.
		currentLatLng = new LatLng(hotSpot.getLatitude(), hotSpot.getLongitude());							//景区中心点坐标
		// Zooms to exactly defaultGrade, which meets the threshold in onCameraChangeFinish, so the
		// overlay for this spot can load.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, (float) defaultGrade));			//定位到景区中心
	}
	
	@Override
	public void refleshHotSpot(HotSpot hotSpot) {
		// The base class runs first, on every call, even when the map is not reset below.
		super.refleshHotSpot(hotSpot);
		
		// Resets only when the spot really changes. Two HandMaps with the same hotspotId keep the
		// current overlays. The casts are reached only when both are HandMaps, thanks to
		// short-circuit evaluation.
		if (hotSpot != null) {
			if (currentHotSpot == null										//第一次定位到手绘图，直接执行
					|| !(currentHotSpot instanceof HandMap)					//第一次定位到分景区或自动切换，直接执行
					|| !(hotSpot instanceof HandMap)
					|| ((HandMap)currentHotSpot).getHotspotId() != ((HandMap)hotSpot).getHotspotId())
			{
				// Hides the previous spot's line buttons before the new lines arrive on 1007.
				initShowedLine();
				currentHotSpot = hotSpot;
				
				//移除所有覆盖图层
				aMap.clear();
				// Clearing openedHandmap lets onCameraChangeFinish draw the overlay again for the
				// new spot.
				openedHandmap = null;
				infoMarkList.clear();
				displayedMaps.clear();
				
				moveToPot(hotSpot);
			}
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object obj = marker.getObject();
		// Matches by identity, so only markers whose object is an instance from handMapList switch
		// maps; returning true consumes the click.
		if (CollectionUtils.isNonempty(handMapList) && obj instanceof HandMap) {
			for(HandMap handMap:handMapList){
				if(obj == handMap){
					refleshHotSpot(handMap); 
					return true;
				}
			}
		}
		return super.onMarkerClick(marker);
	}
	
	
	@Override
	public void onError(int what, int errorCode, String errorInfo) {
		// Only the map-list request owns the loading dialog; errors from the other codes are
		// ignored.
		if (what == 1003) {
			loadingDialog.cancel();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Below defaultGrade, or before any maps are loaded, nothing is drawn.
		if (cameraPosition.zoom >= (float) defaultGrade && CollectionUtils.isNonempty(handMapList)) {
			int tempid = 0;
			// For a HandMap the target is its hotspotId. For a plain HotSpot it is the parent id,
			// or its own id when pid is null, so a sub-area uses its parent's map.
			if (currentHotSpot instanceof HandMap) {
				tempid = ((HandMap)currentHotSpot).getHotspotId();
			}else{
				tempid = currentHotSpot.getPid()==null?currentHotSpot.getId():currentHotSpot.getPid();
			}
			// Skips redrawing while the opened map already matches the target, so repeated camera
			// moves do not add overlays again.
			if(openedHandmap == null || openedHandmap.getHotspotId() != tempid ){
				for (HandMap handMap : handMapList) {
					// The matching map gets the overlay; every other map gets spot markers. If
					// several match, the last one becomes openedHandmap.
					boolean isContain = handMap.getHotspotId().equals(tempid);
					if (isContain) {
						addOverlayToMap(handMap);
						openedHandmap = handMap;
					} else {
						addSpotMarkers(handMap);
					}
				}
			}
			
		}
	}
	
	@Override
	protected void onOverLayLoadFinished(HandMap handMap) {
		super.onOverLayLoadFinished(handMap);
		
		//发送请求，获取手绘图音频热点
		String url = AppConfig.getURL("audio!getAllByHotspot") + "?targetId=" + handMap.getHotspotId();
		// Answered by the 1005 branch, which adds audio markers.
		manager.doGet(url, 1005);
		// Empties the old list in place before the 1007 reply replaces it.
		if(listLineInfo!=null){
			listLineInfo.clear();
		}
		 url = AppConfig.getURL("hotspot_lines!getLines") + "?appId=1" + "&hid=" + handMap.getHotspotId();
		manager.doGet(url, 1007);
		// showLine draws the chosen line on this map.
		currentHandmap = handMap;
	}
	
	@Override
	protected void locateSuccessed(LocationBean location) {
		super.locateSuccessed(location);
		
		// Computes distances from the fix to every hand map; the calculator may call onEntered or
		// onEnteredSpot.
		calculator.calculateHandMaps(testLocInfoTV, handMapList, location.getLatitude(), location.getLongitude());
		nearestHot = calculator.getNearestHandMap();

		// Switches maps when the current HandMap is a different instance from the nearest one. It
		// also switches when the current spot's id differs from the nearest map's hotspotId.
		if ((currentHotSpot instanceof HandMap && currentHotSpot != nearestHot)				//切换地图
				|| (currentHotSpot instanceof HotSpot && currentHotSpot.getId() != nearestHot.getHotspotId())) {
			refleshHotSpot(nearestHot);													//刷新手绘图
		}
		
		// A manual one-shot locate stops location updates after its first fix.
		if (isLocating) {
			locationManager.stopLbs();
			isLocating = false;
		}
	}
	
	@Override
	protected void locateFail() {
		super.locateFail();
	}
	
	
	@Override
	public void onChoose(HotSpot hotSpot) {
		// Uses moveToPotGrade rather than defaultGrade.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(hotSpot.getLatitude(), hotSpot.getLongitude()), (float) moveToPotGrade));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opening the city list first turns the voice switch off, which stops location and audio
		// through switchListener.
		if(v.equals(activity.actionBarHelper.leftParent)) {		//地图页面为省市列表
			if (voiceswitchIV.isOpen()) {
				voiceswitchIV.toggle(switchListener);
			}
			
				((RootActivity)activity).startCityActivity();
				
		}
		
		if(v.equals(activity.actionBarHelper.rightParent)) {		//地图页面直接跳转景区列表

			if (voiceswitchIV.isOpen()) {
				voiceswitchIV.toggle(switchListener);
			}
			
			
				UIHelper.startActivityForResult(activity, HotSpotActivity.class, 105);
				
		}
		// The line cases below fall through. Since buttonclick starts at 0, only the first case
		// reached sets it. A tap on line_tv_3, for example, gives 3, and showLine then uses
		// listLineInfo.get(2).
		int buttonclick = 0;
		switch (v.getId()){
			case R.id.lineshow_iv:{
				if (isExpand) {
					lineshow_iv.setImageResource(R.mipmap.map_btn_luxian);
					line_show.setVisibility(View.GONE);
					isExpand = false;
				} else {
					lineshow_iv.setImageResource(R.mipmap.map_btn_close);
					line_show.setVisibility(View.VISIBLE);
					line_show.setBackgroundResource(android.R.color.transparent);
					isExpand = true;
				}
				break;
			}
			case R.id.line_tv_1:{
				if(buttonclick == 0) {
					buttonclick = 1;
				}
			}
			case R.id.line_tv_2:{
				if(buttonclick ==0) {
					buttonclick = 2;
				}
			}
			case R.id.line_tv_3:{
				if(buttonclick == 0) {
					buttonclick = 3;
				}
						}
			case R.id.line_tv_4: {
				if(buttonclick == 0) {
					buttonclick = 4;
				}

			}
			case R.id.line_tv_5:{
				if(buttonclick == 0) {
					buttonclick = 5;
				}
			}
			// Runs for all five line buttons; lineshow_iv breaks out before reaching it.
			showLine(v,buttonclick);
			break;
			case R.id.location_iv:
				// With the voice switch on, location is already running, so a manual fix is only
				// started when it is off.
				if (!voiceswitchIV.isOpen()) {			//语音开关未开启时手动定位一次
					locationManager.startLbs();
					isLocating = true;
					
				}
				break;
			case R.id.voiceswitch_iv:
				voiceswitchIV.toggle(switchListener);
				break;
			
			default:
				break;
		}
	}
	/**
	 * Hides every line button, the panel and the toggle icon, and resets their backgrounds; called
	 * when the spot changes.
	 */
	public void initShowedLine(){
		line_tv_1.setBackgroundResource(R.drawable.corners_bg);
		line_tv_2.setBackgroundResource(R.drawable.corners_bg);
		line_tv_3.setBackgroundResource(R.drawable.corners_bg);
		line_tv_4.setBackgroundResource(R.drawable.corners_bg);
		line_tv_5.setBackgroundResource(R.drawable.corners_bg);
		line_show.setBackgroundResource(R.drawable.corners_bg);
		line_show.setBackgroundResource(android.R.color.transparent);
		line_tv_1.setVisibility(View.GONE);
		line_tv_2.setVisibility(View.GONE);
		line_tv_3.setVisibility(View.GONE);
		line_tv_4.setVisibility(View.GONE);
		line_tv_5.setVisibility(View.GONE);
		line_show.setVisibility(View.GONE);
		lineshow_iv.setImageResource(R.mipmap.map_btn_luxian);
		lineshow_iv.setVisibility(View.GONE);
	}
	/**
	 * Resets backgrounds and the toggle icon but leaves visibility alone, so the buttons stay on
	 * screen while another is highlighted.
	 */
	private void initShowedLine(int buttonid){
		line_tv_1.setBackgroundResource(R.drawable.corners_bg);
		line_tv_2.setBackgroundResource(R.drawable.corners_bg);
		line_tv_3.setBackgroundResource(R.drawable.corners_bg);
		line_tv_4.setBackgroundResource(R.drawable.corners_bg);
		line_tv_5.setBackgroundResource(R.drawable.corners_bg);
		line_show.setBackgroundResource(R.drawable.corners_bg);
		line_show.setBackgroundResource(android.R.color.transparent);
		lineshow_iv.setImageResource(R.mipmap.map_btn_luxian);
	}
	private void showLine(View v,int buttonid){
		if(buttonid != 0){
			initShowedLine(buttonid);
			v.setBackgroundResource(R.drawable.corners_bg_blue);
			// buttonid is 1-based; it must not exceed the number of lines shown, which the 1007
			// branch ensures by showing only that many buttons.
			LineInfo lineInfo = listLineInfo.get(buttonid - 1);
			addLineToMap(currentHandmap,lineInfo.getCoordinateList());
		}
	}
	
	/*===================手机当前位置与手绘图热点判定结合===================*/
	@Override
	public void onEntered(HandMap handMap) {
		//发送请求，获取该手绘图音频热点
		String url = AppConfig.getURL("audio!getAllByHotspot") + "?targetId=" + handMap.getHotspotId();
		// Answered by the 1006 branch, which hands the spots to the calculator for spot-entry
		// checks.
		manager.doGet(url, 1006);
	}
	
	@Override
	public void onEnteredSpot(AudioSpot spot) {
		
		if (AppContext.getInstance().isDebugMode()) {
			testLocInfoTV.append("Play: " + spot.toString() + "\n");
		}
		
		if (hotspotInfoPlatform == null) {
			hotspotInfoPlatform = new HotspotInfoPlatform(activity);
		}
		
		// Starts audio only if nothing is playing, no manual locate is running and the voice
		// switch is on.
		if (!hotspotInfoPlatform.isPlaying()				//正在播放，则不开启新的播放
				&& !isLocating								//正在手动定位，不播放语音
				&& voiceswitchIV.isOpen()) {				//语音开关已开启
			hotspotInfoPlatform.playAudio(spot);
			playInfoTV.setVisibility(View.VISIBLE);
			playInfoTV.setText(spot.getName() + "正在播放语音");
		}
		
		// Once playback completes, the platform is dropped so the next spot creates a new one.
		if (hotspotInfoPlatform.isComplete()) {
			hotspotInfoPlatform = null;
			
			playInfoTV.setText(spot.getName() + "语音播放结束");
			// Hides the message one second after the end notice is shown.
			playInfoTV.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					playInfoTV.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}
	/*===================结束===================*/
	
	/*===================语音开关实现===================*/
	VoiceSwitchImageView.OnSwitchListener switchListener = new VoiceSwitchImageView.OnSwitchListener() {
		
		@Override
		public void onVoiceSwitch(boolean isOpen) {
			// Turning on starts location updates; turning off stops them and stops any audio.
			if (isOpen) {			//开启定位，刷新
				locationManager.startLbs();
			}else {
				locationManager.stopLbs();
				
				//释放HotspotInfoPlatform并停止播放
				if (hotspotInfoPlatform != null) {
					hotspotInfoPlatform.stopAudio();
					hotspotInfoPlatform = null;
					
					playInfoTV.setVisibility(View.GONE);
				}
			}
			// Updates the base class toggle on both paths.
			setLocationToggleOn(isOpen);
		}
	};
	
	/*===================结束===================*/
}
