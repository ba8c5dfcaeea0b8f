/*
 * Travels pager that rebuilds cardList from stored DBTravels rows on each resume and redraws
 * through commonAdapter.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.travels;

import android.widget.AdapterView;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.root.discover_new.pagers.JCard;
import com.drabenia.ralmefen.root.discover_new.pagers.PagerFragment;

public class TravelsFragment extends PagerFragment implements AdapterView.OnItemClickListener {

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }


    @Override
    public void refresh() {
        cardList.clear();
        // Blank JCard fills position 0, so the stored travels cards start at position 1.
        cardList.add(new JCard());
        cardList.addAll(AppContext.getInstance().getMemdb().all(DBTravels.class));
        commonAdapter.notifyDataSetChanged();
    }


}
