/*
 * Builds the discover tab: a pull-to-refresh list with two header views, a banner switcher of
 * channels and a block of recommended hotspots. resetData reads the user's located city, turns it
 * into an area id, fires the channel request tagged 1005 and returns the recommended-hotspot URL.
 * onSuccess parses responses tagged 1001 and 1005, redraws the matching header and saves the list
 * to a CacheHelper under a fixed key. showCacheData reads the same keys back through the same
 * reset methods, so cached and fresh data draw alike. Header sizes come from the screen width
 * found in onCreate, so onCreate must run before initViews and the reset methods.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Channel;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.HotspotDetailActivity;
import com.drabenia.ralmefen.ui.activity.SearchPlaceActivity;
import com.drabenia.ralmefen.ui.activity.filtrate.HotspotFiltrateActivity;
import com.drabenia.ralmefen.ui.adapter.HotSpotAdapter;
import com.drabenia.ralmefen.ui.widget.TitlelistHeaderLayout;
import com.drabenia.ralmefen.ui.widget.topvp.TopImagesSwitcher;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.DensityUtil;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.CacheHelper;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is handed to its own ListRequestManager as the ListRequest, which is how resetData
 * and onSuccess are tied to the network layer.
 */
public class DiscovFragment extends BaseFragment implements View.OnClickListener,
		ListRequest {

	/**
	 * Second list header; it holds one inflated row per recommended hotspot, built in
	 * resetTitlePlaceHeader.
	 */
	private TitlelistHeaderLayout titlePlaceHeaderLayout;

	/**
	 * Recommended hotspots; replaced by a newly parsed list on each successful response tagged
	 * 1001 and cached under HotspotRecList.
	 */
	private List<HotSpot> placeList = new ArrayList<HotSpot>();
	/**
	 * Channels for the banner switcher; replaced on each successful 1005 response and cached under
	 * ChannelList.
	 */
	private List<Channel> recomlist = new ArrayList<Channel>();

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Width of each hotspot image: screen width less 10 dp, e.g. 1080 px less 30 px on a density-3
	 * screen gives 1050 px.
	 */
	private int itemWidth;

	private int screenWidth;

	private TopImagesSwitcher topImageSwitcher;

	private ListRequestManager<ListView> manager;

	/**
	 * Banner size: full screen width, height at a 33:64 ratio, so 1080 px wide gives 1080*33/64 =
	 * 556 px after integer division.
	 */
	private int headerWidth, headerHeight;

	private AreaUtil areaUtil;

	private DisplayImageOptions headImageOptions;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Caches are keyed by string; the keys read in showCacheData must match the ones written in
	 * onSuccess or cached data never shows.
	 */
	private CacheHelper<List<HotSpot>> hotspotRecListCache = new CacheHelper<List<HotSpot>>();
	private CacheHelper<List<Channel>> channelListCache = new CacheHelper<List<Channel>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Thumbnail options: one default picture for loading, empty URI and failure, memory and
		// disk caching, and RGB_565 bitmaps, which take two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.pic_default)
				.showImageForEmptyUri(R.mipmap.pic_default)
				.showImageOnFail(R.mipmap.pic_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		headImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.head1)
				.showImageForEmptyUri(R.mipmap.head1)
				.showImageOnFail(R.mipmap.head1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// All widths and heights are computed once here from the current display width and are not
		// recomputed later in this class.
		screenWidth = ActivityManner.getManagement().displayMetrics(activity).widthPixels;
		itemWidth = screenWidth
				- DensityUtil.dipToPx(app, 10);
		headerWidth = screenWidth;
		headerHeight = headerWidth * 33 / 64;
		// The manager is created with this fragment as its ListRequest, so it must exist before
		// iniData calls handle and before resetData issues doGet.
		manager = new ListRequestManager<ListView>(this);
		areaUtil = new AreaUtil(activity);
	}

	@Override
	protected View getContextView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_discov, container, false);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		// Sets up the shared action bar for this tab: opaque, title only, a search icon on the
		// right; the left click handler is cleared and the right one routes to onClick, which
		// opens the place search.
		activity.actionBarHelper.setActionBarOpaque();
		activity.actionBarHelper.setRightTVGone();;
		activity.actionBarHelper.getActionTitleTV().setText("发现");
		activity.actionBarHelper.setActionTitleETGone();
		activity.actionBarHelper.setLeftTVGone();
		activity.actionBarHelper.getRightIV().setImageResource(R.mipmap.search2);
		activity.actionBarHelper.leftParent.setOnClickListener(null);
		activity.actionBarHelper.rightParent.setOnClickListener(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// The spacer's height is taken at run time from ActivityManner, so the content below
		// starts at the action bar's actual height.
		View actionBarHolderV = contextView.findViewById(R.id.actionbar_holder);
		int actionbarHeight = ActivityManner.getManagement().getActionBarHeight(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionbarHeight);
		actionBarHolderV.setLayoutParams(params);
		pullToRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.refresh_listview);
		// The banner is inflated without a parent, so list-level layout params are set on it
		// explicitly before it is added as a header.
		topImageSwitcher = (TopImagesSwitcher) LayoutInflater.from(activity)
				.inflate(R.layout.widget_image_switcher, null);
		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(headerWidth, headerHeight);
		topImageSwitcher.setLayoutParams(headerParams);
		ViewPager viewPager = (ViewPager) topImageSwitcher
				.findViewById(R.id.topis_pager);
		CirclePageIndicator indicator = (CirclePageIndicator) topImageSwitcher
				.findViewById(R.id.topis_indicator);
		topImageSwitcher.initialize(viewPager, indicator, headerWidth, headerHeight,
				0);
		// Header order matters: the banner becomes the first list row and the hotspot block the
		// second.
		pullToRefreshListView.getRefreshableView().addHeaderView(
				topImageSwitcher);

		titlePlaceHeaderLayout = new TitlelistHeaderLayout(activity, "热门景点");
		titlePlaceHeaderLayout.setColor(getResources().getColor(
				android.R.color.white));

		pullToRefreshListView.getRefreshableView().addHeaderView(
				titlePlaceHeaderLayout);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void iniData(Bundle savedInstanceState) {
		super.iniData(savedInstanceState);
		// The adapter and refresher link the pull-to-refresh list to the manager; handle gets
		// whether placeList already has items, which is false on first load because the field
		// starts as an empty list.
		BasicAdapter<HotSpot> adapter = new HotSpotAdapter(activity, itemWidth, placeList);
		ListRefresher<ListView> refresher = new ListRefresher<ListView>(
				999, true, false, pullToRefreshListView, adapter);
		manager.handle(CollectionUtils.isNonempty(placeList),  0,refresher);
	}

	@Override
	public void onClick(View v) {
		// Clicks from the action bar's right area go to place search; all other views are told
		// apart by id.
		if (v.equals(activity.actionBarHelper.rightParent)) {
			UIHelper.startActivity(activity, SearchPlaceActivity.class);
		} else {
			switch (v.getId()) {
			case R.id.cat_place_rl:
				UIHelper.startActivity(activity, HotspotFiltrateActivity.class);
				break;
			}
		}
	}

	@Override
	public void showCacheData() {
		// The two reads are independent, so the banner and the hotspot block can each come from
		// cache on its own.
		channelListCache.openObject("ChannelList",
				new CacheHelper.CacheListener<List<Channel>>() {
					@Override
					public void onRead(List<Channel> object) {
						resetTopImageSwitcher(object);
					}
				});
		hotspotRecListCache.openObject("HotspotRecList",
				new CacheHelper.CacheListener<List<HotSpot>>() {
					@Override
					public void onRead(List<HotSpot> object) {
						resetTitlePlaceHeader(object);
					}
				});
	}

	@Override
	public void showDefaultData() {

	}

	@Override
	public String resetData() {
		// The city comes from the saved location preference, with a fixed default when none is
		// stored; AreaUtil maps that name to the numeric area id sent as the query parameter.
		String city = AppContext.getInstance().getLocationPreference()
				.getString("USER_LOCATE_CITY", "杭州");
		int areaId = areaUtil.getAreaId(city);
		String paramsStr = ParameterUtil.getParamsStr("areaId",
				String.valueOf(areaId));;

		// The channel list is fetched here as a side request with what 1005, so each refresh
		// reloads both the banner and the hotspot block; the returned URL is the hotspot request.
		manager.doGet(AppConfig.getURL("channel!list") + "?pid=" + 6, 1005);
		return AppConfig.getURL("hotspot!getRecommByArea") + paramsStr;
	}

	@Override
	public String loadMoreData(int pageIndex) {
		return null;
	}

	@Override
	public void onSuccess(int what, String response) {
		switch (what) {
		// Hotspot recommendations: on success the data field is parsed into HotSpot objects and
		// drawn in the header; placeList, new or previous, is then cached either way, so a failed
		// response re-saves what was last shown.
		case 1001:
			ParseUtil parseUtil = new ParseUtil(response);
			String result = parseUtil.getString("result");
			String data = parseUtil.getString("data");
			if (result.equals("success")) {
				if (parseUtil.getString("result") == "false")
					break;
				Parser<HotSpot> parser = new Parser<HotSpot>();
				placeList = parser.parseListFromJson(data, HotSpot.class);
				resetTitlePlaceHeader(placeList);
			}
			hotspotRecListCache.saveObject("HotspotRecList", placeList);
			break;
		// Channels: the channel array sits inside data, so getString is called with data as its
		// source; as with 1001, recomlist is saved even when the result is not success.
		case 1005:
			parseUtil = new ParseUtil(response);
			if (parseUtil.getString("result").equals("success")) {
				data = parseUtil.getString("data");
				Parser<Channel> parser = new Parser<Channel>();
				recomlist = parser.parseListFromJson(
						parseUtil.getString("channel", data), Channel.class);
				resetTopImageSwitcher(recomlist);
			}
			channelListCache.saveObject("ChannelList", recomlist);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int what, int code, String message) {
	}

	/**
	 * A null or empty list collapses the banner to height 0 rather than removing it, so its header
	 * row stays in the list; any other list restores the full banner height. drawTopViews is
	 * called in both cases.
	 */
	private void resetTopImageSwitcher(List<Channel> recomlist) {
		if (!CollectionUtils.isNonempty(recomlist)) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(headerWidth, 0);
            topImageSwitcher.setLayoutParams(params);
		} else {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(headerWidth, headerHeight);
            topImageSwitcher.setLayoutParams(params);
		}
		topImageSwitcher.drawTopViews(recomlist);
	}

	/**
	 * clearViews runs first on every call, before either branch, so each call rebuilds the block
	 * from the given list alone.
	 */
	private void resetTitlePlaceHeader(List<HotSpot> placelist) {
		titlePlaceHeaderLayout.clearViews();
		// These zero-height params are used as-is when the list is empty, so the block takes no
		// space.
		AbsListView.LayoutParams paramsLayout = new AbsListView.LayoutParams(
				screenWidth, 0);
		if (!CollectionUtils.isNonempty(placelist)) {
			titlePlaceHeaderLayout.setTitleVisibility(View.GONE);
			titlePlaceHeaderLayout.setLayoutParams(paramsLayout);
		} else {
			titlePlaceHeaderLayout.setTitleVisibility(View.VISIBLE);
			int size = placelist.size();
			// Example for a density-3 screen 1080 px wide with 3 hotspots: itemWidth 1050,
			// imgHeight 1050*33/64 = 541, divider 30, itemHeight 571, totalHeight (571+30)*3 =
			// 1803 px. The block's height is set explicitly because its rows are added by hand.
			int imgHeight = itemWidth * 33 / 64;
			int dividerHeight = DensityUtil.dipToPx(activity, 10);
			int itemHeight = imgHeight + dividerHeight;
			int totalHeight = (itemHeight + dividerHeight) * size;
			paramsLayout = new AbsListView.LayoutParams(screenWidth, totalHeight);
			titlePlaceHeaderLayout.setLayoutParams(paramsLayout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth, itemHeight);
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					itemWidth, imgHeight);
			// Every hotspot gets its own inflated row, all sharing the same params objects; the
			// voice icon is hidden and only the image takes clicks.
			for (HotSpot hotSpot : placelist) {
				View itemView = LayoutInflater.from(activity).inflate(
						R.layout.item_place, null);
				itemView.setLayoutParams(params);
				ImageView logo = (ImageView) itemView
						.findViewById(R.id.item_biglogo);
				logo.setLayoutParams(imgParams);
				ImageView voicePlayIV = (ImageView) itemView
						.findViewById(R.id.play_iv);
				TextView placeDescTV = (TextView) itemView
						.findViewById(R.id.place_desc_tv);
				TextView placeTitleTV = (TextView) itemView
						.findViewById(R.id.place_title);
				placeTitleTV.setText(hotSpot.getName());
				placeDescTV.setText(hotSpot.getIntro());
				imageLoader.displayImage(hotSpot.getThumbImgPath(), logo,
						options);
				voicePlayIV.setVisibility(View.GONE);
				titlePlaceHeaderLayout.addView(itemView);
				// Each listener holds its own hotspot, so each image opens the detail for its own
				// row.
				logo.setOnClickListener(new OnListItemClickListener(
						hotSpot));
			}
		}
	}

	/**
	 * Opens HotspotDetailActivity with the hotspot serialized under Spot, the key
	 * HotspotDetailFragment reads from its arguments; a null hotspot starts nothing.
	 */
	private class OnListItemClickListener implements View.OnClickListener {
		private HotSpot hotSpot;
		private Itinerary itinerary;

		public OnListItemClickListener(HotSpot hotSpot) {
			this.hotSpot = hotSpot;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			if (hotSpot != null) {
				bundle.putSerializable("Spot", hotSpot);
				UIHelper.startActivity(activity,
						HotspotDetailActivity.class, bundle);
			}
		}
	}

}
