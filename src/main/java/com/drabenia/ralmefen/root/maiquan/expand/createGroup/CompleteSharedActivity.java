/*
 * Shows the summary of a newly created group (name, date, destination cities and group code) taken
 * from the starting intent, offers invite actions, and asks the server for scenic spots
 * recommended for the group. When that recommendation reply succeeds with at least one province, a
 * full-screen popup lists them through CompleteSharedAdapter, which writes each switch change back
 * into the same recommends list. Submitting the popup sends one batch attention request built from
 * that list. Both back and complete open RootActivity instead of finishing this screen. The
 * DBRegion table in the in-memory database is created once and emptied on every resume.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.oplatform.ShareImpl;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region.DBRegion;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.webview.ShowInWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompleteSharedActivity extends BaseActivity implements Net.OnResponse, View.OnClickListener {
	ImageView back;
	private TextView complete;
	private TextView tile;
	private TextView date;
	private TextView cities;
	private TextView groupCode;
	private TextView howInvite;
	private TextView duanxinInvite;
	private TextView weixinInvite;
	/**
	 * One listener serves both invite buttons, and each share outcome only shows a short toast.
	 */
	private ShareImpl share = new ShareImpl(new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			UIHelper.showToastShort(CompleteSharedActivity.this, "分享成功");
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			UIHelper.showToastShort(CompleteSharedActivity.this, "分享失败");
		}

		@Override
		public void onCancel(Platform platform, int i) {
			UIHelper.showToastShort(CompleteSharedActivity.this, "取消分享");
		}
	});
	CoreService service;
	DBHelper memdb;
	Net net;
	private PopupWindow popupWindow;
	ExpandableListView listView;
	CompleteSharedAdapter adapter;
	/**
	 * Filled only by the 2027 reply and passed by reference to the adapter, so the popup's switch
	 * changes are exactly what the submit handler reads.
	 */
	private List<JProvince> recommends = new ArrayList<>();
	private List<JScenic> changes = new ArrayList<>();
	private static boolean showPopupWindow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_complete);
		showPopupWindow = true;
		back = (ImageView) findViewById(R.id.back);
		complete = (TextView) findViewById(R.id.complete);
		tile = (TextView) findViewById(R.id.tile);
		date = (TextView) findViewById(R.id.date);
		cities = (TextView) findViewById(R.id.citys);
		groupCode = (TextView) findViewById(R.id.group_code);
		howInvite = (TextView) findViewById(R.id.how_invite);
		duanxinInvite = (TextView) findViewById(R.id.duanxing_invite);
		weixinInvite = (TextView) findViewById(R.id.weixing_invite);
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		howInvite.setOnClickListener(this);
		duanxinInvite.setOnClickListener(this);
		weixinInvite.setOnClickListener(this);
		// The starting intent must carry a Bundle under "Bundle" holding groupname, date, tocity,
		// groupcode and groupid; without it the next line throws NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		tile.setText(bundle.getString("groupname"));
		date.setText(bundle.getString("date"));
		cities.setText(bundle.getString("tocity"));
		groupCode.setText(bundle.getString("groupcode"));
		net = new Net(this);
		service = net.coreService();
		memdb = AppContext.getInstance().getMemdb();
		memdb.createTable(DBRegion.class);
		// Request code 2027 routes the reply to the recommendation branch of onSuccess, and the
		// call needs a logged-in user from TokenUtils.
		net.call(service.recommendScenic(TokenUtils.user().getId(), bundle.getString("groupid")), 2027);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the freshly created table is emptied on
		// first display and again each time the screen returns to the foreground.
		memdb.truncate(DBRegion.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
			// Falls through, so complete behaves exactly like back.
			case R.id.complete:
				onBackPressed();
				break;
			case R.id.how_invite:
				Intent intent = new Intent(this, ShowInWeb.class);
				intent.putExtra("url", AppConfig.getHost() + "chat/chat_help.html");
				startActivity(intent);
				break;
			case R.id.weixing_invite:
				// The SDK is initialised on every tap before sharing, and the intent carries the
				// share title, text, image and link as extras.
				ShareSDK.initSDK(this);
				Intent intent1 = new Intent();
				intent1.putExtra("shareTitle", "出游群");
				intent1.putExtra("shareText", "欢迎加入（分享自@麦扑旅游）");
				intent1.putExtra("shareWebImage", "");
				intent1.putExtra("shareUrl", "cn.bing.com");
				share.toWechat(this, intent1);
				break;
			case R.id.duanxing_invite:
				ShareSDK.initSDK(this);
				Intent intent2 = new Intent();
				intent2.putExtra("shareTitle", "出游群");
				intent2.putExtra("shareText", "欢迎加入（分享自@麦扑旅游）");
				share.toShortMessage(this, intent2);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, RootActivity.class);
		intent.putExtra("from", getClass().getName());
		startActivity(intent);
	}

	private void popupSpotListWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_complete_shared, null);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView submit = (TextView) v.findViewById(R.id.submit);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.cancel:
						popupWindow.dismiss();
						break;
					case R.id.submit: // 批量提交
						// Builds one entry for every scenic spot in every province, not only the
						// changed ones, so provinces with 3 and 2 spots give 5 objects, each with
						// status 1 if switched on and 0 if off.
						JSONArray array = new JSONArray();
						for (JProvince recommend : recommends) {
							for (JScenic scenic : recommend.getScenics()) {
								JSONObject object = new JSONObject();
								object.put("memberId", TokenUtils.user().getId());
								object.put("status", scenic.isAttention() ? 1 : 0);
								object.put("targetType", 4);
								object.put("targetId", scenic.getHotspot_id());
								array.add(object);
							}
						}
						// Sent as one JSON string under request code 2037, and the popup closes
						// right away without waiting for the reply.
						net.call(service.batchAttention(array.toJSONString()), 2037);
						popupWindow.dismiss();
						break;
				}
			}
		};
		cancel.setOnClickListener(listener);
		submit.setOnClickListener(listener);
		listView = (ExpandableListView) v.findViewById(R.id.city_listview);
		adapter = new CompleteSharedAdapter(this, recommends);
		listView.setAdapter(adapter);
		// The fourth argument makes the popup focusable so it takes input, and MATCH_PARENT in
		// both directions covers the whole screen.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup's own views.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.track_dim_bg));
		popupWindow.showAtLocation(getRootView(), Gravity.START, 0, 0);
		showPopupWindow = false;
	}

	@Override
	public void onSuccess(String json, int what) {
		JSONObject jsonObject = JSON.parseObject(json);
		// getString returns null when "result" is absent, so such a reply throws here, and any
		// other result value is ignored.
		if (jsonObject.getString("result").equals("success")) {
			switch (what) {
				case 2027:
					// addAll appends to the list the adapter shares, and the popup opens only when
					// at least one province arrived.
					recommends.addAll(JSON.parseArray(jsonObject.getJSONObject("data").getString("recommend"), JProvince.class));
					if (recommends.size() > 0) {
						popupSpotListWindow();
					}
					break;
			}
		}
	}

	/**
	 * Failed requests are ignored, so no popup appears and nothing is shown to the user.
	 */
	@Override
	public void onFailed(String result, int what) {

	}
}
