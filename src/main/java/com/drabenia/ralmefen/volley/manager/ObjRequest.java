/*
 * Callbacks a screen implements for ObjRequestManager: it supplies one URL through resetData and
 * receives the response or error tagged WHAT_RESET.
 */
package com.drabenia.ralmefen.volley.manager;

/**
 * Object 回调
 * 
 */
public interface ObjRequest {

	/* 重新加载 */
	public final static int WHAT_RESET = 1001;

	/* 错误码 */
	public final static int CODE_ERROR = -1;

	// 显示缓存数据
	public void showCacheData();

	// 显示默认数据
	public void showDefaultData();

	// 重新加载
	public String resetData();

	public void onSuccess(int what, String response);

	public void onError(int what, int code, String message);
}
