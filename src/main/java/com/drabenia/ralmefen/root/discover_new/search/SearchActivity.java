/*
 * Search screen with two lists: suggestions filled locally as the user types, and results filled
 * from the server. Each text change turns the query into a loose LIKE pattern and gathers matching
 * titles from six stored card tables into wordList. Submitting the query or tapping a suggestion
 * sends discoverSearch for DiscoverFragment.currentCity under id 2050; onSuccess then hides
 * suggestions and replaces resultList. Tapping a result opens the detail class chosen by the
 * card's type, passing its id and type as extras.
 */
package com.drabenia.ralmefen.root.discover_new.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.discover_new.DetailActivity;
import com.drabenia.ralmefen.root.discover_new.pagers.DiscoverFragment;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;
import com.drabenia.ralmefen.root.discover_new.pagers.foodie.DBFoodie;
import com.drabenia.ralmefen.root.discover_new.pagers.recommend.DBRecommend;
import com.drabenia.ralmefen.root.discover_new.pagers.scenic.DBScenic;
import com.drabenia.ralmefen.root.discover_new.pagers.shopping.DBShopping;
import com.drabenia.ralmefen.root.discover_new.pagers.stay.DBStay;
import com.drabenia.ralmefen.root.discover_new.pagers.travels.DBTravels;
import com.drabenia.ralmefen.root.widget.MySearchView;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity
        implements Net.OnResponse,
        MySearchView.OnSearchClickListener,
        MySearchView.OnTextChangedListener,
        MySearchView.OnBackListener,
        AdapterView.OnItemClickListener {

    MySearchView searchView;

    //数据库
    DBHelper memdb;


    //搜索结果
    SearchResultListAdapter resultAdapter;
    /**
     * Filled only by onSuccess from the server reply; each item's type picks its detail class when
     * tapped.
     */
    List<JCard> resultList = new ArrayList<>();
    ListView resultListView;

    //搜索词
    SearchWordListAdapter wordAdapter;
    /**
     * Suggestion rows from local tables; a tapped row's title becomes the search term.
     */
    List<JCard> wordList = new ArrayList<>();
    ListView wordListView;

    CoreService service;
    Net net;


    @Override
    protected int getContextViewID() {
        return R.layout.discover_search_activity;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        searchView = (MySearchView) findViewById(R.id.searchview);
        searchView.setOnSearchClickListener(this);
        searchView.setOnBackListener(this);
        searchView.setOnTextChangedListener(this);
        searchView.setHint("搜索想要关注的景区");

        // The same memdb the pager fragments read their cards from.
        memdb = AppContext.getInstance().getMemdb();
        net = new Net(this);
        service = net.coreService();

        //init result listview
        resultListView = (ListView) findViewById(R.id.result_listview);
        resultAdapter = new SearchResultListAdapter(this, resultList);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(this);
        resultListView.setHeaderDividersEnabled(true);


        //init word listview
        wordListView = (ListView) findViewById(R.id.word_listview);
        wordAdapter = new SearchWordListAdapter(this, wordList);
        wordListView.setAdapter(wordAdapter);
        wordListView.setOnItemClickListener(this);
    }


    @Override
    public void onTextChanged(CharSequence query) {
        // An empty query only hides suggestions; wordList keeps its old rows until the next
        // non-empty query.
        if (query.length() == 0) {
            wordListView.setVisibility(View.GONE);
        } else {
            try {
                // A % goes before, between and after every character, so "ab" becomes %a%b% and
                // matches any title with a then b in that order, not only as a run.
                String selectArg = "%";

                for (int i = 0; i < query.length(); i++) {
                    selectArg = selectArg + query.charAt(i);
                    selectArg = selectArg + "%";
                }

                wordListView.setVisibility(View.VISIBLE);
                // Cleared before the six queries so suggestions reflect only the current text;
                // rows come in table order recommend, travels, scenic, foodie, stay, shopping, and
                // a title stored in several tables appears once per table.
                wordList.clear();

                wordList.addAll(memdb.getTable(DBRecommend.class)
                        .queryBuilder()
                        .where()
                        .like("title", selectArg)
                        .query());

                wordList.addAll(memdb
                        .getTable(DBTravels.class)
                        .queryBuilder()
                        .where()
                        .like("title", selectArg)
                        .query());

                wordList.addAll(memdb
                        .getTable(DBScenic.class)
                        .queryBuilder()
                        .where()
                        .like("title", selectArg)
                        .query());

                wordList.addAll(memdb
                        .getTable(DBFoodie.class)
                        .queryBuilder()
                        .where()
                        .like("title", selectArg)
                        .query());

                wordList.addAll(memdb
                        .getTable(DBStay.class)
                        .queryBuilder()
                        .where()
                        .like("title", selectArg)
                        .query());

                wordList.addAll(memdb
                        .getTable(DBShopping.class)
                        .queryBuilder()
                        .where()
                        .like("title", selectArg)
                        .query());

                wordAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                // A failing query is logged; rows added before it stay in wordList.
                UIHelper.log(e.toString());
            }
        }

    }


    @Override
    public void onSearchClick(String query) {
        // Empty submissions send nothing.
        if (query.length() == 0) return;
        // Id 2050 is shared with the suggestion tap, so both replies take the same onSuccess
        // branch.
        net.call(
                service.discoverSearch(DiscoverFragment.currentCity, query),
                2050
        );
    }


    @Override
    public void onBack() {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists use this one listener, told apart by the id of the clicked ListView.
        switch (parent.getId()) {
            case R.id.result_listview:
                // getType must be a valid index into DetailActivity.CLS; the same type is also
                // passed on as an extra with the card id.
                Intent intent = new Intent(this, DetailActivity.CLS[resultList.get(position).getType()]);
                intent.putExtra("id", resultList.get(position).getId());
                intent.putExtra("type", resultList.get(position).getType());
                startActivity(intent);
                break;
            case R.id.word_listview:
                // A tapped suggestion is searched by its full title instead of being opened.
                net.call(
                        service.discoverSearch(DiscoverFragment.currentCity, wordList.get(position).getTitle()),
                        2050
                );
                break;

        }
    }


    @Override
    public void onSuccess(String data, int id) {
        switch (id) {
            case 2050:
                // Suggestions hide as soon as any reply arrives, even one whose result is not
                // success.
                wordListView.setVisibility(View.GONE);
                JSONObject response = JSON.parseObject(data);
                if (response.getString("result").equals("success")) {
                    resultList.clear();
                    // The retList array is parsed into plain JCard objects that replace the
                    // earlier results.
                    resultList.addAll(JSON.parseArray(response.getJSONObject("data").getString("retList"), JCard.class));
                    resultAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onFailed(String msg, int id) {

    }




}
