/*
 * Downloads area records from the sync endpoint, writes them into the local ORMLite database, and
 * tells an InitializeListener whether it finished or failed. startInitializing hands the work to
 * an ObjRequestManager built around this object, whose ObjRequest callbacks supply the URL and
 * receive the reply. The request carries the sync marker that showCacheData reads from
 * preferences, and a successful save replaces that marker.
 */
package com.drabenia.ralmefen.initializer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.List;

public class AreaInitializer implements Initializer, ObjRequest {
	private DBHelper dbHelper;
	private InitializeListener listener;
	private SharedPreferences sp;
	private ObjRequestManager manager;
	private int initCode;
	private String areaSyncDateStr;

	public AreaInitializer(Context context, int initCode,
			InitializeListener listener) {
		sp = AppContext.getInstance().getPublicPreference();
		manager = new ObjRequestManager(this);
		dbHelper = LocalDBHelper.getInstance();
		this.initCode = initCode;
		this.listener = listener;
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
		// Setting dbHelper to null turns a second call into a no-op, so the helper is released
		// only once.
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	@Override
	public void showCacheData() {
		areaSyncDateStr = sp.getString("AreaSyncDateStr", "20141231000000");
	}

	@Override
	public void showDefaultData() {
	}

	@Override
	public String resetData() {
		// areaSyncDateStr is set only by showCacheData, so that must run first, or the syncDate
		// parameter is built from null.
		return AppConfig.getURL("data!sync")
				+ ParameterUtil.getParamsStr("syncDate", areaSyncDateStr,
						"appId", AppConfig.CONF_APPID);
	}

	@Override
	public void onSuccess(int what, String response) {
		// Only what code 1001 is handled; any other code calls neither listener method.
		switch (what) {
		case 1001:
			ParseUtil parseUtil = new ParseUtil(response);
			if (parseUtil.getString("result").equals("success")) {
				String data = parseUtil.getString("data");
				String root = parseUtil.getString("root", data);
				String area = parseUtil.getString("area", root);
				// The area array sits at data.root.area; when it is missing or empty, the stored
				// marker is left unchanged but the init still counts as finished.
				if (!TextUtils.isEmpty(area)) {
					Parser<Area> parser = new Parser<Area>();
					List<Area> areas = parser
							.parseListFromJson(area, Area.class);
					try {
						saveAreaDatas(areas);
					} catch (IllegalStateException e) {
						listener.onInitFail(initCode);
						return;
					}
					// The new marker is the now field of data, stored under AreaSyncDateStr for
					// the next showCacheData.
					sp.edit()
							.putString("AreaSyncDateStr",
									parseUtil.getString("now", data)).apply();
				}
				listener.onInitFinish(initCode);
			} else {
				listener.onInitFail(initCode);
			}
			break;
		}
	}

	@Override
	public void onError(int what, int code, String message) {
		listener.onInitFail(initCode);
	}

	/**
	 * createOrUpdate inserts or updates each row by id; any exception is rethrown as
	 * IllegalStateException for onSuccess to catch, and rows written before it stay written.
	 */
	private void saveAreaDatas(List<Area> areas) {
		try {
			Dao<Area, Integer> dao = dbHelper.getDao(Area.class);
			for (Area area : areas) {
				dao.createOrUpdate(area);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
}
