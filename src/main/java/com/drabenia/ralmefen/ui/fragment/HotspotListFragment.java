/*
 * Shows a pull-to-refresh list of hotspots for the user's saved city, loaded page by page from the
 * hotspot!list endpoint. onCreate captures the host, the item width and a ListRequestManager that
 * takes this fragment as its ListRequest, so the manager asks resetData and loadMoreData for URLs
 * and hands JSON back to onSuccess. initData resolves the area id, builds the adapter over
 * placeList and starts the first load, and onSuccess then replaces or extends the adapter's rows.
 * The first page is also cached under "HotspotList", and showCacheData reads it back into the
 * adapter.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.adapter.HotSpotAdapter;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.DensityUtil;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.CacheHelper;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点列表界面
 */
public class HotspotListFragment extends BaseFragment implements ListRequest {

    private PullToRefreshListView pullToRefreshListView;
    private HotSpotAdapter adapter;
    private ListRequestManager<ListView> manager;
    private int areaId;
    private AreaUtil areaUtil;
    /**
     * Sent as the count parameter in both URL builders; the ListRefresher in initData gets its own
     * literal 10, so changing one leaves the other as it is.
     */
    final int pageSize = 10;
    private int screenWidth;
    private int itemWidth;

    /**
     * Backing list handed to the adapter; onSuccess replaces this reference with each freshly
     * parsed first page, and that list is what gets cached.
     */
    private List<HotSpot> placeList = new ArrayList<>();
    private ParseUtil parseUtil = new ParseUtil();
    private CacheHelper<List<HotSpot>> hotspotListCache = new CacheHelper<>();

    /**
     * The host screen, a BaseFragmentActivity (action bar helper, refresher); BaseFragment's own
     * field holds only a BaseActivity and stays null here.
     */
    protected BaseFragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseFragmentActivity) getActivity();
        screenWidth = ActivityManner.getManagement().displayMetrics(activity).widthPixels;
        // Items span the screen width less whatever DensityUtil.dipToPx(app, 10) returns; for
        // example, 30 on a 1080-pixel-wide screen gives 1050.
        itemWidth = screenWidth - DensityUtil.dipToPx(app, 10);
        manager = new ListRequestManager<>(this);
        areaUtil = new AreaUtil(activity);
        activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {
            @Override
            public void onRefresh(Bundle args) {
                String filtration = args.getString("Filtration");
                if (!TextUtils.isEmpty(filtration)) {
                    // TODO: 景点列表的视图刷新
                }
            }
        });
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_base_pulltorefresh, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contextView.findViewById(R.id.nodata);
        pullToRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.refresh_listview);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to the fixed city string when the location preferences hold no
        // USER_LOCATE_CITY entry; the area id found for that city goes out as areaid in every
        // request URL.
        String city = AppContext.getInstance().getLocationPreference().getString("USER_LOCATE_CITY", "杭州");
        areaId = areaUtil.getAreaId(city);
        adapter = new HotSpotAdapter(activity, itemWidth, placeList);
        // Needs pullToRefreshListView from initViews and the adapter built just above, so
        // initViews must have run before this method.
        ListRefresher<ListView> refresher = new ListRefresher<>(10, pullToRefreshListView, adapter);
        manager.handle(false, 0, refresher);
    }

    @Override
    public void showCacheData() {
        // Reads the list that onSuccess saves under the same key; the adapter must already exist,
        // which holds only once initData has run.
        hotspotListCache.openObject("HotspotList", new CacheHelper.CacheListener<List<HotSpot>>() {
            @Override
            public void onRead(List<HotSpot> object) {
                adapter.resetData(object);
            }
        });
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return AppConfig.getURL("hotspot!list") +
                ParameterUtil.getParamsStr("types", "1", "areaid", String.valueOf(areaId),
                        "count", String.valueOf(pageSize), "page", "0");
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // Server pages start at zero: pageIndex 1 asks for page 0, the same page resetData
        // requests, and pageIndex 3 asks for page 2.
        return AppConfig.getURL("hotspot!list") +
                ParameterUtil.getParamsStr("types", "1", "areaid", String.valueOf(areaId),
                        "count", String.valueOf(pageSize), "page", String.valueOf(pageIndex - 1));
    }

    @Override
    public void onSuccess(int what, String response) {
        parseUtil.setJsonStr(response);
        String result = parseUtil.getString("result");
        String data = parseUtil.getString("data");
        // Branch 1001 replaces the adapter's rows and caches them; branch 1002 appends the parsed
        // rows with addData and leaves placeList and the cache untouched. In both branches the
        // rows sit under a "list" key inside the data object.
        switch (what) {
            case 1001:
                if (result.equals("success")) {
                    Parser<HotSpot> parser = new Parser<>();
                    placeList = parser.parseListFromJson(parseUtil.getString("list", data), HotSpot.class);
                    adapter.resetData(placeList);
                }
                // Runs whether or not the result was success, so after a failed response the
                // placeList held from before is written back under the cache key.
                hotspotListCache.saveObject("HotspotList", placeList);
                break;
            case 1002:
                if (result.equals("success")) {
                    Parser<HotSpot> parser = new Parser<>();
                    List<HotSpot> placeList = parser.parseListFromJson(parseUtil.getString("list", data), HotSpot.class);
                    adapter.addData(placeList);
                }
                break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {

    }
}
