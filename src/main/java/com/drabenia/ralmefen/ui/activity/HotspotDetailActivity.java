/*
 * Detail screen for one audio spot. onCreate reads the spot and the user id from the intent's
 * "Bundle" extra and the logged-in user, and iniData shows HotspotDetailFragment with that same
 * bundle. btn3 opens the comment list for the spot. btn4 toggles the favourite by sending a GET
 * through ObjRequestManager with code 1003 (save) or 1004 (cancel). onSuccess matches on that
 * code, updates the btn4 icon and isFaved, and toasts the server's message.
 */
package com.drabenia.ralmefen.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.fragment.HotspotDetailFragment;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

/**
 * 热点详情
 */
public class HotspotDetailActivity extends BaseFragmentActivity implements View.OnClickListener, ObjRequest {

	public Bundle bundle;
	/**
	 * spotId stays 0 when the bundle or its "Spot" entry is absent; userId is taken from the
	 * current token user.
	 */
	public int spotId, userId;
	public TextView btn1;
	public TextView btn2;
	public TextView btn3;
	public TextView btn4;

	public ObjRequestManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every field here is filled before super.onCreate is called.
		userId = TokenUtils.getUser().getId();
		bundle = getIntent().getBundleExtra("Bundle");
		if (bundle != null) {
			AudioSpot audioSpot = (AudioSpot) bundle.getSerializable("Spot");
			spotId = audioSpot != null ? audioSpot.getId() : 0;
		}
		// The manager is given this activity as its ObjRequest, so responses come back to
		// onSuccess and onError with the request code passed to doGet.
		manager = new ObjRequestManager(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContextViewID() {
		return R.layout.activity_placedetail;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		btn1 = (TextView)findViewById(R.id.place_btn1);
		btn2 = (TextView)findViewById(R.id.place_btn2);
		btn3 = (TextView)findViewById(R.id.place_btn3);
		btn4 = (TextView)findViewById(R.id.place_btn4);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Only the comment button (btn3) and the favourite button (btn4) are routed to onClick.
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);
		// Without the intent bundle, no fragment is placed in the container.
		if(null == bundle)return;
		HotspotDetailFragment fragment = new HotspotDetailFragment();
		redirectTo(fragment,bundle,R.id.fragment_container);
	}

	@Override
	public void showCacheData() {

	}

	@Override
	public void showDefaultData() {

	}

	/**
	 * isFaved changes only through setCollected and setUnCollected, so it matches the btn4 icon
	 * after either has run. It decides whether the next btn4 tap saves or cancels, and it starts
	 * as false.
	 */
	private boolean isFaved;
	public void setCollected() {
		Drawable d = getResources().getDrawable(R.mipmap.collect1);
		btn4.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		isFaved = true;
	}

	public void setUnCollected() {
		Drawable d = getResources().getDrawable(R.mipmap.collect);
		btn4.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		isFaved = false;
	}

	@Override
	public String resetData() {
		return null;
	}

	@Override
	public void onSuccess(int what, String response) {
		switch (what){
			// Only a "result" of "success" changes the icon and the flag; the toast is shown
			// whatever the result is.
			case 1003:
				ParseUtil parseUtil = new ParseUtil(response);
				if (parseUtil.getString("result").equals("success")) {
					setCollected();
				}
				String data = parseUtil.getString("data");
				String message = parseUtil.getString("message", data);
				UIHelper.showToastShort(this, message);
				break;
			// This mirrors case 1003 but clears the favourite state instead.
			case 1004:
				parseUtil = new ParseUtil(response);
				if (parseUtil.getString("result").equals("success")) {
					setUnCollected();
				}
				data = parseUtil.getString("data");
				message = parseUtil.getString("message", data);
				UIHelper.showToastShort(this, message);
				break;
		}
	}

	@Override
	public void onError(int what, int statusCode, String error) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.place_btn3:
				Bundle bundle = new Bundle();
				// The comment list receives the spot id under "targetId", or 0 if no spot was
				// supplied.
				bundle.putInt("targetId", spotId);
				UIHelper.startActivity(this, CommentListActivity.class,bundle);
				break;
			case R.id.place_btn4: {
				// If the certification check fails, the method returns and no request is sent.
				if (!AppContext.getInstance().certificated(this)) return;
				// targetType "1" marks the target as a spot; the itinerary screen sends "3" for
				// the same endpoints.
				String params = ParameterUtil.getParamsStr("memberId", String.valueOf(userId),
						"targetId",String.valueOf(spotId),
						"targetType","1");
				// For example, a first tap with isFaved false calls fav!save with code 1003. A
				// successful reply sets isFaved to true, so the next tap calls fav!cancel with
				// code 1004.
				if (!isFaved) {
					String url = AppConfig.getURL("fav!save") + params;
					manager.doGet(url, 1003);
				} else {
					String url = AppConfig.getURL("fav!cancel") + params;
					manager.doGet(url, 1004);
				}
				break;
			}
		}
	}
}
