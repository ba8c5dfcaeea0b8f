/*
 * Lists itineraries page by page from line!list in a pull-to-refresh list and opens the detail
 * screen for a tapped row. A ListRequestManager built with this fragment as its ListRequest asks
 * resetData and loadMoreData for URLs and delivers responses to onSuccess, which replaces or
 * appends the adapter's rows. initData creates the adapter over itineraryList and starts the first
 * load; the first page is cached under "ItineraryList" and read back by showCacheData. Tapping a
 * row puts its Itinerary into a bundle under "Itinerary" and starts ItineraryDetailActivity.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.ItineraryDetailActivity;
import com.drabenia.ralmefen.ui.adapter.ItineraryAdapter;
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
 * 路线列表界面
 */
public class ItineraryListFragment extends BaseFragment implements ListRequest, AdapterView.OnItemClickListener {

    private PullToRefreshListView pullToRefreshListView;
    private ItineraryAdapter adapter;
    private ListRequestManager<ListView> manager;
    final int pageSize = 10;
    private int screenWidth;

    /**
     * Backing list for the adapter; onSuccess swaps in each parsed first page, and that reference
     * is what gets cached.
     */
    private List<Itinerary> itineraryList = new ArrayList<>();
    private ParseUtil parseUtil = new ParseUtil();
    private CacheHelper<List<Itinerary>> itineraryListCache = new CacheHelper<>();

    /**
     * The host screen, a BaseFragmentActivity (action bar helper, refresher); BaseFragment's own
     * field holds only a BaseActivity and stays null here.
     */
    protected BaseFragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseFragmentActivity) getActivity();
        // Items are sized to the full screen width, with no margin subtracted.
        screenWidth = ActivityManner.getManagement().displayMetrics(activity).widthPixels;
        manager = new ListRequestManager<>(this);
        activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {
            @Override
            public void onRefresh(Bundle args) {
                String filtration = args.getString("Filtration");
                if (!TextUtils.isEmpty(filtration)) {
                    // TODO: 路线列表的视图刷新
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
        // Listens on the inner ListView of the pull-to-refresh wrapper, which is looked up only in
        // initViews.
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new ItineraryAdapter(activity, screenWidth, itineraryList);
        // Requires pullToRefreshListView from initViews; the literal 10 here is separate from the
        // pageSize used in the URLs.
        ListRefresher<ListView> refresher = new ListRefresher<>(10, pullToRefreshListView, adapter);
        manager.handle(false, 0, refresher);
    }

    @Override
    public void showCacheData() {
        // The key matches the one onSuccess saves; the adapter is created in initData, so this
        // depends on that method having run.
        itineraryListCache.openObject("ItineraryList", new CacheHelper.CacheListener<List<Itinerary>>() {
            @Override
            public void onRead(List<Itinerary> object) {
                adapter.resetData(object);
            }
        });
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return AppConfig.getURL("line!list") +
                ParameterUtil.getParamsStr("count", String.valueOf(pageSize), "page", "0");
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // Server pages start at zero: pageIndex 1 requests page 0, like resetData, and pageIndex 2
        // requests page 1.
        return AppConfig.getURL("line!list") +
                ParameterUtil.getParamsStr("count", String.valueOf(pageSize), "page", String.valueOf(pageIndex - 1));
    }

    @Override
    public void onSuccess(int what, String response) {
        parseUtil.setJsonStr(response);
        String result = parseUtil.getString("result");
        String data = parseUtil.getString("data");
        // The data value itself is parsed as the array of itineraries. Branch 1001 replaces the
        // rows and caches them; branch 1002 appends them with addData and leaves itineraryList and
        // the cache unchanged.
        switch (what) {
            case 1001:
                if (result.equals("success")) {
                    Parser<Itinerary> parser = new Parser<>();
                    itineraryList = parser.parseListFromJson(data, Itinerary.class);
                    adapter.resetData(itineraryList);
                }
                // Saved even when the result is not success; in that case the list held from
                // before is written again.
                itineraryListCache.saveObject("ItineraryList", itineraryList);
                break;
            case 1002:
                if (result.equals("success")) {
                    Parser<Itinerary> parser = new Parser<>();
                    List<Itinerary> itineraryList = parser.parseListFromJson(data, Itinerary.class);
                    adapter.addData(itineraryList);
                }
                break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the parent's adapter so positions line up with any header rows the ListView counts;
        // a position that yields no Itinerary is skipped by the null check.
        Itinerary itinerary = (Itinerary) parent.getAdapter().getItem(position);
        if(itinerary!=null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Itinerary", itinerary);
            UIHelper.startActivity(activity, ItineraryDetailActivity.class, bundle);
        }
    }
}
