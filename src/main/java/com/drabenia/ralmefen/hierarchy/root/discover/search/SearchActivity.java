/*
 * Search screen for discover cards. As the user types, titles in six local card tables are matched
 * to fill a suggestion list. Pressing search or tapping a suggestion sends a server search for the
 * current city under request id 2057, and onSuccess fills the result list from the response.
 * Tapping a result opens the detail activity chosen by the card's type.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.DiscoverFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.foodie.DBFoodie;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend.DBRecommend;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic.DBDiscoverScenic;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.shopping.DBShopping;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.stay.DBStay;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.travels.DBTravels;
import com.drabenia.ralmefen.hierarchy.widget.MySearchView;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的搜索框
 */
public class SearchActivity extends BaseActivity implements Net.OnResponse, MySearchView.OnSearchClickListener, MySearchView.OnTextChangedListener, MySearchView.OnBackListener, AdapterView.OnItemClickListener

{
	MySearchView searchView;

	DBHelper memdb;

	Net net;

	CoreService service;

	ListView resultListView;

	SearchResultListAdapter resultAdapter;

	/**
	 * Cards from the last successful server search, shown by resultListView.
	 */
	List<JCard> resultList = new ArrayList<JCard>();

	ListView wordListView;

	SearchWordListAdapter wordAdapter;

	/**
	 * Local title matches for the current text, in table order; list positions index this list
	 * directly.
	 */
	List<JCard> wordList = new ArrayList<JCard>();

	@Override
	protected int getContextViewID()
	{
		return R.layout.discover_search_activity;
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);
		searchView = (MySearchView) findViewById(R.id.searchview);
		searchView.setOnSearchClickListener(this);
		searchView.setOnBackListener(this);
		searchView.setOnTextChangedListener(this);
		searchView.setHint("搜索想要关注的景区");
		memdb = MemoryDBHelper.getInstance();
		net = new Net(this);
		service = net.coreService();

		resultListView = (ListView) findViewById(R.id.result_listview);
		resultAdapter = new SearchResultListAdapter(this, resultList);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(this);
		resultListView.setHeaderDividersEnabled(true);

		wordListView = (ListView) findViewById(R.id.word_listview);
		wordAdapter = new SearchWordListAdapter(this, wordList);
		wordListView.setAdapter(wordAdapter);
		// Both lists use this activity as their click listener; onItemClick tells them apart by
		// view id.
		wordListView.setOnItemClickListener(this);


	}

	@Override
	public void onTextChanged(CharSequence charSequence)
	{
		// Empty text only hides the suggestions; wordList keeps its old entries until the next
		// non-empty text.
		if (charSequence.length() == 0)
		{
			wordListView.setVisibility(View.GONE);
		}
		else
		{
			try
			{
				// Builds a LIKE pattern with % around every character, so "abc" becomes "%a%b%c%".
				// It matches any title containing a, b and c in that order, with anything between
				// them.
				String like = "%";
				for (int i = 0; i < charSequence.length(); i++)
				{
					like += charSequence.charAt(i);
					like += "%";
				}
				wordListView.setVisibility(View.VISIBLE);
				wordList.clear();
				// Results from the six tables are appended in this fixed order, so a suggestion's
				// position depends on how many matches the earlier tables had.
				wordList.addAll(memdb.getTable(DBRecommend.class).queryBuilder().where().like("title", like).query());
				wordList.addAll(memdb.getTable(DBTravels.class).queryBuilder().where().like("title", like).query());
				wordList.addAll(memdb.getTable(DBDiscoverScenic.class).queryBuilder().where().like("title", like).query());
				wordList.addAll(memdb.getTable(DBFoodie.class).queryBuilder().where().like("title", like).query());
				wordList.addAll(memdb.getTable(DBStay.class).queryBuilder().where().like("title", like).query());
				wordList.addAll(memdb.getTable(DBShopping.class).queryBuilder().where().like("title", like).query());
				wordAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				UIHelper.log(e.toString());
			}
		}
	}

	@Override
	public void onSearchClick(String s)
	{
		// Empty input sends nothing; 2057 identifies this request when onSuccess is called.
		if (s.length() != 0)
		{
			net.call(service.discoverSearch(DiscoverFragment.currentCity, s), 2057);
		}
	}

	@Override
	public void onBack()
	{
		finish();
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		switch (adapterView.getId())
		{
			case R.id.word_listview:
				net.call(service.discoverSearch(DiscoverFragment.currentCity, wordList.get(i).getTitle()), 2057);
				break;
			case R.id.result_listview:
				// The card's type indexes DetailActivity.CLS to pick the activity, and the id and
				// type are passed along as extras.
				Intent intent = new Intent(this, DetailActivity.CLS[resultList.get(i).getType()]);
				intent.putExtra("id", resultList.get(i).getId());
				intent.putExtra("type", resultList.get(i).getType());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onSuccess(String msg, int id)
	{
		switch (id)
		{
			case 2057:
			{
				// Suggestions are hidden on every 2057 response, even when the result field is not
				// success.
				wordListView.setVisibility(View.GONE);
				JSONObject json = JSON.parseObject(msg);
				if (json.getString("result").equals("success"))
				{
					resultList.clear();
					// data.retList is read as a string and parsed into JCard objects, which
					// replace the previous results; any other result value leaves the old results
					// as they were.
					resultList.addAll(JSON.parseArray(json.getJSONObject("data").getString("retList"), JCard.class));
					resultAdapter.notifyDataSetChanged();
				}
				break;

			}
		}
	}

	@Override
	public void onFailed(String error, int src)
	{

	}
}
