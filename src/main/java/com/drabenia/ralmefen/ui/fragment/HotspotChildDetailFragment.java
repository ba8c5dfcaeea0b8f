/*
 * Reuses the hotspot detail screen for a child spot, differing only in initViews, which hides the
 * child-spot shortcut and the activity's second button; every other override just calls the
 * parent.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 热门景点子项详情
 * 
 */
public class HotspotChildDetailFragment extends HotspotDetailFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// btn2's visibility is also set in the parent's iniData, from the spot's type.
		zijingdian.setVisibility(View.GONE);
		activity.btn2.setVisibility(View.GONE);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void showCacheData() {
		super.showCacheData();
	}

	@Override
	public void showDefaultData() {
		super.showDefaultData();
	}

	@Override
	public void onSuccess(int what, String response) {
		super.onSuccess(what, response);
	}

	@Override
	public void onError(int what, int code, String message) {
		super.onError(what, code, message);
	}
}
