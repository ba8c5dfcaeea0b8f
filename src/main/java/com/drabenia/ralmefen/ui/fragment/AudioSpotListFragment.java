/*
 * Lists the audio points of one hotspot. onCreate reads the hotspot id from the "SpotId" argument
 * and builds a ListRequestManager around this fragment. initData hands that manager a
 * ListRefresher over the pull-to-refresh list and the adapter; resetData supplies the request URL,
 * and onSuccess parses the answer and resets the adapter. Tapping a row opens
 * HotspotDetailActivity with the tapped spot and the "disctictspot" argument passed along.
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
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问资源语音点列表界面
 */
public class AudioSpotListFragment extends BaseFragment implements ListRequest, AdapterView.OnItemClickListener {

    /**
     * Stays 0 when the fragment has no arguments, so the request then asks for targetId=0.
     */
    private int spotId;
    /**
     * Starts empty for the adapter; each parsed answer replaces it instead of adding to it.
     */
    private List<AudioSpot> spotList = new ArrayList<AudioSpot>();
    private AudioSpotAdapter adapter;

    private ListRequestManager<ListView> manager;

    private ParseUtil parseUtil = new ParseUtil();

    private PullToRefreshListView pullToRefreshListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            spotId = bundle.getInt("SpotId");
        }
        // Created in onCreate so it exists before initData uses it; it receives this fragment as
        // its ListRequest.
        manager = new ListRequestManager<ListView>(this);
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_base_pulltorefresh, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.refresh_listview);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new AudioSpotAdapter(activity, spotList);
        ListRefresher<ListView> refresher = new ListRefresher<ListView>(50, true, false, pullToRefreshListView, adapter);
        manager.handle(false, 0, refresher);
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        // Example: spotId 12 gives the audio!getAllByHotspot address from AppConfig followed by
        // "?targetId=12".
        String url = AppConfig.getURL("audio!getAllByHotspot");
        String param = "?targetId=" + spotId;
        return url + param;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // Returns null for every page index, so no later pages are requested.
        return null;
    }

    @Override
    public void onSuccess(int requestFlag, String JSONObject) {
        // Only flag 1001 is handled; any other flag falls through and changes nothing.
        switch (requestFlag) {
            case 1001: {
                ParseUtil parseUtil = new ParseUtil(JSONObject);
                String result = parseUtil.getString("result");
                // Any result other than "success" leaves both the list and the adapter as they
                // were.
                if (result.equals("success")) {
                    String data = parseUtil.getString("data");
                    Parser<AudioSpot> parser = new Parser<AudioSpot>();
                    // The "list" entry is read from inside the "data" string, so the answer nests
                    // the spots as data.list.
                    spotList = parser.parseListFromJson(parseUtil.getString("list", data),
                            AudioSpot.class);
                    adapter.resetData(spotList);
                }
                break;
            }
        }
    }

    @Override
    public void onError(int requestFlag, int VolleyErrorID, String errorMessage) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter maps the position past any header rows; a position that maps to no
        // spot gives null and the tap is ignored.
        AudioSpot spot = (AudioSpot) parent.getItemAtPosition(position);
        if (spot != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Spot", spot);
            Bundle args = getArguments();
            // Without arguments the detail screen still gets the key, with null as its value.
            Serializable dSpot = args != null ? (Serializable) args.get("disctictspot") : null;
            bundle.putSerializable("disctictspot", dSpot);
            UIHelper.startActivity(activity, HotspotDetailActivity.class, bundle);
        }

    }
}
