/*
 * A demo list screen that pages through a remote JSON list in a pull-to-refresh ListView, using
 * one shared fragment instance. initData builds an adapter over testObjs and gives a ListRefresher
 * to a ListRequestManager, to which the fragment passed itself as the ListRequest. Through that
 * interface the fragment supplies the page URLs and receives responses in onSuccess. Request code
 * 1001 replaces the list and saves it in the cache under "TestObjList", and 1002 appends a page.
 * Views are released in onDestroyView, and the callbacks check for a null adapter because results
 * can arrive after the views are gone.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.TestObj;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.CacheHelper;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseFragment implements ListRequest {

	public final String TESTURL = "http://203.0.113.10:8002/api/pyapi/index/list.do?cat=&rid=null&findType=&userId=YOUR_USER_ID&pageSize=15&type=&city=%E6%9D%AD%E5%B7%9E&";
	private ListRequestManager<ListView> manager;
	/**
	 * The same value appears as pageSize=15 in TESTURL and is handed to the refresher, so the two
	 * should stay equal.
	 */
	final int pageSize = 15;
	private List<TestObj> testObjs;
	private PullToRefreshListView pullToRefreshListView;
	private BasicAdapter<TestObj> adapter;
	private CacheHelper<List<TestObj>> cacheHelper = new CacheHelper<>();
	private ParseUtil parseUtil = new ParseUtil();
	/**
	 * Created eagerly and returned by getInstance, so fields such as testObjs and cacheHelper
	 * persist while the fragment is reused.
	 */
	private static TestFragment instance = new TestFragment();

	public static TestFragment getInstance() {
		return instance;
	}

	public TestFragment() {
		testObjs = new ArrayList<TestObj>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		manager = new ListRequestManager<>(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The shared instance outlives its screens, so it lets go of this screen's views.
		pullToRefreshListView = null;
		adapter = null;
		contextView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// activity is inherited from BaseFragment. initActionBar and initData dereference it, so
		// they must run while the fragment is attached.
		activity = null;
	}

	@Override
	protected View getContextView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_test, container, false);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		activity.actionBarHelper.setActionBarOpaque();
		activity.actionBarHelper.setLeftIVGone();
		activity.actionBarHelper.setRightIVGone();
		activity.actionBarHelper.getActionTitleTV().setText("TestFragment");
		activity.actionBarHelper.leftParent.setOnClickListener(null);
		activity.actionBarHelper.rightParent.setOnClickListener(null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		View actionBarHolderV = contextView.findViewById(R.id.actionbar_holder);
		// The spacer view is given the action bar's height, so the list begins below the bar.
		int actionbarHeight = ActivityManager.getSingleton().getActionBarHeight(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionbarHeight);
		actionBarHolderV.setLayoutParams(params);
		pullToRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.test_refreshlv);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The adapter starts from testObjs, which on a reused instance may still hold the list
		// from an earlier view.
		adapter = new BasicAdapter<TestObj>(activity, testObjs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
				}
				TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
				tv.setText(getItem(position).getTitle());
				return convertView;
			}

		};
		ListRefresher<ListView> refresher = new ListRefresher<ListView>(pageSize, pullToRefreshListView, adapter);
		// The first argument is true when the shared instance still holds items from before. This
		// is where the requests for this view begin.
		manager.handle(CollectionUtils.isNonempty(testObjs), 0, refresher);

	}

	@Override
	public void showCacheData() {
		cacheHelper.openObject("TestObjList", new CacheHelper.CacheListener<List<TestObj>>() {
			@Override
			public void onRead(List<TestObj> object) {
				// The cache read can finish after onDestroyView has cleared the adapter. In that
				// case the cached list is ignored.
				if (adapter == null) {
					return;
				}
				adapter.resetData(object);

			}

		});
	}

	@Override
	public void showDefaultData() {

	}

	@Override
	public String resetData() {
		// A reset always asks for page 1. TESTURL ends with "&", so the parameter is appended
		// directly. For example, loadMoreData(3) yields "...&pageIndex=3".
		return TESTURL + "pageIndex=1";
	}

	@Override
	public String loadMoreData(int pageIndex) {
		return TESTURL + "pageIndex=" + pageIndex;
	}

	@Override
	public void onSuccess(int what, String response) {
		if (adapter == null) {
			return;
		}
		parseUtil.setJsonStr(response);
		switch (what) {
		case 1001: // reset
			Parser<TestObj> parser = new Parser<TestObj>(parseUtil);
			// The items are read from the "art" array of the response. The parsed list becomes the
			// field, is shown, and is cached for showCacheData.
			testObjs = parser.parseList("art", TestObj.class);
			adapter.resetData(testObjs);
			cacheHelper.saveObject("TestObjList", testObjs);
			break;
		case 1002: // load more
			Parser<TestObj> parser2 = new Parser<TestObj>(parseUtil);
			// This local shadows the field. The page goes only to the adapter, so testObjs and the
			// cache keep only the page 1 result.
			List<TestObj> testObjs = parser2.parseList("art", TestObj.class);
			adapter.addData(testObjs);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int what, int code, String message) {

	}

}
