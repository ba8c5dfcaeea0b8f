/*
 * Shows Voice entries in a pull-to-refresh list for the city stored in the location preferences. A
 * ListRequestManager built in onCreate asks resetData for a hand_map!areaDefaultHotspot URL and
 * reports the reply to onSuccess. When the reply's result is success, onSuccess fills the
 * VoiceAdapter. loadMoreData gives no URL for later pages.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Voice;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.adapter.VoiceAdapter;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyVoiceListFragment extends BaseFragment
        implements View.OnClickListener, ListRequest, AbstractFragmentActivity.FragmentRefresher{

    private View nodataView;
    private PullToRefreshListView pullToRefreshListView;

    private ListRefresher<ListView> refresher;

    private List<Voice> voiceList = new ArrayList<Voice>();

    private VoiceAdapter adapter;
    private ListRequestManager<ListView> manager;
    private ParseUtil parseUtil = new ParseUtil();

    private int type = 0;
    
    /**
     * Builds a separate fragment with the given type; the instance it is called on is left
     * unchanged.
     */
    public MyVoiceListFragment get(int type) {
    	MyVoiceListFragment myVoiceListFragment = new MyVoiceListFragment();
    	myVoiceListFragment.type = type;
    	return myVoiceListFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager gets this fragment as its ListRequest for URLs and replies.
        manager = new ListRequestManager<ListView>(this);
    }

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_base_pulltorefresh, container, false);
    }

    /* (non-Javadoc)
     * @see com.drabenia.ralmefen.ui.BaseFragment#initViews(android.os.Bundle)
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        nodataView = contextView.findViewById(R.id.nodata);
        pullToRefreshListView = (PullToRefreshListView) contextView
                .findViewById(R.id.refresh_listview);
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        adapter = new VoiceAdapter(activity, voiceList);
        // The refresher is a local variable and is handed straight to the manager, which starts
        // the first load.
        ListRefresher<ListView> refresher = new ListRefresher<ListView>(pullToRefreshListView, adapter);
        
        manager.handle(false, 0, refresher);
    }

    @Override
    public void onClick(View v) {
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
        // The city comes from the USER_LOCATE_CITY location preference, with a fixed default when
        // none is stored.
        String city = AppContext.getInstance().getLocationPreference().getString("USER_LOCATE_CITY", "杭州");
        try {
            // Encoded as UTF-8 so a non-ASCII city name fits in the query; if encoding throws, the
            // raw name is used.
            city = URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is the hand_map!areaDefaultHotspot URL followed by ?city= and the encoded
        // name.
        return AppConfig.getURL("hand_map!areaDefaultHotspot") + "?city=" + city;
    }

    @Override
    public String loadMoreData(int pageIndex) {
        // No URL is given for further pages.
        return null;
    }

    @Override
    public void onSuccess(int what, String response) {
        parseUtil.setJsonStr(response);
        switch (what) {
            case 1001:
                // Only result is read from the reply; the rows are built here rather than parsed
                // from it.
                if (parseUtil.getString("result").equals("success")) {
                	// One Voice with a fixed title, time and place is added three times, so all
                	// three rows share the same object.
                	Voice audioSpot = new Voice();
                	audioSpot.setTitle("西子湖畔的美丽邂逅");
                	audioSpot.setTime("1986");
                	audioSpot.setPlace("西湖风景区");

                	voiceList = new ArrayList<>();
                	voiceList.add(audioSpot);
                	voiceList.add(audioSpot);
                	voiceList.add(audioSpot);

                	// The new three-item list replaces the adapter's rows.
                	adapter.resetData(voiceList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Errors are ignored; the list keeps its rows.
     */
    @Override
    public void onError(int what, int code, String message) {

    }

	/**
	 * Refresh requests from the host activity are ignored.
	 */
	@Override
	public void onRefresh(Bundle savedInstanceState) {
		
	}

}
