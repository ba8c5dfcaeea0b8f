/*
 * Lets the user pick a scenic spot and opens the map at its coordinates. It has two paths:
 * province, then city, then letter-grouped spots, or a fuzzy name search. initData registers a
 * local broadcast receiver, then starts the data service. When the loaded action arrives, the
 * province labels are built and the first province is shown. Province, city and section state is
 * shared through mProvinceList, mCurrentProvinceIdx, mMySectionList and mMyScenicMap. The city
 * adapter and the click handlers index into these, so they must be filled before those views are
 * bound.
 */
package com.drabenia.ralmefen.hierarchy.root.map.SearchScenic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.RalmefenDataService;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.hierarchy.widget.LabelView;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.listviewex.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScenicRetrievalActivity extends BaseActivity implements
		LabelView.OnLabelChangeListener,
		AdapterView.OnItemClickListener, View.OnTouchListener,
		PinnedHeaderListView.OnSectionItemClickListener,
		View.OnClickListener, TextView.OnEditorActionListener
{	
	private ListView						mListView;
	private EditText						mKeyWords;
	private LabelView                       mLabelView;
	private ListView                        cityListView;
	private PinnedHeaderListView            mScenicListView;
	private View                            mBack;

	/**
	 * Holds the distinct first letters of the current city's spots, sorted. A section index in the
	 * pinned list is a position in this list.
	 */
	private List<Character>					mMySectionList = new LinkedList<Character>();
	/**
	 * Maps each letter to its spots, in the order the query returned them. Its keys match the
	 * entries of mMySectionList.
	 */
	private Map<Character, List<ScenicHierarchy>> mMyScenicMap = new ArrayMap<Character, List<ScenicHierarchy>>();
	private SectionScenicListViewAdapter	mScenicListAdapter;
	/**
	 * CityListAdapter reads this on every call, so changing it only takes effect after the city
	 * list is rebound.
	 */
	private int                             mCurrentProvinceIdx = 0;


	/**
	 * Caches one province. mCityList is filled on the first visit only, and checkedIdx keeps the
	 * chosen city so a later visit restores it.
	 */
	class InnerProvince
	{
		int id;
		String letter;
		String name;
		int checkedIdx;
		List<InnerCity> mCityList = new LinkedList<InnerCity>();
	}
	class InnerCity
	{
		int id;
		String letter;
		String name;
	}
	private List<InnerProvince> mProvinceList = new ArrayList<InnerProvince>();
		
	/**
	 * Opens RootActivity and names the source and target screens by class name in the "from" and
	 * "to" extras, with the coordinates alongside.
	 */
	private void toMap(double latitude, double longitude)
	{
		Intent intent = new Intent(this, RootActivity.class);
		intent.putExtra("from", ScenicRetrievalActivity.class.getName());
		intent.putExtra("to", MapFragment.class.getName());
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		startActivity(intent);
	}
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activity_scenic_retrieval);
		mListView = (ListView)findViewById(R.id.listview);
		mKeyWords = (EditText)findViewById(R.id.keywords);
		mLabelView = (LabelView)findViewById(R.id.label_view);
		cityListView = (ListView)findViewById(R.id.city_listview);
		mScenicListView = (PinnedHeaderListView)findViewById(R.id.scenic_listview);
		mBack = findViewById(R.id.back);
	}

	/**
	 * The receiver is registered before the service starts, so a broadcast sent when loading
	 * finishes is not missed. memoryDB is also set here, before any loaded handler can read it.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		registBroadcastReceiver();

		mListView.setAdapter(mAdapter);
		memoryDB = MemoryDBHelper.getInstance();

		Intent intent = new Intent(this, RalmefenDataService.class);
		// The value put in the extra is the resource id of the integer, not the integer it names.
		intent.putExtra(getString(R.string.operate), R.integer.load_scenic_hierarchy);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initData.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Each distinct (id, name, letter) triple gives one province and one label, in query order. An
	 * exception partway keeps the provinces added up to that point.
	 */
	private void process_action_scenic_hierarchy_loaded(Intent intent)
	{
		try {
			mProvinceList.clear();
			List<ScenicHierarchy> basicInfos = memoryDB.getTable(ScenicHierarchy.class).
					queryBuilder().
					distinct().
					selectColumns("provinceId", "provinceName", "provinceLetter").
					query();
			for (ScenicHierarchy scenicHierarchy : basicInfos) {
				InnerProvince province = new InnerProvince();
				province.id = scenicHierarchy.getProvinceId();
				province.letter = scenicHierarchy.getProvinceLetter();
				province.name = scenicHierarchy.getProvinceName();
				province.checkedIdx = 0;
				mProvinceList.add(province);
				mLabelView.addItem(province.name);
			}
			// Shows the first province. If none were loaded, the lookup fails and toProvince's
			// catch absorbs the error.
			toProvince(0);
		}catch (Exception e)
		{

		}
	}

	/**
	 * Switches to a province. Its cities are queried only when its list is still empty, then the
	 * city it had checked before is reselected.
	 */
	private void toProvince(int provinceIdx)
	{
		try
		{
			mCurrentProvinceIdx = provinceIdx;
			if(mProvinceList.get(mCurrentProvinceIdx).mCityList.size() == 0)
			{
				// Reads cityId, cityLetter and cityName as strings, which is why the id is parsed
				// below. For example, a province id of 11 gives where provinceId='11'.
				GenericRawResults<String[]> results = memoryDB.getTable(ScenicHierarchy.class).queryRaw(String.format("select distinct cityId, cityLetter, cityName from ScenicHierarchy where provinceId='%d';", mProvinceList.get(provinceIdx).id));
				for (String[] arr : results)
				{
					InnerCity city = new InnerCity();
					city.id = Integer.valueOf(arr[0]);
					city.letter = arr[1];
					city.name = arr[2];
					mProvinceList.get(provinceIdx).mCityList.add(city);
				}
			}
			// Setting the adapter again makes getCount and getView read the newly current
			// province.
			cityListView.setAdapter(mCityListViewAdapter);
			toCity(mProvinceList.get(mCurrentProvinceIdx).checkedIdx);
		}catch (Exception e)
		{

		}
	}
	/**
	 * Rebuilds the sections for one city. For example, letters B, A, B give the sections [A, B],
	 * with A holding the second spot and B the first and third. The comparison is case-sensitive
	 * and sorts by char value, so upper-case letters come before lower-case ones.
	 */
	private void toCity(int cityIdx)
	{
		try {
			mMySectionList.clear();
			mMyScenicMap.clear();
            mProvinceList.get(mCurrentProvinceIdx).checkedIdx = cityIdx;
            mCityListViewAdapter.setSelectedItem(cityIdx );
            mCityListViewAdapter.notifyDataSetChanged();
            int cityId = mProvinceList.get(mCurrentProvinceIdx).mCityList.get(cityIdx).id;
			List<ScenicHierarchy> scenics = memoryDB.getTable(ScenicHierarchy.class).queryBuilder().where().eq("cityId", cityId).query();
			for(ScenicHierarchy scenic : scenics)
			{
				// Skipped because charAt(0) would fail on an empty or null letter.
				if(scenic.getScenicLetter() == null || scenic.getScenicLetter().length() == 0)
					continue;
				if(!mMySectionList.contains(scenic.getScenicLetter().charAt(0)))
					mMySectionList.add(scenic.getScenicLetter().charAt(0));
				List<ScenicHierarchy> list = mMyScenicMap.get(scenic.getScenicLetter().charAt(0));
				if(list == null)
				{
					list = new LinkedList<ScenicHierarchy>();
					mMyScenicMap.put(scenic.getScenicLetter().charAt(0), list);
				}
				list.add(scenic);
			}
			Collections.sort(mMySectionList);
			// The new adapter wraps the same list and map objects that were just filled.
			mScenicListAdapter = new SectionScenicListViewAdapter(ScenicRetrievalActivity.this, mMySectionList, mMyScenicMap);
			mScenicListView.setAdapter(mScenicListAdapter);
			mScenicListAdapter.notifyDataSetChanged();
		}catch (Exception e)
		{
			UIHelper.log(e.toString());
			mMySectionList.clear();
			mMyScenicMap.clear();
			mScenicListAdapter = new SectionScenicListViewAdapter(ScenicRetrievalActivity.this, mMySectionList, mMyScenicMap);
			mScenicListView.setAdapter(mScenicListAdapter);
		}
	}
	@Override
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

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId())
		{
		}
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * The search results and the city list share this listener, so the choice is made by the
	 * parent's view id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId())
		{
			case R.id.listview:
				toMap(mList.get(position).getLatitude(), mList.get(position).getLongitude());
				break;
            case R.id.city_listview:
                toCity(position);
                break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
		// The section index goes through mMySectionList to find the map key, and position then
		// picks the spot within that letter.
		ScenicHierarchy scenicHierarchy = mMyScenicMap.get(mMySectionList.get(section)).get(position);
		toMap(scenicHierarchy.getLatitude(), scenicHierarchy.getLongitude());
	}
	@Override
	public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

	}
	@Override
	public void onChange(View label, int oldPosition, int currentPosition) {
		// Positions outside the loaded provinces are ignored.
		if(currentPosition >= 0 && currentPosition < mProvinceList.size())
		{
			toProvince(currentPosition);
		}
	}

	/**
	 * Holds the current search matches and is replaced on every text change.
	 */
	private List<ScenicHierarchy> mList = new ArrayList<ScenicHierarchy>();
	private BaseAdapter mAdapter = new BaseAdapter()
	{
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				convertView = LayoutInflater.from(ScenicRetrievalActivity.this).inflate(R.layout.item_search_scenic, parent, false);
			}
			((TextView)convertView).setText(mList.get(position).getScenicName());
			return convertView;
		}
	};

	private CityListAdapter mCityListViewAdapter = new CityListAdapter();

	/**
	 * Keeps no data of its own: every call reads the current province's city list. The selected
	 * row is highlighted.
	 */
	class CityListAdapter extends BaseAdapter
	{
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
			if(convertView == null)
			{
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_city0, parent, false);
			}
			((TextView)convertView).setText(mProvinceList.get(mCurrentProvinceIdx).mCityList.get(position).name);
			// Both branches set the colour and the background because recycled views keep the
			// styling of their last row.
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

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text hides the results list but leaves mList as it was.
			if(s.length() > 0)
			{
				mListView.setVisibility(View.VISIBLE);
				try
				{
					// fuzzy pattern: every typed character separated by wildcards
					String str = "%";
					// For example, the input "ab" builds "%a%b%", which matches any name that has
					// an a followed somewhere later by a b. A typed % or _ also acts as a
					// wildcard.
					for(int i=0; i < s.length(); i++)
					{
						str += s.charAt(i);
						str += "%";
					}
					List<ScenicHierarchy> infoList = memoryDB.getTable(ScenicHierarchy.class).queryBuilder().
                            where().like("scenicName", str).query();
					mList.clear();
					mList.addAll(infoList);
					mAdapter.notifyDataSetChanged();
				}catch (Exception e)
				{
					UIHelper.log(e.toString());
				}
			}else
			{
				mListView.setVisibility(View.GONE);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void registBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.action_scenic_hierarchy_loaded));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	/**
	 * Reacts only to the loaded action. Its filter is registered for that action alone.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(getString(R.string.action_scenic_hierarchy_loaded))) {
				process_action_scenic_hierarchy_loaded(intent);
			}
		}
	};
	/**
	 * Remains null until initData sets it. The loaded handler and the search watcher both use it.
	 */
	private DBHelper        memoryDB;
}
