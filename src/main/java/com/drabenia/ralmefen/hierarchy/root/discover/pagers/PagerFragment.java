/*
 * Base class for the discover pages. It inflates a list layout, binds cardList to a
 * CommonListViewAdapter, and on a row tap opens the detail activity chosen by that card's type.
 * Subclasses implement refresh to refill cardList and notify the adapter.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailActivity;
import com.drabenia.ralmefen.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ListView listview;
    /**
     * The adapter is built over this same list, so subclasses change its contents in place rather
     * than replacing it.
     */
    protected List<JCard> cardList = new ArrayList<>();
    protected CommonListViewAdapter commonAdapter;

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
        toDetailActivity(cardList.get(i));
    }

    protected void toDetailActivity(JCard card) {
        // The card's type indexes DetailActivity.CLS, so it must lie within that array's bounds.
        // The id and type are passed along as extras.
        Intent intent = new Intent(getActivity(), DetailActivity.CLS[card.getType()]);
        intent.putExtra("id", card.getId());
        intent.putExtra("type", card.getType());
        startActivity(intent);
    }

    public abstract void refresh();
}
