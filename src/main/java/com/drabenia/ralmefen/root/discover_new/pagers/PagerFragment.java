/*
 * Base class for each discover tab page: a ListView showing cardList through
 * CommonListViewAdapter, where tapping a row opens the detail activity chosen by the card's type.
 * The adapter is built in initData over the cardList field. A subclass's refresh refills that same
 * list and then notifies the adapter, as FoodieFragment does.
 */
package com.drabenia.ralmefen.root.discover_new.pagers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.root.discover_new.DetailActivity;
import com.drabenia.ralmefen.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    protected CommonListViewAdapter commonAdapter;
    protected ListView listview;
    protected List<JCard> cardList = new ArrayList<>();

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discover_pager2, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listview = (ListView) contextView.findViewById(R.id.listview);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        commonAdapter = new CommonListViewAdapter(getActivity(), cardList);
        listview.setAdapter(commonAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position i is used directly as an index into cardList.
        toDetailActivity(cardList.get(i));
    }

    protected void toDetailActivity(JCard data){
        // The card's type indexes DetailActivity.CLS to choose the activity, so it must be a valid
        // index there. The id and type are passed as the "id" and "type" extras.
        Intent intent = new Intent(getActivity(), DetailActivity.CLS[data.getType()]);
        intent.putExtra("id", data.getId());
        intent.putExtra("type", data.getType());
        startActivity(intent);
    }

    /**
     * DiscoverFragmentPagerAdapter.refreshFragment calls this after the host rewrites the memdb
     * tables.
     */
    public abstract void refresh();
}
