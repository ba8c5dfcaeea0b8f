/*
 * Lets the user search hotspots by name within their located city and shows the results in a
 * pull-to-refresh list. onCreate builds the request manager and area lookup before the base setup
 * runs. initData then maps the stored city to an area id and gives the adapter to a refresher with
 * page size 20. Tapping the action bar's right area URL-encodes the typed text into keyWords, then
 * either starts the list request or refreshes it. resetData and loadMoreData build URLs from that
 * state, and onSuccess replaces the list for code 1001 and appends to it for 1002. Tapping a row
 * opens HotspotDetailActivity with that spot.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.AudioSpot;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.AudioSpotAdapter;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchPlaceActivity extends BaseActivity implements ListRequest,View.OnClickListener,AdapterView.OnItemClickListener{
    private PullToRefreshListView pullToRefreshListView;
    private AudioSpotAdapter adapter;
    private EditText searchET;
    //解析类的定义
    private ParseUtil parseUtil=new ParseUtil();
    //列表刷新管理类的定义
    private ListRequestManager<ListView> manager;
    /**
     * Built in initData and handed to manager.handle on the first search only; later searches
     * reuse it through manager.reRefresh.
     */
    private ListRefresher<ListView> refresher;

    /**
     * Backs the adapter when it is created; a 1001 response reassigns this field to the newly
     * parsed list before passing it to adapter.resetData.
     */
    private List<AudioSpot> spotList=new ArrayList<AudioSpot>();

    private  AreaUtil areaUtil;
    /**
     * Resolved once in initData from the stored city name and sent as areaid in every request URL.
     */
    private int areaId;
    /**
     * URL-encoded search text, null until the first non-empty search; onClick uses its null state
     * to choose between starting and refreshing the request.
     */
    private String keyWords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData reads areaUtil, so it and the request manager are built before super.onCreate
        // runs the base setup.
        manager=new ListRequestManager<ListView>(this);
        areaUtil=new AreaUtil(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_search_place;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.refresh_listview);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Uses 杭州 when no located city has been stored.
        String city=AppContext.getInstance().getLocationPreference().getString("USER_LOCATE_CITY","杭州");
        areaId=areaUtil.getAreaId(city);
        adapter=new AudioSpotAdapter(activity,spotList);
        // 20 matches the count parameter sent in both request URLs.
        refresher=new ListRefresher<ListView>(20,pullToRefreshListView,adapter);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // The title text is hidden and the action bar's editable title field becomes the search
        // box.
        actionBarHelper.setActionTitleTVGone();
        searchET=actionBarHelper.getActionTitleET();
        actionBarHelper.getRightTV().setText("搜索");
        actionBarHelper.rightParent.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {

        // The first page is page 0, and types is fixed at 1; keyWords was already encoded in
        // onClick.
        return AppConfig.getURL("hotspot!list") + ParameterUtil.getParamsStr("types", "1", "areaid",
                String.valueOf(areaId), "count", "20", "page", "0","name",keyWords);

    }
    @Override
    public String loadMoreData(int pageIndex) {
        // pageIndex is taken as 1-based: pageIndex 2 asks for server page 1, the page after the
        // reset's page 0.
        return AppConfig.getURL("hotspot!list") + ParameterUtil.getParamsStr("types", "1", "areaid",
                String.valueOf(areaId), "count", "20", "page", String.valueOf(pageIndex-1), "name",keyWords);
    }

    @Override
    public void onSuccess(int what, String response) {
        // Both branches read result and data from the top-level JSON; the spot array sits under
        // list inside data.
        parseUtil.setJsonStr(response);
        String result = parseUtil.getString("result");
        String data = parseUtil.getString("data");
        switch (what) {
            case 1001:
                // Any result other than success leaves the shown list unchanged.
                if (result.equals("success")) {
                    Parser<AudioSpot> parser=new Parser<AudioSpot>();
                    spotList=parser.parseListFromJson(parseUtil.getString("list",data),AudioSpot.class);
                    adapter.resetData(spotList);
                }
                break;
            case 1002:
                if (result.equals("success")) {
                    Parser<AudioSpot> parser=new Parser<AudioSpot>();
                    List<AudioSpot>list=parser.parseListFromJson(parseUtil.getString("list",data),AudioSpot.class);
                    // Appends the next page after the items already shown.
                    adapter.addData(list);
                }
                break;
        }
    }

    @Override
    public void onError(int what, int errorCode, String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(actionBarHelper.rightParent)) {
            // Blank input does nothing.
            if (!TextUtils.isEmpty(searchET.getText())) {
                // First search starts the list request, later searches refresh it
                if(keyWords==null ) {
                    try {
                        keyWords= URLEncoder.encode(searchET.getText().toString(),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // If encoding throws, keyWords keeps its previous value, which is null on
                        // the first search.
                        e.printStackTrace();
                    }
                    manager.handle(false, 0, refresher);
                }
                else {
                    try {
                        keyWords= URLEncoder.encode(searchET.getText().toString(),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // reRefresh takes no arguments, so the new text reaches the request only
                    // through keyWords, which the URL builders read.
                    manager.reRefresh();
                }
            }
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter view's own item lookup, so the position is resolved together with any
        // header rows the pull-to-refresh list adds.
        AudioSpot audioSpot = (AudioSpot) parent.getItemAtPosition(position);
        if (audioSpot != null) {
            Bundle bundle = new Bundle();
            // The whole spot travels under the key Spot, so AudioSpot must be Serializable.
            bundle.putSerializable("Spot", audioSpot);
            UIHelper.startActivity(activity, HotspotDetailActivity.class, bundle);
        }
    }

}
