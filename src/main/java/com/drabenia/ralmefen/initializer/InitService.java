/*
 * Service that asks the server for the latest app version info once, when it is created, and
 * caches the answer. onCreate calls checkUpdate, which queues a request through AppContext with
 * what code 1002. The listener parses the version object from the reply's data, stores it under
 * APP_SYSTEM_UPDATE and stops the service. The binder only hands this instance to callers in the
 * same package.
 */
package com.drabenia.ralmefen.initializer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.bean.UpdateInfo;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.RequestListener;
import com.drabenia.ralmefen.volley.StringRequest;

public class InitService extends Service {
	private AppContext app;
	private InitBinder mBinder;

	public InitService() {
		app = AppContext.getInstance();
		mBinder = new InitBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		checkUpdate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class InitBinder extends Binder {
		InitService getService() {
			return InitService.this;
		}
	}

	public void checkUpdate() {
		// get request
		String url = AppConfig.getURL("soft_manage!version");
		url += ParameterUtil.getParamsStr("osType", "1", "appType", "1");
		StringRequest request = new StringRequest(0, url, listener);
		// 1002 is the what code that the listener's switch matches.
		app.addRequestQueue(1002, request, false, 5000,
				false, this);
	}

	/**
	 * The listener is assigned during construction, so it is already set when onCreate calls
	 * checkUpdate.
	 */
	RequestListener<String> listener = new RequestListener<String>() {
		@Override
		protected void onSuccess(int what, String response) {
			switch (what) {
			case 1002:
				ParseUtil parseUtil = new ParseUtil(response);
				if (parseUtil.getString("result").equals("success")) {
					String data = parseUtil.getString("data");
					Parser<UpdateInfo> parser = new Parser<UpdateInfo>();
					UpdateInfo updateInfo = parser.parseObjectFromJson(
							parseUtil.getString("version", data),
							UpdateInfo.class);
					app.saveObject("APP_SYSTEM_UPDATE", updateInfo);
					stopSelf();
				}
				break;
			}
		}

		@Override
		protected void onError(int what, int code, String message) {
			// An error also ends the service, and nothing is cached.
			stopSelf();
		}
	};
}
