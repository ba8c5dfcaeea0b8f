/*
 * Loads a single object from one URL for an ObjRequest through Volley, with no refresher or
 * paging. handle shows cached data and sends the reset request when the network is up; with keeped
 * set it only shows default data. Responses and errors go straight back to the ObjRequest, tagged
 * WHAT_RESET.
 */
package com.drabenia.ralmefen.volley.manager;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyLog;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.volley.RequestListener;
import com.drabenia.ralmefen.volley.StringRequest;

public class ObjRequestManager {

	private AppContext app = AppContext.getInstance();
	private ObjRequest objRequest;

	public ObjRequestManager(ObjRequest objRequest) {
		this.objRequest = objRequest;
	}

	public void handle(boolean keeped, int method) {
		handle(keeped, method, null);
	}

	public void handle(boolean keeped, final int method, final ArrayMap<String, String> params) {

		if (!keeped) {
			objRequest.showCacheData(); // 首次显示缓存数据
			if (app.isNetworkConnected()) {
				ayncLoad(method, objRequest.resetData(), params, ObjRequest.WHAT_RESET); // 请求服务器
			} else {
				UIHelper.showToastShort(app, app.getString(R.string.network_not_connected));
			}
		} else {
			objRequest.showDefaultData();
		}
	}

	/**
	 * 异步加载数据
	 * 
	 * @param method
	 *            请求方式
	 * @param what
	 *            请求标识
	 */
	private void ayncLoad(int method, String url,
			ArrayMap<String, String> params, int what) {
		// A method other than GET or POST sends nothing.
		switch (method) {
		case Request.Method.GET:
			doGet(url, what);
			break;
		case Request.Method.POST:
			doPost(url, params, what);
			break;
		}
	}

	public void doGet(String url, int what) {
		UIHelper.log(String.format("doGet(). url:%s  what:%d", url, what));
		// An empty or null URL sends nothing and reports nothing to objRequest.
		if (!TextUtils.isEmpty(url)) {
			StringRequest stringRequest = new StringRequest(Method.GET, url,
					listener);
			// The manager itself is passed to addRequestQueue, matching the object cancelRequest
			// hands to cancelRequestQueue.
			app.addRequestQueue(what, stringRequest, false, this);
		}
	}

	public void doPost(String url, ArrayMap<String, String> params, int what) {

		if (!TextUtils.isEmpty(url)) {
			UIHelper.log(String.format("doPost(). url:%s params:%s what:%d", url, params, what));
			StringRequest stringRequest = new StringRequest(Method.POST, url,
					listener);
			stringRequest.putParams(params);
			app.addRequestQueue(what, stringRequest, false, this);
		}
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			// Unlike onError, this does not catch exceptions thrown by objRequest.onSuccess.
			objRequest.onSuccess(what, response);
		}

		@Override
		protected void onError(int what, int code, String message) {
			try {
				objRequest.onError(what, code, message);
			} catch (Exception e) {
				VolleyLog.d("%d errors: %s", what, e.toString());
			}
		}
	};

	public void cancelRequest() {
		app.cancelRequestQueue(this);
	}

}
