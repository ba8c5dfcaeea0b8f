/*
 * Shows the logged-in member's favorites with targetType 3 as Itinerary entries in a
 * pull-to-refresh list and opens ItineraryDetailActivity for a tapped one. A ListRequestManager
 * created in onCreate calls resetData and loadMoreData for fav!list URLs and passes the replies to
 * onSuccess, which resets or appends the MyItineraryAdapter data. iniData issues a first-page
 * request. onStart then calls handle again while no item has been tapped, or reRefresh after one
 * has.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.ItineraryDetailActivity;
import com.drabenia.ralmefen.ui.adapter.MyItineraryAdapter;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.util.ArrayList;
import java.util.List;

public class MyItineraryListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, ListRequest {

    private PullToRefreshListView pullToRefreshListView;

    private ListRefresher<ListView> refresher;

    /**
     * Backing list for MyItineraryAdapter; onSuccess replaces it with a new list when a first page
     * arrives.
     */
    private List<Itinerary> itineraries = new ArrayList<Itinerary>();

    private MyItineraryAdapter adapter;
    private ListRequestManager<ListView> manager;
    private ParseUtil parseUtil = new ParseUtil();
    /**
     * Stays null until an itinerary is tapped; after that, onStart uses reRefresh.
     */
    private Bundle bundle;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new ListRequestManager<ListView>(this);
        // The member id is read once at creation and used in both URL builders.
        userId = String.valueOf(TokenUtils.getUser().getId());
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        // The shared pull-to-refresh layout, holding refresh_listview and nodata.
        return inflater.inflate(R.layout.layout_base_pulltorefresh, container, false);
    }

    /* (non-Javadoc)
     * @see com.drabenia.ralmefen.ui.BaseFragment#initViews(android.os.Bundle)
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contextView.findViewById(R.id.nodata);
        // Its inner ListView gets the item click listener in initListeners.
        pullToRefreshListView = (PullToRefreshListView) contextView
                .findViewById(R.id.refresh_listview);
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        adapter = new MyItineraryAdapter(activity, itineraries);
        refresher = new ListRefresher<ListView>(pullToRefreshListView, adapter);
        // A load starts here as soon as the refresher exists.
        manager.handle(false, 0, refresher);
    }

    @Override
    public void onStart() {
        super.onStart();
        // While bundle is null, each start calls handle with the same arguments as iniData; after
        // a tap, returning reloads through reRefresh.
        if (bundle == null) {
            manager.handle(false, 0, refresher);
        } else {
            manager.reRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so clicks do nothing.
        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // targetType 3 selects this list's favorites, where the hotspot list uses 1.
        String params = ParameterUtil.getParamsStr("targetType", "3", "memberId",
                                                   String.valueOf(userId));
        return AppConfig.getURL("fav!list") + params;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // page is pageIndex minus one, so pageIndex 1 gives page=0; count is fixed at 20.
        String params = ParameterUtil.getParamsStr("targetType", "3", "memberId",
                                                   String.valueOf(userId), "count", "20", "page",
                                                   String.valueOf(pageIndex - 1));
        return AppConfig.getURL("fav!list") + params;
    }

    /* (non-Javadoc)
     * @see com.drabenia.ralmefen.volley.manager.ListRequest#onSuccess(int, java.lang.String)
     */
    @Override
    public void onSuccess(int what, String response) {
        // The shared ParseUtil is pointed at each response before result and data are read.
        parseUtil.setJsonStr(response);
        String result, data;
        switch (what) {
        // 1001 resets the rows from data.list and 1002 appends data.list; a result other than
        // success changes nothing.
        case 1001:
            result = parseUtil.getString("result");
            data = parseUtil.getString("data");
            if (result.equals("success")) {
                Parser<Itinerary> parser = new Parser<>();
                // The parsed list becomes the new backing list handed to the adapter.
                itineraries = parser.parseListFromJson(parseUtil.getString("list", data),
                                                       Itinerary.class);
                adapter.resetData(itineraries);
            }
            break;
        case 1002: {
            result = parseUtil.getString("result");
            data = parseUtil.getString("data");
            if (result.equals("success")) {
                Parser<Itinerary> parser = new Parser<>();
                List<Itinerary> nextList = parser.parseListFromJson(parseUtil.getString("list",
                                                                                        data),
                                                                    Itinerary.class);
                adapter.addData(nextList);
            }
            break;
        }
        }
    }

    /* (non-Javadoc)
     * @see com.drabenia.ralmefen.volley.manager.ListRequest#onError(int, int, java.lang.String)
     */
    @Override
    public void onError(int what, int code, String message) {

    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Null items are ignored.
        Itinerary itinerary = (Itinerary) adapterView.getItemAtPosition(position);
        if (itinerary != null) {
            bundle = new Bundle();
            // The itinerary is passed under the key Itinerary, and the bundle is kept so onStart
            // switches to reRefresh.
            bundle.putSerializable("Itinerary", itinerary);
            UIHelper.startActivity(activity, ItineraryDetailActivity.class, bundle);
        }
    }

}
