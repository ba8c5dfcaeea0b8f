/*
 * Screen for booking a guide. It sets the title, makes a start-time row toggle a BottomPopWindow
 * anchored on that row, and starts a request through ObjRequestManager when data is initialised.
 * Replies come back through the ObjRequest callbacks onSuccess and onError, keyed by a request
 * number, and only number 1001 has a case.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.widget.BottomPopWindow;
import com.drabenia.ralmefen.ui.widget.BottomPopWindow.OnChooseListener;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

/**
 * 预约导游activity
 */
public class SubscribeActivity extends BaseActivity implements ObjRequest, View.OnClickListener
{
	private RelativeLayout startTimeRL;
	
	private BottomPopWindow bottomPopWindow;

	private ObjRequestManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The manager is built before super.onCreate, so it already exists if the base setup calls
		// initData, which uses it.
		manager = new ObjRequestManager(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected int getContextViewID()
	{
		return R.layout.activity_subscribe;
	}

	@Override
	public void initActionBar()
	{
		super.initActionBar();
		actionBarHelper.getActionTitleTV().setText("预约导游");
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);

		startTimeRL = (RelativeLayout) findViewById(R.id.start_time);
	}

	@Override
	public void initListeners()
	{
		super.initListeners();
		
		startTimeRL.setOnClickListener(this);
		
		OnChooseListener listener = new OnChooseListener() {

			@Override
			public void onChoose(String result) {
				
			}
		};
		
		// The popup is anchored on startTimeRL, so initViews must run before initListeners;
		// onClick relies on this field being set.
		bottomPopWindow = new BottomPopWindow(activity, startTimeRL, listener );
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
		manager.handle(false, 0);
		
	}

	@Override
	public void showCacheData()
	{
	}

	@Override
	public void showDefaultData()
	{

	}

	@Override
	public String resetData()
	{
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public void onSuccess(int what, String result)
	{
		JSONObject response;
		int status;
		String reason;
		switch (what) {
		case 1001:
			// The reply is expected to be a JSON object with an integer status and a string
			// reason.
			response = JSON.parseObject(result);
			status = response.getInteger("status");
			reason = response.getString("reason");
			

			break;
		}
	}

	@Override
	public void onError(int what, int code, String reason)
	{
		switch (what) {
		case 1001:

			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.start_time:
			bottomPopWindow.toggleWindow();
			break;

		}
	}
}
