/*
 * Callbacks a list screen implements for ListRequestManager: it supplies the reload and per-page
 * URLs and receives each response or error tagged WHAT_RESET or WHAT_LOADMORE.
 */
package com.drabenia.ralmefen.volley.manager;

/**
 * 下拉刷新回调
 * 
 */
public interface ListRequest {

	/* 重新加载 */
	public final static int WHAT_RESET = 1001;
	/* 加载更多 */
	public final static int WHAT_LOADMORE = 1002;

	/* 错误码 */
	public final static int CODE_ERROR = -1;

	// 显示缓存数据
	public void showCacheData();

	// 显示默认数据
	public void showDefaultData();	
	
	// 重新加载
	public String resetData();

	// 加载更多
	public String loadMoreData(int pageIndex);

	public void onSuccess(int what, String response);

	public void onError(int what, int code, String message);
}
