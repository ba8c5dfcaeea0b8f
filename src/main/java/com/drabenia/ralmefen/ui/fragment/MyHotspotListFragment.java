/*
 * Shows the logged-in member's favorites with targetType 1 in a pull-to-refresh list and opens
 * HotspotDetailActivity for a tapped entry. A ListRequestManager built in onCreate asks resetData
 * and loadMoreData for fav!list URLs and passes the replies to onSuccess, which resets or extends
 * the adapter's data. Loading starts in onStart, not in iniData. While no entry has been opened it
 * requests through handle, and once one has been opened it reloads through reRefresh.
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
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.HotspotDetailActivity;
import com.drabenia.ralmefen.ui.adapter.AudioSpotAdapter;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.util.ArrayList;
import java.util.List;

public class MyHotspotListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, ListRequest {

    /**
     * Found in initViews; its inner ListView receives item clicks and is fed by the refresher.
     */
    private PullToRefreshListView pullToRefreshListView;

    private ListRefresher<ListView> refresher;

    private List<AudioSpot> hotSpotList = new ArrayList<AudioSpot>();

    private AudioSpotAdapter adapter;
    private ListRequestManager<ListView> manager;
    private ParseUtil parseUtil = new ParseUtil();
    /**
     * Set on the first item tap and never cleared; it switches onStart from handle to reRefresh.
     */
    private Bundle bundle;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new ListRequestManager<ListView>(this);
        // The member id is read once at creation and used in every URL.
        userId = String.valueOf(TokenUtils.getUser().getId());
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        // The pull-to-refresh layout provides both refresh_listview and nodata.
        return inflater.inflate(R.layout.layout_base_pulltorefresh, container, false);
    }

    /* (non-Javadoc)
     * @see com.drabenia.ralmefen.ui.BaseFragment#initViews(android.os.Bundle)
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contextView.findViewById(R.id.nodata);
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
        adapter = new AudioSpotAdapter(activity, hotSpotList);
        // Only builds the adapter and refresher; the refresher passed to the manager in onStart is
        // the one built here.
        refresher = new ListRefresher<ListView>(pullToRefreshListView, adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start before any item was opened requests from scratch with handle; after a tap,
        // coming back from the detail screen reloads through reRefresh.
        if (bundle == null) {
            manager.handle(false, 0, refresher);
        } else {
            manager.reRefresh();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // First-page URL: favorites with targetType 1 for this member, with no count or page.
        String params = ParameterUtil.getParamsStr("targetType", "1", "memberId",
                                                   String.valueOf(userId));
        return AppConfig.getURL("fav!list") + params;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // pageIndex is shifted down by one, so pageIndex 3 gives page=2, with 20 items per
        // request.
        String params = ParameterUtil.getParamsStr("targetType", "1", "memberId",
                                                   String.valueOf(userId), "count", "20", "page",
                                                   String.valueOf(pageIndex - 1));
        return AppConfig.getURL("fav!list") + params;
    }

    /* (non-Javadoc)
     * @see com.drabenia.ralmefen.volley.manager.ListRequest#onSuccess(int, java.lang.String)
     */
    @Override
    public void onSuccess(int what, String response) {
        // The shared ParseUtil is pointed at each new response before its fields are read.
        parseUtil.setJsonStr(response);
        String result, data;
        switch (what) {
        // 1001 swaps in a fresh list parsed from data.list; 1002 appends data.list. A result other
        // than success leaves the list unchanged.
        case 1001:
            result = parseUtil.getString("result");
            data = parseUtil.getString("data");
            if (result.equals("success")) {
                Parser<AudioSpot> parser = new Parser<>();
                hotSpotList = parser.parseListFromJson(parseUtil.getString("list", data),
                                                       AudioSpot.class);
                adapter.resetData(hotSpotList);
            }
            break;
        case 1002: {
            result = parseUtil.getString("result");
            data = parseUtil.getString("data");
            if (result.equals("success")) {
                Parser<AudioSpot> parser = new Parser<>();
                List<AudioSpot> nextList = parser.parseListFromJson(parseUtil.getString("list",
                                                                                        data),
                                                                    AudioSpot.class);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item from the list view is skipped.
        AudioSpot audioSpot = (AudioSpot) parent.getItemAtPosition(position);
        if (audioSpot != null) {
            // A new Bundle carrying the tapped spot under the key Spot is sent to the detail
            // screen and kept for onStart.
            bundle = new Bundle();
            bundle.putSerializable("Spot", audioSpot);
            UIHelper.startActivity(activity, HotspotDetailActivity.class, bundle);
        }
    }

}
