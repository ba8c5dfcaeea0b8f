/*
 * Foodie page that reloads its list from the in-memory DBFoodie table on every resume and whenever
 * the pager asks it to refresh.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.foodie;

import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.PagerFragment;

public class FoodieFragment extends PagerFragment {

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        cardList.clear();
        // The empty card goes first, so stored rows start at index 1.
        cardList.add(new JCard());
        cardList.addAll(MemoryDBHelper.getInstance().all(DBFoodie.class));
        commonAdapter.notifyDataSetChanged();
    }


}
