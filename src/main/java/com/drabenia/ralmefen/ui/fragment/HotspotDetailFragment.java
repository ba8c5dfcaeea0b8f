/*
 * Shows one spot's details under the header from BaseDetailFragment, in a footer holding address,
 * opening time, price, intro, an HTML description and four shortcut views. iniData reads the spot
 * passed under Spot, takes its id, shows a loading dialog and starts the request; resetData builds
 * the detail URL from that id and the user id. onSuccess parses the spot, its images and favourite
 * flag, fills the views through resetViews and caches the spot under HotSpotDetail plus the id,
 * which showCacheData reads back. onClick handles sharing, the gallery, the child list, returning
 * to the root screen and audio.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.bean.ImageDetail;
import com.drabenia.ralmefen.oplatform.OplatformUtil;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.HotspotChildListActivity;
import com.drabenia.ralmefen.ui.activity.HotspotDetailActivity;
import com.drabenia.ralmefen.ui.activity.ImagesPagerActivity;
import com.drabenia.ralmefen.ui.activity.RootActivity;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.CacheHelper;

import java.util.List;

/**
 * 热门景点详情
 */
public class HotspotDetailFragment extends BaseDetailFragment {
	protected WebView contentWV;
	protected TextView openTimeTV, priceTV, introTV, addressTV;
	protected View detailContentView;
	/**
	 * Used in the detail URL, the cache key and the share link; 0 when no spot argument was given.
	 */
	protected int spotId;
	/**
	 * Starts as the argument spot and is replaced by the parsed HotSpot after a successful load.
	 */
	protected AudioSpot spot;
	private CacheHelper<HotSpot> cacheHelper = new CacheHelper<HotSpot>();

	protected View tuji, yuyin, zijingdian, pinglun;

	/**
	 * Cast from getActivity in onCreate, so this fragment must be hosted by HotspotDetailActivity;
	 * any other host makes the cast throw.
	 */
	protected HotspotDetailActivity activity;
	protected LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HotspotDetailActivity) getActivity();
		loadingDialog = new LoadingDialog(activity);
		// The refresher's callback is empty, so refresh requests from the activity change nothing
		// here.
		activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {

			@Override
			public void onRefresh(Bundle args) {

			}
		});
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		subTitleTV.setVisibility(View.INVISIBLE);
		// Inflated against listView for its layout params but not attached, then added as a
		// footer, so it scrolls below the inherited rows.
		detailContentView = LayoutInflater.from(activity).inflate(R.layout.fragment_fplace_bottom, listView, false);
		listView.addFooterView(detailContentView);
		// initBtns must run after the footer is inflated, since it finds the views inside it, and
		// before initListeners, which attaches listeners to them.
		initBtns();
		addressTV = (TextView) detailContentView.findViewById(R.id.address_tv);
		openTimeTV = (TextView) detailContentView
				.findViewById(R.id.opentime_tv);
		priceTV = (TextView) detailContentView.findViewById(R.id.price_tv);
		introTV = (TextView) detailContentView.findViewById(R.id.tv_intro);
		contentWV = (WebView) detailContentView.findViewById(R.id.content_wv);
	}

	/**
	 * Protected so subclasses can reach the four shortcut views; HotspotChildDetailFragment hides
	 * zijingdian after this has run.
	 */
	protected void initBtns() {
		tuji = detailContentView.findViewById(R.id.head_image_rl);
		yuyin = detailContentView.findViewById(R.id.head_voice_rl);
		zijingdian = detailContentView.findViewById(R.id.head_cplace_rl);
		pinglun = detailContentView.findViewById(R.id.head_comment_rl);

	}

	@Override
	public void initListeners() {
		super.initListeners();
		activity.btn1.setOnClickListener(this);
		activity.btn2.setOnClickListener(this);
		addressTV.setOnClickListener(this);

		tuji.setOnClickListener(this);
		yuyin.setOnClickListener(this);
		zijingdian.setOnClickListener(this);
		pinglun.setOnClickListener(this);
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);
		// spot is null when no Spot argument was passed, giving spotId 0; btn2 shows only for a
		// HotSpot, not for any other AudioSpot type.
		spot = (AudioSpot) getArguments().getSerializable("Spot");
		spotId = spot != null ? spot.getId() : 0;
		if (spot instanceof HotSpot) {
			activity.btn2.setVisibility(View.VISIBLE);
		} else {
			activity.btn2.setVisibility(View.GONE);
		}
		loadingDialog.show();
		// The loading dialog stays up until onSuccess or onError handles what 1001.
		manager.handle(false, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Sharing runs before the id switch and only once logoUrl is set, which resetViews does;
		// the link carries spotId as hotId.
		if (v.equals(activity.actionBarHelper.rightParent)) {
			// 分享
			String linkUrl = AppConfig.getHost() + "web/share!detail.action?hotId=" + spotId;
			if (logoUrl != null) {
				OplatformUtil.showShareSDKModle(
						activity,
						spot.getName(),
						spot.getIntro() + "（分享自@示例应用）",
						logoUrl, linkUrl,
						String.valueOf(spotId));
			}
		}
		switch (v.getId()) {
		case R.id.place_btn1:
			// The gallery opens only when the image URL array filled in onSuccess has entries.
			if (CollectionUtils.isNonempty(imageUrls)) {
				Bundle bundle = new Bundle();
				bundle.putStringArray("images_url", imageUrls);
				UIHelper.startActivity(activity, ImagesPagerActivity.class,
						bundle);
			}
			break;
		case R.id.place_btn2:
			Bundle bundle = new Bundle();
			bundle.putInt("SpotId", spotId);
			bundle.putSerializable("Spot", spot);
			UIHelper.startActivity(activity, HotspotChildListActivity.class, bundle);
			break;
		case R.id.address_tv:
			if (TextUtils.isEmpty(addressTV.getText()) || spot.getLatitude() == null
					|| spot.getLongitude() == null) {

			} else {
				// The parent id is used when pid is positive, else the spot's own id; e.g. pid 12
				// gives 12, while pid null or 0 gives the spot id. Activities are then finished
				// from the top until RootActivity is current, and that id is stored in
				// AppConfig.spotId.
				Integer tempint = spot.getPid();
				if (tempint == null || tempint <= 0) {
					tempint = spot.getId();
				}
				final int spotid = tempint;
				while (ActivityManner.getManagement().getActivityCount() > 0) {
					Activity at = ActivityManner.getManagement()
							.currentActivity();
					if (at instanceof RootActivity) {
						AppConfig.spotId = spotid;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					} else {
						at.finish();
						ActivityManner.getManagement().finishActivity(at);
					}
				}
			}
			break;
		case R.id.header_play_iv:
			player.handleAudio(spot.getAudioPath());
			break;
		default:
			break;
		}
	}

	@Override
	public void showCacheData() {
		// The key includes spotId, so each spot has its own cache entry; it uses whatever spotId
		// holds when this is called.
		cacheHelper.openObject("HotSpotDetail" + spotId,
				new CacheHelper.CacheListener<HotSpot>() {
					@Override
					public void onRead(HotSpot object) {
						resetViews(object);
					}
				});
	}

	@Override
	public void showDefaultData() {

	}

	@Override
	public String resetData() {
		// e.g. spot 42 and user 7 give ?id=42&memberId=7; with userId 0 the memberId part is left
		// off.
		String url = AppConfig.getURL("hotspot!detail") + "?id=" + spotId;
		if (activity.userId != 0) {
			url = url + "&memberId=" + activity.userId;
		}
		return url;
	}

	@Override
	public void onSuccess(int what, String response) {
		switch (what) {
		case 1001:
			ParseUtil parseUtil = new ParseUtil(response);
			String result = parseUtil.getString("result");
			String data = parseUtil.getString("data");
			// hotSpot stays null when the result is not success or parsing yields null; spot then
			// keeps its earlier value, and that null is what gets cached.
			HotSpot hotSpot = null;
			if (result.equals("success")) {
				Parser<HotSpot> parser = new Parser<HotSpot>();
				hotSpot = parser.parseObjectFromJson(
						parseUtil.getString("hotspot", data), HotSpot.class);
				if (hotSpot != null) {
					spot = hotSpot;
					resetViews(hotSpot);
				}

				List<ImageDetail> imageDetailList;
				Parser<ImageDetail> parserImages = new Parser<ImageDetail>();
				// imgList and isFav are read from inside data; imageUrls keeps each image's big
				// path in list order.
				imageDetailList = parserImages.parseListFromJson(
						parseUtil.getString("imgList", data), ImageDetail.class);
				imageUrls =  new String[imageDetailList.size()];
				for(int i = 0; i < imageDetailList.size(); i++) {
					imageUrls[i] = imageDetailList.get(i).getBigImgPath();
				}
				if (parseUtil.getBoolean("isFav", data)) {
					activity.setCollected();
				}
			}
			// The dialog is cancelled whatever the result; onError cancels it for failed requests.
			loadingDialog.cancel();
			cacheHelper.saveObject("HotSpotDetail" + spotId, hotSpot);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int what, int code, String message) {
		switch (what) {
		case 1001:
			loadingDialog.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * logoUrl joins the host and the relative thumbnail, while the header gets the thumbnail path
	 * directly; the description is loaded into the WebView as UTF-8 HTML.
	 */
	protected void resetViews(HotSpot spot) {
		logoUrl = AppConfig.getHost() + spot.getThumbImg();
        alterableImgHeader.setImgUrls(spot.getThumbImgPath());
		mainTitleTV.setText(spot.getName());
		addressTV.setText(spot.getAddress());
		openTimeTV.setText(spot.getOpentime());
		priceTV.setText(spot.getPrice());
		introTV.setText(spot.getIntro());

		contentWV.loadDataWithBaseURL("fake://not/needed",
				spot.getDescription(), "text/html", "utf-8", "");
	}

}
