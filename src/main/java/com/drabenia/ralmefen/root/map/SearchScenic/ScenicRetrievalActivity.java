/*
 * Lets the user pick a scenic spot and returns the spot's id and city name as the activity result.
 * There are two ways to pick. Typing fills a flat list from a fuzzy LIKE query. Browsing shows
 * provinces in a label view, that province's cities in a list, and the chosen city's spots grouped
 * by first letter in a pinned-header list. Every lookup reads the in-memory DBHelper. When its
 * ScenicBasicInfo table is empty, initData starts the data load, and a broadcast receiver builds
 * the province list later. mCurrentProvinceIdx decides which cities the city adapter shows. The
 * section list and map back both the grouped list and its item clicks.
 */
package com.drabenia.ralmefen.root.map.SearchScenic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.SelectArg;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.root.map.RalmefenData;
import com.drabenia.ralmefen.root.map.json.ScenicBasicInfo;
import com.drabenia.ralmefen.root.widget.LabelView;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.listviewex.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScenicRetrievalActivity extends BaseActivity 
									 implements 
									 LabelView.OnLabelChangeListener, 
									 AdapterView.OnItemClickListener, 
									 View.OnTouchListener, 
									 PinnedHeaderListView.OnSectionItemClickListener, 
									 View.OnClickListener, 
									 TextView.OnEditorActionListener{

	/**
	 * One province. mCityList is filled only on the first toProvince call for it. checkedIdx keeps
	 * the last chosen city index, so switching back to the province reselects that city.
	 */
	class InnerProvince {
		String name;
		String letter;
		int id;
		List<InnerCity> mCityList = new LinkedList<InnerCity>();
		int checkedIdx;
	}
	
	class InnerCity {
		String name;
		String letter;
		int id;
	}
	
	/**
	 * Shows the cities of the province at mCurrentProvinceIdx, so its count and items change
	 * whenever that index changes.
	 */
	class CityListAdapter extends BaseAdapter {

		/**
		 * Starts at 0, matching the default checkedIdx of each province.
		 */
		private int mSelectedPosition = 0;
		
		public void setSelectedItem(int position) {
			mSelectedPosition = position;
		}
		
		@Override
		public int getCount() {
			return mProvinceList.get(mCurrentProvinceIdx).mCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProvinceList.get(mCurrentProvinceIdx).mCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_city0, parent, false);
			}
			
			((TextView)convertView).setText(mProvinceList.get(mCurrentProvinceIdx).mCityList.get(position).name);
			
			// Text colour and background are set in both branches so that a recycled row never
			// keeps an old highlight.
			if (position == mSelectedPosition) {
				((TextView)convertView).setTextColor(Color.WHITE);
				convertView.setBackgroundResource(R.drawable.item_city0_shape00);
			} else {
				((TextView)convertView).setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.item_city0_shape01);
			}
			
			return convertView;
		}
		
	}
	
	private ListView cityListView;
	private PinnedHeaderListView mScenicListView;
	private SectionScenicListViewAdapter mScenicListAdapter;
	
	private View mBack;
	private DBHelper memoryDB;
	/**
	 * Section characters, sorted by toCity. The same list object is handed to the grouped adapter
	 * and indexed by section clicks.
	 */
	private List<Character> mMySectionList = new LinkedList<Character>();
	/**
	 * Maps each section character to its spots in query order. It is rebuilt together with
	 * mMySectionList.
	 */
	private Map<Character, List<ScenicBasicInfo>> mMyScenicMap = new ArrayMap<Character, List<ScenicBasicInfo>>();

	private int mCurrentProvinceIdx = 0;
	private List<InnerProvince> mProvinceList = new ArrayList<ScenicRetrievalActivity.InnerProvince>();
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Current search results, read directly by mAdapter.
	 */
	private List<ScenicBasicInfo> mList = new ArrayList<ScenicBasicInfo>();
	/**
	 * goBack treats any id that is not positive as a cancel, so -1 never triggers a lookup.
	 */
	private static final int UNSELECTED = -1;
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ScenicRetrievalActivity.this).inflate(R.layout.item_search_scenic, parent, false);
			}
			((TextView)convertView).setText(mList.get(position).getScenicName());
			return convertView;
		}
	};
	private ListView mListView;
	private EditText mKeyWords;
	private LabelView mLabelView;
	
	private CityListAdapter mCityListViewAdapter = new CityListAdapter();
	private TextWatcher watcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				mListView.setVisibility(View.VISIBLE);
				
				// 每个字符之间插入通配符，做模糊匹配
				String keywords = "%";
				// For example, the input "ab" becomes "%a%b%", which matches any name with an a
				// somewhere before a b. SelectArg binds the pattern as a query argument.
				try {
					for (int i = 0; i < s.length(); i++) {
						keywords += s.charAt(i);
						keywords += "%";
					}
					
					List<ScenicBasicInfo> scenicNames = memoryDB.getTable(ScenicBasicInfo.class).queryBuilder().where().like("scenicName", new SelectArg(keywords)).query();
					// The list is refilled in place because mAdapter reads this same list object.
					mList.clear();
					mList.addAll(scenicNames);
					mAdapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					UIHelper.log(e.toString());
				}
			} else {
				// Clearing the text only hides the result list. mList keeps its old entries until
				// the next search.
				mListView.setVisibility(View.GONE);
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Finds every view used later; the init and listener methods below assume these fields are
	 * set.
	 */
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activity_scenic_retrieval);
		
		mListView = (ListView) findViewById(R.id.listview);
		mKeyWords = (EditText) findViewById(R.id.keywords);
		mLabelView = (LabelView) findViewById(R.id.label_view);
		cityListView = (ListView) findViewById(R.id.city_listview);
		mScenicListView = (PinnedHeaderListView) findViewById(R.id.scenic_listview);
		
		mBack = findViewById(R.id.back);
	}
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		// The receiver is registered before the load is started, so a load-over broadcast that
		// arrives afterwards still reaches loadProvince.
		registBroadcastReceiver();
		
		mListView.setAdapter(mAdapter);
		memoryDB = AppContext.getInstance().getMemdb();
		
		try {
			List<ScenicBasicInfo> scenicBasicInfos = memoryDB.getTable(ScenicBasicInfo.class).queryForAll();
			// With an empty table the lists are not built here. The broadcast receiver builds them
			// once the data arrives.
			if (scenicBasicInfos.size() == 0) {
				RalmefenData.getInstance().initialize();
			} else {
				loadProvince();
			}
		
		} catch (Exception e) {
			UIHelper.log(e.toString());
		}
	}
	
	private void loadProvince() {
		
		try {
			mProvinceList.clear();
			
			// Selecting only the distinct province columns yields one ScenicBasicInfo per
			// province. Each province is added to mProvinceList and to the label view in the same
			// order, so a label position equals its list index in onChange.
			List<ScenicBasicInfo> scenicBasicInfos = memoryDB.getTable(ScenicBasicInfo.class).queryBuilder().distinct().selectColumns("provinceId", "provinceName", "provinceLetter").query();
			for (ScenicBasicInfo scenicBasicInfo : scenicBasicInfos) {
				InnerProvince province = new InnerProvince();
				province.id = scenicBasicInfo.getProvinceId();
				province.letter = scenicBasicInfo.getProvinceLetter();
				province.name = scenicBasicInfo.getProvinceName();
				province.checkedIdx = 0;
				
				mProvinceList.add(province);
				mLabelView.addItem(province.name);
			}
			
			// With no provinces, get(0) throws, and the catch leaves the screen empty.
			toProvince(0);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Loads a province's cities at most once, through a raw query whose string arrays follow the
	 * select order cityId, cityLetter, cityName. It then reattaches the city adapter so the list
	 * reads the new province's count. Finally it reselects the city remembered in checkedIdx.
	 */
	private void toProvince(int provinceIdx) {
		
		try {
			mCurrentProvinceIdx = provinceIdx;
			
			if (mProvinceList.get(mCurrentProvinceIdx).mCityList.size() == 0) { 
				GenericRawResults<String[]> results = memoryDB.getTable(ScenicBasicInfo.class).queryRaw(String.format("select distinct cityId, cityLetter, cityName from ScenicBasicInfo where provinceId='%d';", mProvinceList.get(provinceIdx).id));
				for (String[] arr : results) {
					InnerCity city = new InnerCity();
					// The raw query returns strings, so the id is parsed here. A non-numeric value
					// throws, and the catch ends the switch.
					city.id = Integer.valueOf(arr[0]);
					city.letter = arr[1];
					city.name = arr[2];
					
					mProvinceList.get(provinceIdx).mCityList.add(city);
				}
			}
			
			cityListView.setAdapter(mCityListViewAdapter);
			// A province with no cities makes toCity's lookup throw, and toCity's catch shows an
			// empty grouped list.
			toCity(mProvinceList.get(mCurrentProvinceIdx).checkedIdx);
		} catch (Exception e) {
		}
	} 
	
	/**
	 * Groups the city's spots by the first character of scenicLetter, with sections sorted
	 * ascending and items kept in query order. For example, letters "bj", "ab", "bh" give sections
	 * a and b, and b holds "bj" then "bh". Spots with an empty scenicLetter are left out.
	 */
	private void toCity(int cityIdx) {
		
		try {
			mMySectionList.clear();
			mMyScenicMap.clear();
			// The index is remembered before the query, so toProvince restores this city later.
			mProvinceList.get(mCurrentProvinceIdx).checkedIdx = cityIdx;
			
			mCityListViewAdapter.setSelectedItem(cityIdx);
			mCityListViewAdapter.notifyDataSetChanged();
			
			int cityId = mProvinceList.get(mCurrentProvinceIdx).mCityList.get(cityIdx).id;
			
			List<ScenicBasicInfo> scenicBasicInfos = memoryDB.getTable(ScenicBasicInfo.class).queryBuilder().where().eq("cityId", cityId).query();
			for (ScenicBasicInfo scenicBasicInfo : scenicBasicInfos) {
				if (scenicBasicInfo.getScenicLetter() == null || scenicBasicInfo.getScenicLetter().length() == 0) {
					continue;
				}
				
				if (!mMySectionList.contains(scenicBasicInfo.getScenicLetter().charAt(0))) {
					mMySectionList.add(scenicBasicInfo.getScenicLetter().charAt(0));
				}
				
				List<ScenicBasicInfo> list = mMyScenicMap.get(scenicBasicInfo.getScenicLetter().charAt(0));
				if (list == null) {
					list = new LinkedList<ScenicBasicInfo>();
					mMyScenicMap.put(scenicBasicInfo.getScenicLetter().charAt(0), list);
				}
				
				list.add(scenicBasicInfo);
			}
			
			// Characters sort by code value, so an uppercase 'B' section comes before a lowercase
			// 'a' section.
			Collections.sort(mMySectionList);
			
			// A new adapter is built over the shared list and map each time a city is shown.
			mScenicListAdapter = new SectionScenicListViewAdapter(this, mMySectionList, mMyScenicMap);
			mScenicListView.setAdapter(mScenicListAdapter);
			mScenicListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// On any failure, such as a city index out of range, the lists are emptied and an
			// empty adapter is attached. This keeps the previous city's spots from staying on
			// screen.
			mMySectionList.clear();
			mMyScenicMap.clear();
			mScenicListAdapter = new SectionScenicListViewAdapter(this, mMySectionList, mMyScenicMap);
			mScenicListView.setAdapter(mScenicListAdapter);
		}
	}
	
	/**
	 * The search list and the city list share this activity as item-click listener. onItemClick
	 * tells them apart by the parent's id.
	 */
	public void initListeners() {
		super.initListeners();
		mKeyWords.setOnEditorActionListener(this);
		mKeyWords.addTextChangedListener(watcher);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(this);
		mLabelView.setOnLabelChangeListener(this);
		
		cityListView.setOnItemClickListener(this);
		mScenicListView.setOnSectionItemClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (view.getId()) {
		case R.id.listview:
			break;
		default:
			break;
		}
		// Returning false leaves the touch for the list's normal scrolling and click handling.
		return false;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			goBack(UNSELECTED);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A positive id is looked up. If found, the result is RESULT_OK with extras "cname" (city
	 * name) and "scenic" (the id). If the spot is not found or the query fails, no result is set.
	 * Ids of zero or below set RESULT_CANCELED. finish runs in every case.
	 */
	private void goBack(int scenicId) {

		if (scenicId > 0) {
			try {
				ScenicBasicInfo scenicBasicInfo = memoryDB.getTable(ScenicBasicInfo.class).queryBuilder().where().eq("scenicId", scenicId).queryForFirst();
				if (scenicBasicInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("cname", scenicBasicInfo.getCityName());
					intent.putExtra("scenic", scenicId);
					setResult(Activity.RESULT_OK, intent);
				}
				
			} catch (Exception e) {
				UIHelper.log(e.toString());
			}
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the keyboard action to the default handling.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack(UNSELECTED);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listview:
			// Here position indexes mList, the current search results shown by mAdapter.
			int scenicId = mList.get(position).getScenicId();
			goBack(scenicId);
			break;
		case R.id.city_listview:
			// Here position indexes the current province's city list, which the city adapter
			// shows.
			toCity(position);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
		// section indexes the sorted mMySectionList, and position indexes that character's list in
		// mMyScenicMap. These are the same objects given to the grouped adapter.
		ScenicBasicInfo item = mMyScenicMap.get(mMySectionList.get(section)).get(position);
		goBack(item.getScenicId());
	}
	
	@Override
	public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
	}
	
	@Override
	public void onChange(View view, int oldPosition, int currentPosition) {
		// Positions outside the province list, such as -1, are ignored.
		if (currentPosition >= 0 && currentPosition < mProvinceList.size()) {
			toProvince(currentPosition);
		}
	}
	
	private void registBroadcastReceiver() {
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Provinces load only when none exist, so repeated broadcasts add no duplicate
				// provinces or labels.
				if (mProvinceList.isEmpty()) {
					loadProvince();
				}
			}
		};
		
		IntentFilter myIntentFilter = new IntentFilter();
		// A broadcast with this action builds the province list if it is not built yet.
		myIntentFilter.addAction(AppContext.getInstance().getResources().getString(R.string.scenic_basic_info_load_over));
		// The receiver is registered on the application context, so onDestroy unregisters it on
		// that same context.
		AppContext.getInstance().registerReceiver(broadcastReceiver, myIntentFilter);
		mBroadcastReceiver = broadcastReceiver;
	}
	
	@Override
	public void onDestroy() {
		// The null check and reset mean the receiver is unregistered only once.
		if (mBroadcastReceiver != null) {
			AppContext.getInstance().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
