/*
 * Lists the child scenic spots for one scenic id taken from the intent, loaded through
 * ListRequestManager with this activity as its ListRequest. Only the refresh response, code 1001,
 * is handled, and it replaces the whole list. loadMoreData gives no URL, so the list is never
 * paged, and load errors are ignored. Tapping a row opens NotableScenicDetailActivity with the
 * tapped spot's id.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.root.discover.NotableScenicDetailActivity;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.NotableScenicSmallAdapter;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 子景点列表
 */
public class HotScenicSpotListActivity extends BaseActivity implements ListRequest, AdapterView.OnItemClickListener {

    private NotableScenicSmallAdapter adapter;
    private ListRequestManager<ListView> manager;
    private PullToRefreshListView pullToRefreshListView;
    private List<NotableScenic> spotList = new ArrayList<>();

    private int notableScenicId;



    private NotableScenic notableScenic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContextViewID() {

        // This layout must hold the refresh_listview looked up in initViews.
        return R.layout.layout_fragment_container;
    }


    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("\u5b50\u666f\u70b9");
        // The left part of the action bar closes this screen.
        actionBarHelper.leftParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HotScenicSpotListActivity.this.finish();
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Read here, not in onCreate, because AbstractActivity.onCreate runs initData after views
        // and listeners exist; a "Bundle" extra is required and a missing key gives 0.
        notableScenicId = getIntent().getBundleExtra("Bundle").getInt("NotableScenicId");
        // Created here because the handle call below is its first use.
        manager = new ListRequestManager<>(this);
        adapter = new NotableScenicSmallAdapter(activity, spotList);
        ListRefresher<ListView> lr = new ListRefresher<>(
                50
                , true
                , false
                , pullToRefreshListView, adapter
        );
        manager.handle(false, 0, lr);
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // Builds the single query parameter by hand, with no page or count, so one request returns
        // every spot.
        return AppConfig.getURL("audio!getAllByHotspot") + "?targetId=" + notableScenicId;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // No URL for further pages.
        return null;
    }

    @Override
    public void onSuccess(int what, String response) {
        JSONObject jsonObject;
        switch (what) {
            case 1001:
                jsonObject = JSON.parseObject(response);
                // Only a "success" result changes the list; any other response leaves the current
                // list in place.
                if (jsonObject.getString("result").equals("success")) {
                    // The spots are read from "list" inside "data" and replace the list and the
                    // adapter's data.
                    spotList = JSON.parseArray(jsonObject.getJSONObject("data").getString("list"), NotableScenic.class);
                    adapter.resetData(spotList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int what, int code, String errorMessage) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row without an item does nothing.
        NotableScenic notableScenic = (NotableScenic) parent.getItemAtPosition(position);
        if (notableScenic != null) {
            Bundle bundle = new Bundle();
            // Uses the same "NotableScenicId" key that this activity reads from its own intent.
            bundle.putInt("NotableScenicId", notableScenic.getId());
            UIHelper.startActivity(activity, NotableScenicDetailActivity.class, bundle);
        }
    }
}
