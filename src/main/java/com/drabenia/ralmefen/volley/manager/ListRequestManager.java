/*
 * Connects a ListRequest to a ListRefresher and sends its URLs through Volley. handle registers
 * refresher callbacks that turn a pull-down into a reset request and a last-item event into a
 * load-more request for a page number. Unless keeped is set, it then shows cached data and sends
 * the first reset request when the network is up. Every response or error goes to the ListRequest
 * first and then ends the refresher's matching loading state, chosen by its what code. The method
 * and params of the last handle call are kept for reRefresh.
 */
package com.drabenia.ralmefen.volley.manager;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyLog;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.volley.RequestListener;
import com.drabenia.ralmefen.volley.StringRequest;

/**
 * 下拉刷新请求管理器
 */
public class ListRequestManager<T extends View> {

	private AppContext app = AppContext.getInstance();
	private ListRequest listRequest;
	private ListRefresher<T> listRefresher;
	private int method = Request.Method.GET;
	private ArrayMap<String, String> params;

	public ListRequestManager(ListRequest listRequest) {
		this.listRequest = listRequest;
	}
	
	public void handle(boolean keeped, int method, ListRefresher<T> listRefresher) {
		handle(keeped, method, null, listRefresher);
	}

	public void handle(boolean keeped, final int method, final ArrayMap<String, String> params, ListRefresher<T> listRefresher) {
		
		this.listRefresher = listRefresher;
		this.method = method;
		this.params = params;
		listRefresher.setOnRefreshListener(new ListRefresher.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ayncLoad(method, listRequest.resetData(), params, ListRequest.WHAT_RESET); // 请求服务器
			}

			@Override
			public void loadMore(int pageIndex) {
				ayncLoad(method, listRequest.loadMoreData(pageIndex), params, ListRequest.WHAT_LOADMORE);
			}

		});
		
		// With keeped set, both the cache and the network are skipped and only default data is
		// asked for.
		if (!keeped) {
			listRequest.showCacheData(); // 首次显示缓存数据
			if (app.isNetworkConnected()) {
				// startRefreshing only shows the refreshing state (of a list view with data); the
				// reset load is sent here.
				listRefresher.startRefreshing();
				ayncLoad(method, listRequest.resetData(), params, ListRequest.WHAT_RESET); // 请求服务器
			} else {
				UIHelper.showToastShort(app, app.getString(R.string.network_not_connected));
			}
		} else {
			listRequest.showDefaultData();
		}
	}
	
	public void reRefresh(){
		listRefresher.startRefreshing();
		// Reloads with the method and params given to the last handle call.
		ayncLoad(method, listRequest.resetData(), params, ListRequest.WHAT_RESET);
	}
	
	/**
	 * 异步加载数据
	 * @param method 请求方式
	 * @param what 请求标识
	 */
	private void ayncLoad(int method,String url, ArrayMap<String, String> params, int what){
		// A method other than GET or POST sends nothing and leaves the refresher state as it is.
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

		// An empty or null URL ends both loading states at once, so neither the refresh view nor
		// the footer is left in its loading state.
		if (TextUtils.isEmpty(url)) {
			listRefresher.finishRefreshing();
			listRefresher.finishLoadingMore();
		} else {
			StringRequest stringRequest = new StringRequest(Method.GET, url,
					listener);
			// The manager itself is passed to addRequestQueue, the same object cancelRequest later
			// hands to cancelRequestQueue.
			app.addRequestQueue(what, stringRequest, false, this);
			UIHelper.log(String.format("ListRequestManager.doGet(). %s %d", url, what));
		}
	}

	public void doPost(String url, ArrayMap<String, String> params, int what) {
		
		if (TextUtils.isEmpty(url)) {
			listRefresher.finishRefreshing();
			listRefresher.finishLoadingMore();
		} else {
			StringRequest stringRequest = new StringRequest(Method.POST, url,
					listener);
			stringRequest.putParams(params);
			app.addRequestQueue(what, stringRequest, false, this);
			UIHelper.log(String.format("ListRequestManager.doPost(). %s %d", url, what));
		}
	}

	private RequestListener<String> listener = new RequestListener<String>() {

		@Override
		protected void onSuccess(int what, String response) {
			try {
				if (AppContext.getInstance().isDebugMode())
					VolleyLog.d("%d: %s", what, response);
				listRequest.onSuccess(what, response);
			} catch (Exception e) {
				// A failure in the screen's handler is reported as CODE_ERROR through onError,
				// which also ends the matching loading state.
				VolleyLog.e("%d errors: %s", what, e.toString());
				onError(what, ListRequest.CODE_ERROR, e.toString());
			}
			// Runs after the handler, so data the handler puts in the adapter is included when the
			// refresher recounts.
			switch (what) {
			// 重新加载
			case ListRequest.WHAT_RESET:
				listRefresher.finishRefreshing();
				break;

			// 加载更多
			case ListRequest.WHAT_LOADMORE:
				listRefresher.finishLoadingMore();
				break;
			}

		}

		@Override
		protected void onError(int what, int code, String message) {
			// Exceptions from the screen's error handler are only logged, so the loading state
			// below is still ended.
			try {
				listRequest.onError(what, code, message);
			} catch (Exception e) {
				VolleyLog.d("%d errors: %s", what, e.toString());
			}

			switch (what) {
			// 重新加载
			case ListRequest.WHAT_RESET:
				listRefresher.finishRefreshing();
				break;

			// 加载更多
			case ListRequest.WHAT_LOADMORE:
				listRefresher.finishLoadingMore();
				break;
			}
		}
	};

	public void cancelRequest() {
		app.cancelRequestQueue(this);
	}

}
