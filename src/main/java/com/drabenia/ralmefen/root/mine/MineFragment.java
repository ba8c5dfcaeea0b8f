/*
 * Drives the "mine" page: a header with the logged-in user's avatar, nickname and signature, and a
 * pull-to-refresh list of the user's favourite scenic spots. The list is loaded through a
 * ListRequestManager, which calls back into resetData and loadMoreData for URLs and into onSuccess
 * with the response. Responses under id 1001 replace the list and those under 1002 append to it.
 * The header is refreshed from TokenUtils on resume and when the fragment is shown again. setPhoto
 * saves a new avatar, uploads it, and on success replaces the single stored user record.
 */
package com.drabenia.ralmefen.root.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.root.discover.NotableScenicDetailActivity;
import com.drabenia.ralmefen.root.gate.DBUser;
import com.drabenia.ralmefen.root.gate.GateActivity;
import com.drabenia.ralmefen.root.mine.track.TrackDataActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.NotableScenicSmallAdapter;
import com.drabenia.ralmefen.ui.widget.UserInfoLayout;
import com.drabenia.ralmefen.ui.widget.alterheader.AlterableImgHeader;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ListRequest{

	protected View headerHolder;
	protected UserInfoLayout userInfoLayout;
	protected View headerV;
	protected AlterableImgHeader alterableImgHeader;

	protected ImageView headIV;
	protected TextView nicknameTV;
	protected TextView signatureTV;
	protected ImageView modifyIV;
	protected ImageView collectionIV;
	protected ImageView downloadIV;
	protected ListView listView;
	protected PullToRefreshListView usercollectionlistview;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;
	private Dialog photoDialog;

	private NotableScenicSmallAdapter adapter;
	/**
	 * Replaced wholesale by each first-page response, so the adapter is given the new list instead
	 * of relying on this reference.
	 */
	private List<NotableScenic> hotSpotList = new ArrayList<NotableScenic>();
	private ParseUtil parseUtil = new ParseUtil();

	private ListRefresher<ListView> refresher;
	private ListRequestManager<ListView> manager;

	private ImageView setting;

	/**
	 * Set once the user opens a detail page and never cleared, so from then on every onStart
	 * reloads the list.
	 */
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head1)
				.showImageForEmptyUri(R.mipmap.head1)
				.showImageOnFail(R.mipmap.head1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Created in onCreate because initData later hands this manager the refresher and starts
		// the first load.
		manager = new ListRequestManager<ListView>(this);
	}

	@Override
	protected View getContextView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		headerV = contextView.findViewById(R.id.header_layout);
		alterableImgHeader = (AlterableImgHeader) contextView
				.findViewById(R.id.header_alterableimg);
		collectionIV = (ImageView) contextView
				.findViewById(R.id.usercollection);
		headIV = (ImageView) contextView.findViewById(R.id.header_headimg);
		downloadIV = (ImageView) contextView.findViewById(R.id.userdownload);
		modifyIV = (ImageView) contextView.findViewById(R.id.usermodify);
		setting = (ImageView) contextView.findViewById(R.id.setting);
		nicknameTV = (TextView) contextView
				.findViewById(R.id.header_nickname_tv);
		signatureTV = (TextView) contextView
				.findViewById(R.id.header_signature_tv);
		usercollectionlistview = (PullToRefreshListView) contextView
				.findViewById(R.id.usercollectionlistview);

		/** 照相选择对话框 **/
		View photoDialogLayout = LayoutInflater.from(activity).inflate(
				R.layout.layout_dialog_photochoose, null);
		photoDialogLayout.findViewById(R.id.camera_btn).setOnClickListener(
				this);
		photoDialogLayout.findViewById(R.id.album_btn).setOnClickListener(this);
		photoDialogLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
		// The dialog is built once and reused; its three buttons route back into this fragment's
		// onClick.
		photoDialog = UIHelper.createBottomDialog(activity, photoDialogLayout);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		collectionIV.setOnClickListener(this);
		headIV.setOnClickListener(this);
		downloadIV.setOnClickListener(this);
		modifyIV.setOnClickListener(this);
		setting.setOnClickListener(this);
		headIV.setOnClickListener(this);
		usercollectionlistview.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		adapter = new NotableScenicSmallAdapter(activity, hotSpotList);
		refresher = new ListRefresher<ListView>(usercollectionlistview,adapter);
		// Starts the first load as a non-append request; the manager pulls the URL from resetData.
		manager.handle(false,0,refresher);
	}

	@Override
	public void onClick(View v) {
		// Every click, including the dialog buttons, is gated on login; a logged-out user is sent
		// to GateActivity and no other action runs.
		if(!TokenUtils.isLogin()){
			startActivity(new Intent(getActivity(), GateActivity.class));
		}else{
		switch (v.getId()) {
			// Each dialog button closes the dialog before acting, so it is not left showing over
			// the camera or gallery screen.
			case R.id.camera_btn /** 照相按钮 **/:
				photoDialog.cancel();
				// 照相
				ImageUtils.takePhoto(activity);
				break;
			case R.id.album_btn /** 从相册选取按钮 **/:
				photoDialog.cancel();
				// 相册选取
				ImageUtils.chosePhoto(activity);
				break;
			case R.id.cancel_btn /** 取消按钮 **/:
				photoDialog.cancel();
				break;
		case R.id.setting:
			// Request code 1010 identifies the settings screen's result to the hosting activity.
			UIHelper.startActivityForResult(activity, SettingActivity.class, 1010);
			break;
		case R.id.header_headimg:
			photoDialog.show();
			break;
		case R.id.usermodify:
			UIHelper.startActivity(activity, UserInfoActivity.class);
			break;
		case R.id.usercollection:
			UIHelper.startActivity(activity,TrackDataActivity.class);
			break;

		}
	}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume, before the header is refilled or cleared according to
		// login state.
		manager.reRefresh();
		if (TokenUtils.isLogin()) {
			refreshData();
		} else {
			cleanData();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A pending avatar is applied only when the fragment becomes visible and a user is logged
		// in.
		if (!hidden && TokenUtils.isLogin()) {
			refreshData();
			// 如果上次已经保存图片，更新当前显示图片
			if (getArguments() != null
					&& getArguments().getBundle("bitmap") != null) {
				Bundle bundle = getArguments().getBundle("bitmap");
				Bitmap bitmap = (Bitmap) bundle.get("data");
				setPhoto(bitmap);
				// Nulling the entry after use means the same bitmap is applied and uploaded only
				// once.
				getArguments().putBundle("bitmap", null);
			}
		}
	}

	private void refreshData() {
		// TokenUtils.user() is assumed non-null here; both callers check isLogin first, apart from
		// the success callback in setPhoto.
		DBUser user = TokenUtils.user();
		imageLoader.displayImage(AppConfig.getHost() + user.getBigImg(),
				headIV, imageOptions);
		nicknameTV.setText(user.getNickName());
		signatureTV.setText(user.getSign());
	}

	private void cleanData() {
		// An empty URI makes the loader show the showImageForEmptyUri placeholder, the default
		// head image set in onCreate.
		imageLoader.displayImage("", headIV, imageOptions);
		nicknameTV.setText("");
		signatureTV.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NotableScenic scenic = (NotableScenic) parent
				.getItemAtPosition(position);
		if (scenic != null) {
			// The scenic id travels to the detail screen under the "NotableScenicId" key.
			bundle = new Bundle();
			bundle.putInt("NotableScenicId", scenic.getId());
			UIHelper.startActivity(activity,
					NotableScenicDetailActivity.class, bundle);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (bundle != null)
			manager.reRefresh();
	}

	@Override
	public void showCacheData() {

	}

	@Override
	public void showDefaultData() {

	}

	@Override
	public String resetData() {
		// The first page sends no count or page, only the target type and the member id, which is
		// 0 when logged out.
		String params = ParameterUtil.getParamsStr("targetType", "1",
				"memberId", String.valueOf(TokenUtils.isLogin()?TokenUtils.user().getId():0));
		return AppConfig.getURL("fav!list") + params;
	}

	@Override
	public String loadMoreData(int curPage) {
		// The server page is zero-based: curPage 2 sends page=1, 20 items per page.
		// A logged-out user is sent memberId 0, as in resetData.
		String params = ParameterUtil.getParamsStr("targetType", "1",
					"memberId", String.valueOf(TokenUtils.isLogin()?TokenUtils.user().getId():0),
					"count", "20", "page", String.valueOf(curPage - 1));
			return AppConfig.getURL("fav!list") + params;
	}

	@Override
	public void onSuccess(int threadId, String str) {
		// One ParseUtil instance is shared, so the JSON string must be set before any field is
		// read.
		parseUtil.setJsonStr(str);
		switch (threadId) {
		case 1001:
			// Only a "success" result changes the list; any other reply leaves the current list
			// unchanged.
			String result = parseUtil.getString("result");
			String data = parseUtil.getString("data");
			if (result.equals("success")) {
				Parser<NotableScenic> parser = new Parser<NotableScenic>();
				hotSpotList = parser.parseListFromJson(
						parseUtil.getString("list", data), NotableScenic.class);
				adapter.resetData(hotSpotList);
			}
			break;
		case 1002:
			result = parseUtil.getString("result");
			data = parseUtil.getString("data");
			if (result.equals("success")) {
				Parser<NotableScenic> parser = new Parser<NotableScenic>();
				List<NotableScenic> moreList = parser.parseListFromJson(
						parseUtil.getString("list", data), NotableScenic.class);
				adapter.addData(moreList);
			}

			break;
		}
	}

	@Override
	public void onError(int threadId, int errorNo, String info) {

	}

	//更新头像、发送到服务器更新，刷新本地显示
	public void setPhoto(Bitmap portraitBitmap) {
		headIV.setImageBitmap(portraitBitmap);
		// The save works from a mutable ARGB_8888 copy, while the original bitmap stays on screen
		// at once.
		Bitmap savebitmap = portraitBitmap.copy(Bitmap.Config.ARGB_8888, true);
		try {
			DBUser user = TokenUtils.user();
			File imgFile = FileUtils.saveImage("portrait", savebitmap, 100);
			String methodName = "member!editInfo";
			AjaxParams params = new AjaxParams();
			params.put("memberId",String.valueOf(user.getId()));
			// If saving fails and returns null, no request is sent and the header is restored.
			if (imgFile == null) {
				refreshData();
				UIHelper.showToastShort(activity, "修改失败");
				return;
			}
			params.put("headPic",imgFile);

			FinalHttp finalHttp = new FinalHttp();
			// The file and member id are posted as a multipart form to "member!editInfo", and the
			// reply is handled on the callback.
			finalHttp.post(AppConfig.getURL(methodName),params,new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String s) {
					JSONObject jsonObject = JSON.parseObject(s);
					if (jsonObject.getString("result").equals("success")) {
						DBUser user = JSON
								.parseObject(jsonObject.getJSONObject("data")
										.getString("member"), DBUser.class);
						// The user table is truncated before the write, so the local database
						// holds exactly one user, the one returned by the server.
						AppContext.getInstance().getLocaldb()
								.truncate(DBUser.class);
						AppContext.getInstance().getLocaldb()
								.write(DBUser.class, user);
						TokenUtils.updateUser(user);
						refreshData();
						UIHelper.showToastShort(activity, "修改成功");
					} else {
						UIHelper.showToastShort(activity, "修改失败");
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A network failure is only logged; the header keeps the new bitmap that was
					// already displayed.
					super.onFailure(t, strMsg);
					UIHelper.printDebugLog("Volley", "failure: " + strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
