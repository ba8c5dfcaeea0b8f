/*
 * Searches scenic places by name within the user's located city and lists the results with
 * pull-to-refresh paging. The action bar's search button URL-encodes the typed text into keyWords
 * and starts or restarts the list request. ListRequestManager then asks resetData and loadMoreData
 * for URLs and passes the replies to onSuccess. Tapping a result opens the detail screen for it.
 */
package com.drabenia.ralmefen.root.discover;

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
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.NotableScenicSmallAdapter;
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

public class SearchPlaceActivity extends BaseActivity implements ListRequest,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText searchET;
	/**
	 * One parser is reused for every reply; setJsonStr swaps its input before each read.
	 */
	private ParseUtil parseUtil = new ParseUtil();
	private PullToRefreshListView pullToRefreshListView;
	private List<NotableScenic> spotList = new ArrayList<>();
	private ListRequestManager<ListView> manager;
	private ListRefresher<ListView> refresher;
	private NotableScenicSmallAdapter adapter;
	private AreaUtil areaUtil;
	private int areaId;
	private String keyWords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		manager = new ListRequestManager<>(this);
		areaUtil = new AreaUtil(activity);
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
	public void initActionBar() {
		super.initActionBar();
		actionBarHelper.setActionTitleTVGone();
		searchET = actionBarHelper.getActionTitleET();
		actionBarHelper.getRightTV().setText("搜索");
		actionBarHelper.rightParent.setOnClickListener(this);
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
		// City name from the location preferences, with a fixed default when none is stored. It is
		// mapped to an area id that goes into every search URL.
		String city = AppContext
				.getInstance()
				.getLocationPreference()
				.getString("USER_LOCATE_CITY",
						"杭州");
		areaId = areaUtil.getAreaId(city);
		adapter = new NotableScenicSmallAdapter(activity, spotList);
		// Pages of 20, matching the count parameter in both URL builders.
		refresher = new ListRefresher<>(20,
				pullToRefreshListView, adapter);
	}

	@Override
	public void showCacheData() {

	}

	@Override
	public void showDefaultData() {

	}

	@Override
	public String resetData() {
		// The first page is requested as page 0, and keyWords is sent already URL-encoded.
		return AppConfig.getURL("hotspot!list")
				+ ParameterUtil.getParamsStr("types",
						"1", "areaid",
						String.valueOf(areaId), "count",
						"20", "page",
						"0", "name", keyWords);
	}

	@Override
	public String loadMoreData(int page) {
		// Pages are counted from 1 here but sent from 0, so page 2 asks the server for page 1.
		return AppConfig.getURL("hotspot!list")
				+ ParameterUtil.getParamsStr("types",
						"1", "areaid",
						String.valueOf(areaId), "count",
						"20", "page", String.valueOf(page - 1),
						"name", keyWords);
	}

	@Override
	public void onSuccess(int requestType, String respond) {
		parseUtil.setJsonStr(respond);
		String result = parseUtil.getString("result");
		String data = parseUtil.getString("data");
		switch (requestType) {
		// Reply 1001 replaces the whole list and 1002 appends a page; a failed result leaves the
		// adapter unchanged.
		case 1001:
			if (result.equals("success")) {
				Parser<NotableScenic> parser = new Parser<>();
				spotList = parser.parseListFromJson(
						parseUtil.getString("list", data), NotableScenic.class);
				adapter.resetData(spotList);
			}
			break;
		case 1002:
			if (result.equals("success")) {
				Parser<NotableScenic> parser = new Parser<>();
				List<NotableScenic> spotList = parser.parseListFromJson(
						parseUtil.getString("list", data), NotableScenic.class);
				adapter.addData(spotList);
			}
			break;
		}
	}

	@Override
	public void onError(int requestType, int statusCode, String url) {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(actionBarHelper.rightParent)) {
			// Empty input is ignored.
			if (TextUtils.isEmpty(searchET.getText())) {
				return;
			}
			// The first search starts the manager with the refresher. Later searches replace
			// keyWords with the new text and reuse the manager through reRefresh.
			if(keyWords==null){
				try {
					// UTF-8 is a standard charset, so this encode does not throw in practice.
					keyWords = URLEncoder.encode(searchET.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				manager.handle(false,0,refresher);
			}else{
				try {
					keyWords = URLEncoder.encode(searchET.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				manager.reRefresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		NotableScenic notableScenic = (NotableScenic) parent.getItemAtPosition(position);
		if (notableScenic != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("NotableScenicId",
					notableScenic.getPid() == 0 ? notableScenic.getId() : notableScenic.getPid());
			UIHelper.startActivity(activity, NotableScenicDetailActivity.class,
					bundle);
		}
	}
}
