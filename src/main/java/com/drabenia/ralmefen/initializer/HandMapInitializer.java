/*
 * Syncs hand map records for one area into the local ORMLite database, keeping that area's sync
 * marker on its Area row. setAreaId must be called before the request runs: showCacheData reads
 * the Area row with that id to get the marker, and resetData puts both the id and the marker in
 * the URL. On a success reply the hand maps are saved, and if no save threw, the Area row's
 * SYNCDATE is set to the server's now value for the next run.
 */
package com.drabenia.ralmefen.initializer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.List;

public class HandMapInitializer implements Initializer, ObjRequest {
	private DBHelper dbHelper;
	private InitializeListener listener;
	private SharedPreferences sp;
	private ObjRequestManager manager;
	private int areaId;
	private int initCode;
	private String handMapSyncDateStr;
	private boolean handMapSaveFailed;

	public HandMapInitializer(Context context, int initCode,
			InitializeListener listener) {
		sp = AppContext.getInstance().getPublicPreference();
		manager = new ObjRequestManager(this);
		dbHelper = LocalDBHelper.getInstance();
		this.initCode = initCode;
		this.listener = listener;
	}
	
	/**
	 * areaId stays 0 until this is called.
	 */
	public void setAreaId(int areaId){
		this.areaId = areaId;
	}

	@Override
	public void startInitializing() {
		manager.handle(false, 0);
	}

	@Override
	public void cancelInitializing() {
		manager.cancelRequest();
	}

	@Override
	public void releasInitializing() {
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	@Override
	public void showCacheData() {
		try {
			List<Area> areas = dbHelper.getDao(Area.class).queryBuilder()
					.where().eq("id", areaId).query();
			// An empty SyncDate, or any query failure, falls back to the fixed default marker; an
			// empty result list makes get(0) throw, and the catch maps that to the default as
			// well.
			if (TextUtils.isEmpty(areas.get(0).getSyncDate())) {
				handMapSyncDateStr = "20141231000000";
			} else {
				handMapSyncDateStr = areas.get(0).getSyncDate();
			}
		} catch (Exception e) {
			handMapSyncDateStr = "20141231000000";
			e.printStackTrace();
		}
	}

	@Override
	public void showDefaultData() {
	}

	@Override
	public String resetData() {
		return AppConfig.getURL("data!sync")
				+ ParameterUtil.getParamsStr("syncDate", handMapSyncDateStr, "appId",
						AppConfig.CONF_APPID, "areaId", String.valueOf(areaId));
	}

	@Override
	public void onSuccess(int what, String response) {
		switch (what) {
		case 1001:
			ParseUtil parseUtil = new ParseUtil(response);
			if (parseUtil.getString("result").equals("success")) {
				String data = parseUtil.getString("data");
				String root = parseUtil.getString("root", data);
				String now = parseUtil.getString("now", data);
				// The preference marker is written before the save and whatever its outcome; only
				// the Area row's SYNCDATE is held back when a save fails.
				sp.edit().putString("HandMapSyncDateStr", parseUtil.getString("now", data)).apply();
				String handmap = parseUtil.getString("handmap", root);

				// The flag is reset on each reply, so a failure from an earlier reply cannot block
				// this one.
				handMapSaveFailed = false;
				if (!TextUtils.isEmpty(handmap)) {
					Parser<HandMap> parser = new Parser<HandMap>();
					List<HandMap> handMaps = parser.parseListFromJson(handmap,
							HandMap.class);
					saveHandMapDatas(handMaps);
				}
				// The area's marker moves forward only when the reply had a now value and no save
				// threw; an update error is only printed.
				if(now != null && !handMapSaveFailed){
					try {
						UpdateBuilder updateBuilder = dbHelper.getDao(Area.class).updateBuilder();
						updateBuilder.where().eq("ID", areaId);
						updateBuilder.updateColumnValue("SYNCDATE", now);
						updateBuilder.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// This is reached for every 1001 reply, including one whose result is not success, so
			// the listener is told the init finished.
			listener.onInitFinish(initCode);
			break;
		}
	}

	@Override
	public void onError(int what, int code, String message) {
		listener.onInitFail(initCode);
	}

	private void saveHandMapDatas(List<HandMap> handMaps) {
		try {
			Dao<HandMap, Integer> dao = dbHelper.getDao(HandMap.class);
			for (HandMap handMap : handMaps) {
				dao.createOrUpdate(handMap);
			}
		} catch (Exception e) {
			// The failure is recorded instead of thrown, so onSuccess can decide whether to
			// advance the area's marker.
			handMapSaveFailed = true;
			e.printStackTrace();
		}
	}
}
