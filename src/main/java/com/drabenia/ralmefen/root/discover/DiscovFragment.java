/*
 * A fragment for a discovery screen that shows a pull-to-refresh list topped by two header views:
 * an image switcher for channel banners and a titled header that holds one inflated view per
 * recommended spot. onCreate computes the pixel sizes, initViews attaches both headers, and
 * initData passes a refresher to a ListRequestManager, which calls back into resetData,
 * showCacheData and onSuccess. resetData fires the banner request, coded 2001, and returns the
 * spot URL. onSuccess parses each JSON reply by its request code, rebuilds the matching header and
 * saves the list. showCacheData rebuilds the same headers from the saved lists under the same
 * keys.
 */
package com.drabenia.ralmefen.root.discover;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Channel;
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.root.widget.StrokeTextView;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.NotableScenicAdapter;
import com.drabenia.ralmefen.ui.widget.TitlelistHeaderLayout;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.DensityUtil;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.volley.manager.CacheHelper;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现Fragment
 */
public class DiscovFragment extends BaseFragment implements View.OnClickListener, ListRequest {

    /**
     * 上下文对应的主布局
     */
    private PullToRefreshListView pullToRefreshListView;

    /**
     * 上下文对应的顶部图片头
     */
    private TopImagesSwitcher topImageSwitcher;

    /**
     * 热门景点列表头
     */
    private TitlelistHeaderLayout titlePlaceHeaderLayout;

    /**
     * Created in onCreate with this fragment as its ListRequest, so its doGet replies come back to
     * onSuccess and onError here.
     */
    private ListRequestManager<ListView> manager;

    /**
     * Pixel sizes set once in onCreate and used by every later layout call, so onCreate must run
     * before initViews or either reset method.
     */
    private int headerWidth, headerHeight, itemWidth, screenWidth;

    /**
     * 景点列表
     */
    private List<NotableScenic> areaList = new ArrayList<>();
    /**
     * 广告
     */
    private List<Channel> recomlist = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headImageOptions;
    /**
     * Both caches are read in showCacheData and written in onSuccess with the string keys
     * "HotspotRecList" and "ChannelList"; the keys must stay identical in both places.
     */
    private CacheHelper<List<NotableScenic>> areaRecListCache;
    private CacheHelper<List<Channel>> channelListCache;

    private AreaUtil areaUtil;

    /**
     * Sets up the image loader singleton and the two caches at construction, before onCreate runs.
     */
    public DiscovFragment() {
        imageLoader = ImageLoader.getInstance();
        areaRecListCache = new CacheHelper<>();
        channelListCache = new CacheHelper<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both option sets show their placeholder while loading, for an empty URI and on failure,
        // and decode as RGB_565; they differ only in the placeholder drawable.
        options =
                new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_default)
                .showImageForEmptyUri(R.mipmap.pic_default).showImageOnFail(R.mipmap.pic_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        headImageOptions =
                new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1).showImageOnFail(R.mipmap.head1)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        screenWidth =
                ActivityManager.getSingleton().displayMetrics(activity).widthPixels;
        // Item width is the screen width less 10dp; for example, a 1080px screen where dipToPx
        // gives 30 yields 1050.
        itemWidth = screenWidth -DensityUtil.dipToPx(app, 10.0F);


        headerWidth = screenWidth;
        // Banner keeps a 64:33 aspect ratio with integer division; a 1080px width gives 1080*33/64
        // = 556.
        headerHeight = headerWidth * 33 / 64;

        manager = new ListRequestManager<>(this);

        areaUtil = new AreaUtil(activity);

    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discov, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.refresh_listview);

        // 图片头部
        topImageSwitcher =
                (TopImagesSwitcher) LayoutInflater.from(activity).inflate(
                        R.layout.widget_image_switcher, null);
        // The banner starts at full height here, and resetTopImageSwitcher later shrinks it to 0
        // when no channels are available.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(headerWidth, headerHeight);
        topImageSwitcher.setLayoutParams(headerParams);
        ViewPager viewPager = (ViewPager) topImageSwitcher.findViewById(R.id.topis_pager);
        CirclePageIndicator indicator =
                (CirclePageIndicator) topImageSwitcher.findViewById(R.id.topis_indicator);
        topImageSwitcher.initialize(viewPager, indicator, headerWidth, headerHeight, 0);
        // Added before the title header, so the banner sits at the top of the list above the spot
        // items.
        pullToRefreshListView.getRefreshableView().addHeaderView(topImageSwitcher);

        // 热门景点的头部
        titlePlaceHeaderLayout = new TitlelistHeaderLayout(activity, "热门景点");
        titlePlaceHeaderLayout.setColor(getResources().getColor(android.R.color.white));
        pullToRefreshListView.getRefreshableView().addHeaderView(titlePlaceHeaderLayout);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        BasicAdapter<NotableScenic> adapter = new NotableScenicAdapter(activity,itemWidth,areaList);
        ListRefresher<ListView> refresher = new ListRefresher<>(10,true,false,pullToRefreshListView,adapter);
        // Passes whether areaList already holds entries, together with a refresher that uses
        // NotableScenicAdapter over the same areaList.
        manager.handle(CollectionUtils.isNonempty(areaList),0,refresher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with id search is handled; any other id falls through to the empty
            // default.
            case R.id.search: // 搜索景点
                UIHelper.startActivity(activity, SearchPlaceActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCacheData() {
        // Each cache read feeds the same reset method that onSuccess uses, so cached and fresh
        // data are laid out the same way.
        channelListCache.openObject("ChannelList", new CacheHelper.CacheListener<List<Channel>>() {
            @Override
            public void onRead(List<Channel> object) {
                resetTopImageSwitcher(object);
            }
        });
        areaRecListCache.openObject("HotspotRecList", new CacheHelper.CacheListener<List<NotableScenic>>() {
            @Override
            public void onRead(List<NotableScenic> object) {
                resetTitlePlaceHeader(object);
            }
        });
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // Falls back to "杭州" when no located city is stored, and AreaUtil turns the city name into
        // the area id sent to the server.
        String city = AppContext.getInstance().getLocationPreference().getString("USER_LOCATE_CITY", "杭州");
        int areaId = areaUtil.getAreaId(city);

        // Besides building the spot query, this method starts the banner request under code 2001
        // as a side effect, so each reset reloads both headers.
        String param = ParameterUtil.getParamsStr("areaId", String.valueOf(areaId));
        // 获取广告列表请求
        manager.doGet(AppConfig.getURL("channel!list")+"?pid=6", 2001);
        // 获取景点列表请求
        return AppConfig.getURL("hotspot!getRecommByArea") + param;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // Returns null for every page index; only resetData supplies a URL.
        return null;
    }

    @Override
    public void onSuccess(int what, String response) {
        switch (what){
            // Spot replies carry the list directly under "data"; a result other than "success"
            // leaves the header and cache unchanged.
            case 1001: // 景点
                JSONObject jsonObject = JSON.parseObject(response);
                if(jsonObject.getString("result").equals("success")){
                    areaList = JSON.parseArray(jsonObject.getString("data"),NotableScenic.class);
                    resetTitlePlaceHeader(areaList);
                    areaRecListCache.saveObject("HotspotRecList",areaList);
                }
                break;
            // Banner replies nest the list one level deeper, under data.channel, unlike the spot
            // reply.
            case 2001: // 广告
                UIHelper.log(String.format("%d  %s", what, response));
                jsonObject = JSON.parseObject(response);
                if(jsonObject.getString("result").equals("success")){
                    recomlist = JSON.parseArray(jsonObject.getJSONObject("data").getString("channel"),Channel.class);
                    resetTopImageSwitcher(recomlist);
                    channelListCache.saveObject("ChannelList",recomlist);
                }
                break;
            default: break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {

    }

    /**
     * Bound to one spot's logo image; the header items are built by hand, not by the adapter, so
     * each gets its own listener.
     */
    private class OnListItemClickListener implements View.OnClickListener {
        private NotableScenic notableScenic;

        public OnListItemClickListener(NotableScenic hotSpot) {
            this.notableScenic = hotSpot;
        }

        @Override
        public void onClick(View v) {
            if (notableScenic != null) {
                Bundle bundle = new Bundle();
                // Opens the parent spot when pid is set and the spot itself otherwise; pid 0 with
                // id 15 sends 15, while pid 7 sends 7.
                bundle.putInt("NotableScenicId", notableScenic.getPid() == 0 ? notableScenic.getId() : notableScenic.getPid());
                UIHelper.startActivity(activity, NotableScenicDetailActivity.class, bundle);
            }
        }

    }

    /**
     * 重置广告头部的高度
     *
     * @param recomlist
     */
    private void resetTopImageSwitcher(List<Channel> recomlist) {
        // A null or empty list collapses the banner to height 0, which hides it inside the list;
        // any other list restores the full 64:33 height.
        if (null == recomlist || 0 == recomlist.size()) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(headerWidth, 0);
            topImageSwitcher.setLayoutParams(params);
        } else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(headerWidth, headerHeight);
            topImageSwitcher.setLayoutParams(params);
        }
        // drawTopViews is called in both branches, so it also receives null or empty lists.
        topImageSwitcher.drawTopViews(recomlist);
    }

    /**
     * 根据不同的景区列表初始化UI，高度不同
     *
     * @param placelist
     */
    private void resetTitlePlaceHeader(List<NotableScenic> placelist) {
        // Both the cache read and the network reply call this method, so the header is cleared
        // first and items are not added twice.
        titlePlaceHeaderLayout.clearViews();
        AbsListView.LayoutParams paramsLayout = new AbsListView.LayoutParams(screenWidth, 0);
        // With no spots, the title is hidden and the header gets height 0, so it takes no space in
        // the list.
        if (!CollectionUtils.isNonempty(placelist)) {
            titlePlaceHeaderLayout.setTitleVisibility(View.GONE);
            titlePlaceHeaderLayout.setLayoutParams(paramsLayout);
        } else {
            titlePlaceHeaderLayout.setTitleVisibility(View.VISIBLE);
            int size = placelist.size();
            int imgHeight = itemWidth * 33 / 64;
            int dividerHeight = DensityUtil.dipToPx(activity, 10.0F);
            int itemHeight = imgHeight + dividerHeight;
            // The header height is set by hand to fit its stacked children, plus four extra
            // dividers. For example, with itemWidth 1050, imgHeight 541, a 30px divider and 3
            // spots, the total is 571*3 + 120 = 1833.
            int totalHeight =
                    (itemHeight * size + dividerHeight * 4);
            AbsListView.LayoutParams paramsLayout1 =
                    new AbsListView.LayoutParams(screenWidth, totalHeight);
            titlePlaceHeaderLayout.setLayoutParams(paramsLayout1);
            // A single LayoutParams instance is shared by every item view, and another by every
            // logo, so all rows get the same size.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(screenWidth, itemHeight);
            RelativeLayout.LayoutParams imgParams =
                    new RelativeLayout.LayoutParams(itemWidth, imgHeight);
            for (NotableScenic hotSpot : placelist) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_place, null);
                itemView.setLayoutParams(params);

                ImageView logo = (ImageView) itemView.findViewById(R.id.item_biglogo);
                logo.setLayoutParams(imgParams);
                ImageView voicePlayIV = (ImageView) itemView.findViewById(R.id.play_iv);
                StrokeTextView placeDescTV =
                        (StrokeTextView) itemView.findViewById(R.id.place_desc_tv);
                StrokeTextView placeTitleTV =
                        (StrokeTextView) itemView.findViewById(R.id.place_title);
                placeTitleTV.setText(hotSpot.getName());
                placeDescTV.setText(hotSpot.getIntro());
                imageLoader.displayImage(hotSpot.getThumbImgPath(), logo, options);
                // The play icon in the item layout is hidden for every spot in this header.
                voicePlayIV.setVisibility(View.GONE);
                titlePlaceHeaderLayout.addView(itemView);

                // 增加Listener
                logo.setOnClickListener(new OnListItemClickListener(hotSpot));
            }
        }
    }


}
