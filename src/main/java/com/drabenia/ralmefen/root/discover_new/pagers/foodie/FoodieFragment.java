/*
 * Rebuilds its card list from the DBFoodie table in memdb on every resume and whenever the host
 * calls refresh.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.foodie;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;
import com.drabenia.ralmefen.root.discover_new.pagers.PagerFragment;

public class FoodieFragment extends PagerFragment {

    @Override
    public void onResume() {
        super.onResume();
        this.refresh();
    }

    @Override
    public void refresh() {
        cardList.clear();
        // An empty JCard always sits at position 0 ahead of the stored rows, so table row n
        // appears at list position n+1.
        cardList.add(new JCard());
        cardList.addAll(AppContext.getInstance().getMemdb().all(DBFoodie.class));
        commonAdapter.notifyDataSetChanged();
    }
}
