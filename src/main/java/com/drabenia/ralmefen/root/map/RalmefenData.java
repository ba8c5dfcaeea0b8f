/*
 * Loads scenic-area data from the server into an in-memory database and keeps each area's detail
 * JSON in a local database. initialize posts a request for every area's basic record (request code
 * 2016), and onSuccess stores those records and broadcasts that basic data is ready.
 * loadCityDetailScenicInfo then walks one city's areas, either requesting detail (code 2017) or
 * reparsing stored JSON. Each parsed, empty or failed area goes through checkComplete, which
 * counts toward the city's area total and broadcasts once it is reached. save writes the detail
 * JSON gathered from downloads into the local database.
 */
package com.drabenia.ralmefen.root.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.root.map.json.POIPolygonCoordinate;
import com.drabenia.ralmefen.root.map.json.Route;
import com.drabenia.ralmefen.root.map.json.RouteCoordinate;
import com.drabenia.ralmefen.root.map.json.ScenicBasicInfo;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.root.map.json.ScenicJSON;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for its own ObjRequestManager, so every server reply arrives in onSuccess
 * or onError tagged with its request code.
 */
public class RalmefenData implements ObjRequest{
	// 跳转到某个景点的游览内核界面，0为不跳转
	private int toScenic = 0;
	// 跳转到某个城市的游览内核界面，NULL时不跳转
	private String loadingCity;
	/**
	 * Detail JSON downloaded in this process, waiting for save(); reparsed stored JSON is not
	 * added here.
	 */
	private List<ScenicJSON> jsons = new ArrayList<ScenicJSON>();
	/**
	 * Number of areas in the city being loaded; checkComplete compares counter against it.
	 */
	private int destAmounts = 0;	
	// 城市详细信息加载完成计数
	private int counter = 0;
	private ObjRequestManager objRequestManager;
	/**
	 * localDB keeps detail JSON between runs; memoryDB holds the parsed basic records, points,
	 * polygons and routes.
	 */
	private DBHelper localDB;
	private DBHelper memoryDB;

	private static RalmefenData instance;

	private RalmefenData() {
		objRequestManager = new ObjRequestManager(this);
		localDB = AppContext.getInstance().getLocaldb();
		memoryDB = AppContext.getInstance().getMemdb();
	}

	/**
	 * The list, and counter below, are changed through methods synchronized on this instance.
	 */
	private synchronized void addJsons(ScenicJSON scenicJSON) {
		jsons.add(scenicJSON);
	}
	
	private synchronized void counterIncrease() {
		counter++;
	}

	private synchronized int getCounter() {
		return counter;
	}
	
	/**
	 * Creates the single instance on first call; the constructor takes both databases from
	 * AppContext, so AppContext must be ready by then.
	 */
	public static RalmefenData getInstance() {
		if (instance == null)
			instance = new RalmefenData();
		return instance;
	}

	public void initialize() {
		UIHelper.log(String.format("[%s] 开始加载数据.", StringHelper.getTimeString()));
		downloadScenicBasicData();
	}

	/**
	 * Deletes rows with the same scenicId before creating each record, so repeated saves leave one
	 * row per area; the final query only logs the table's row count.
	 */
	public void save() {
		try {
			for (ScenicJSON json : jsons) {
				DeleteBuilder db = localDB.getTable(ScenicJSON.class).deleteBuilder();
				db.where().eq("scenicId", json.getScenicId());
				db.delete();
				localDB.getTable(ScenicJSON.class).create(json);
			}
			List<ScenicJSON> res = localDB.getTable(ScenicJSON.class).queryForAll();
			UIHelper.log(String.valueOf(res.size()));
		} catch (Exception e) {
			UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
		}
	}

	// 获取所有景区数据.
	private void downloadScenicBasicData() {
		String interfaceName = "chat!GetHotSpot";
		ArrayMap<String, String> paramsMap = ParameterUtil.getParamsMap(interfaceName, "userId", "0");
		// Request code 2016 makes onSuccess route the reply to basic-data parsing.
		objRequestManager.doPost(AppConfig.getURL(interfaceName), paramsMap, 2016);
	}

	// 获取单个详细的景区数据.
	private void downloadScenicDetailData(int scenicId, String lastUpdateTime) {
		String interfaceName = "hotspot!GetSingleSecent";
		ArrayMap<String, String> paramsMap = ParameterUtil.getParamsMap(interfaceName, 
				"id", String.valueOf(scenicId),
				"appId", "1",
				"tempDate", lastUpdateTime);
		// Request code 2017 makes onSuccess route the reply to detail parsing with saving on.
		objRequestManager.doPost(AppConfig.getURL(interfaceName), paramsMap, 2017);
	}

	// 解析单个景区的详细信息
	private void parseScenicDetailData(String json, boolean isSave) {
		// run() is called directly, so parsing happens on the calling thread, not a new one.
		new InnerThread(json, isSave).run();
	}
	
	/**
	 * Parses one area's detail JSON: stops early when data or scenic is missing, optionally queues
	 * the raw JSON for saving, then stores each point along with its polygons.
	 */
	class InnerThread {
		String json;
		boolean isSave;
		InnerThread(String json, boolean isSave) {
			this.json = json;
			this.isSave = isSave;
		}
		
		public void run() {
			JSONObject root = JSON.parseObject(json);
			// A non-success result returns without calling checkComplete, so that area is not
			// counted.
			if (!root.getString("result").equals("success")) return;
			JSONObject data = root.getJSONObject("data");
			if (data == null) {
				checkComplete(AppContext.getInstance().getResources().getString(R.string.scenic_is_null));
				return;
			}
			root = data.getJSONObject("scenic");
			if (root == null) {
				checkComplete(AppContext.getInstance().getResources().getString(R.string.scenic_is_null));
				return;
			}
			if (isSave) {
				// 将json对象存入jsons列表
				ScenicJSON sj = new ScenicJSON();
				sj.setCityName(root.getString("cname"));
				sj.setScenicId(root.getInteger("id"));
				// The server's "now" value becomes the stored timestamp, later compared against
				// the area's update date.
				sj.setTimestamp(data.getString("now"));
				sj.setJson(json);
				addJsons(sj);
			}
			JSONArray POIArray = root.getJSONArray("pointses");
			// A missing pointses array counts the area and returns here.
			if (POIArray == null) {
				checkComplete(AppContext.getInstance().getResources().getString(R.string.city_load_over));
				return;
			}
			
			for (int j = 0; j < POIArray.size(); j++) {
				ScenicDetailInfo poi = POIArray.getObject(j, ScenicDetailInfo.class);

				// Type 1 marks the area's own entry; it gets the area's exturl and loads the
				// area-level polygons and tour routes.
				if (poi.getType() == 1) {
					// 处理当前景区的边界数据，多边形数据
					// 设置景区导览地址，用于用户单击介绍时显示
					poi.setExturl(root.getString("exturl"));
					// 保存多边形数据
					loadPolygon(root.getJSONArray("polygons"));
					// 保存导游线路数据
					loadRoute(root.getJSONArray("hotspotLinesList"));
				} else {
					// 处理当前POI的边界数据，多边形数据
					// 保存多边形数据
					loadPolygon(POIArray.getJSONObject(j).getJSONArray("polygons"));
				}
				// 设置城市名称
				poi.setCname(loadingCity);
				// 保存POI数据
				memoryDB.write(ScenicDetailInfo.class, poi);
			}
			// Reached once per area, after all its points are stored.
			checkComplete(AppContext.getInstance().getResources().getString(R.string.city_load_over));
		}
	}

	// 加载多边形数据
	private void loadPolygon(JSONArray polygons) {
		// A null array stores nothing; an exception while creating rows is logged and stops the
		// remaining rows.
		if (polygons == null) return;
		try {
			for (int k = 0; k < polygons.size(); k++) {
				POIPolygonCoordinate poly = polygons.getObject(k, POIPolygonCoordinate.class);
				memoryDB.getTable(POIPolygonCoordinate.class).create(poly);
			}
		} catch (Exception e) {
			UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
		}
	}

	// 加载导览路线数据
	private void loadRoute(JSONArray routeArray) {
		if (routeArray == null) return;
		try {
			for (int i = 0; i < routeArray.size(); i++) {
				Route route = routeArray.getObject(i, Route.class);
				memoryDB.getTable(Route.class).create(route);
				// Coordinates come from the same route's raw JSON object and are stored as
				// separate RouteCoordinate rows; a route without coordinateList is kept with none.
				JSONArray routeCoordinateArray = routeArray.getJSONObject(i).getJSONArray("coordinateList");
				if (routeCoordinateArray == null) continue;
				for (int j = 0; j < routeCoordinateArray.size(); j++) {
					RouteCoordinate rc = routeCoordinateArray.getObject(j, RouteCoordinate.class);
					memoryDB.getTable(RouteCoordinate.class).create(rc);
				}
			}
		} catch (Exception e) {
			UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
		}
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
	public void onSuccess(int what, String result) {
		// Non-success replies are dropped for both request codes; a detail reply still counts its area.
		JSONObject json = JSON.parseObject(result);
		if (!json.getString("result").equals("success")) {
			if (what == 2017)
				checkComplete(AppContext.getInstance().getResources().getString(R.string.scenic_is_null));
			return;
		}
		switch (what) {
		case 2016:
			try {
				// 解析全部景区基本数据
				List<ScenicBasicInfo> ghotspots = JSON.parseArray(json.getJSONObject("data").getString("ghotspots"), ScenicBasicInfo.class);
				for (ScenicBasicInfo sbi : ghotspots)
					memoryDB.getTable(ScenicBasicInfo.class).create(sbi);
				//发送全部景区加载完成的广播,作为执行后续操作的标志
				Intent intent = new Intent();
				// The action comes from a string resource, so receivers must register for that
				// same resource value.
				intent.setAction(AppContext.getInstance().getResources().getString(R.string.scenic_basic_info_load_over));
				AppContext.getInstance().sendBroadcast(intent);
			} catch (Exception e) {
				UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + e.toString());
			}
			break;
		case 2017:
			// The whole reply is reparsed inside InnerThread with isSave true, so downloaded
			// detail is queued for save().
			this.parseScenicDetailData(result, true);
			break;
		}
	}

	@Override
	public void onError(int what, int status, String errorMessage) {
		// Failed detail requests still count toward completion, so the city broadcast can still
		// fire; failed basic requests are only dropped.
		if (what == 2017)
			checkComplete(AppContext.getInstance().getResources().getString(R.string.scenic_is_null));
	}

	/**
	 * The city's area list comes from memoryDB, so basic data must already be loaded; an empty
	 * list sets destAmounts to 0, and then no checkComplete call and no broadcast follow.
	 */
	public void loadCityDetailScenicInfo(String cityName, int scenicId) {
		try {
			loadingCity = cityName;
			toScenic = scenicId;
			//获取指定城市的全部基本数据.
			List<ScenicBasicInfo> sbis = memoryDB.getTable(ScenicBasicInfo.class).queryBuilder().where().eq("cityName", cityName).query();
			//获取指定城市的全部详细数据.
			List<ScenicJSON> sjs = localDB.getTable(ScenicJSON.class).queryBuilder().where().eq("cityName", cityName).query();
			Map<Integer, ScenicJSON> map = new ArrayMap<Integer, ScenicJSON>();
			for (ScenicJSON sj : sjs){
				map.put(sj.getScenicId(), sj);
			}
			destAmounts = sbis.size();
			// Resets progress so checkComplete counts from this call on.
			counter = 0;
			UIHelper.log(String.format("[%s] 共%d个景区", StringHelper.getTimeString(), destAmounts));

			for (ScenicBasicInfo sbi : sbis) {
				// 如果本地没有该景区数据
				if (map.get(sbi.getScenicId()) == null){
					// With no stored JSON, a fixed timestamp string is sent in place of a stored
					// one.
					downloadScenicDetailData(sbi.getScenicId(), "20150101000000");
				}
				// 如果本地数据过时则重新请求数据, 否则加载本地已有数据.
				else if (StringHelper.compareTimeString(sbi.getUpdateDate(),map.get(sbi.getScenicId()).getTimestamp()) == 1) {
					// Stored JSON exists but compareTimeString returned 1 for the server's update
					// date against its timestamp, so detail is requested with that timestamp.
					downloadScenicDetailData(sbi.getScenicId(),map.get(sbi.getScenicId()).getTimestamp());
				}
				else
				{
					// Areas that need no request are parsed from stored JSON without being queued
					// for saving again.
					parseScenicDetailData(map.get(sbi.getScenicId()).getJson(), false);
				}
			}
		}
		catch (Exception e) {
			UIHelper.log("[" + Thread.currentThread().getStackTrace()[2].getFileName() + "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]"+ e.toString());
		}
	}

	private void checkComplete(String broadcastName) {
		counterIncrease();
		UIHelper.log(String.format("[%s] 第%d个景区解析完成.", StringHelper.getTimeString(), getCounter()));

		// Example: with destAmounts 3, the third call broadcasts, using whichever name that last
		// call passed, so the action is scenic_is_null if the last area failed.
		if (getCounter() == destAmounts) {
			UIHelper.log(String.format("[%s]所有景区加载完成!", StringHelper.getTimeString()));

			// 发送完成加载的广播
			Intent intent = new Intent();
			intent.setAction(broadcastName);
			// Receivers get the city name and target area id from these extras.
			intent.putExtra("city", loadingCity);
			intent.putExtra("scenic", toScenic);
			AppContext.getInstance().sendBroadcast(intent);
		}
	}
	
	private void registBroadcastReceiver(){
		//用于接收一些指令性广播
		BroadcastReceiver bc = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Resources resources = AppContext.getInstance().getResources();
				String action = intent.getAction();
				if (action.equals(resources.getString(R.string.scenic_parse_over))){
					
				}
				else if (action.equals(resources.getString(R.string.save_scenic_json))) {
					
				}
			}
		};
		
	}
}
