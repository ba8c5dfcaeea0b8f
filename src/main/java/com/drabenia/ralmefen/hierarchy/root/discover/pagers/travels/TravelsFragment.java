/*
 * Page fragment that rebuilds its cards whenever it resumes: one blank JCard, then every DBTravels
 * row from MemoryDBHelper, then it notifies the adapter so the list redraws.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.travels;

import android.widget.AdapterView;

import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.PagerFragment;

public class TravelsFragment extends PagerFragment implements AdapterView.OnItemClickListener
{
	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	@Override
	public void refresh()
	{
		cardList.clear();
		// The blank JCard always takes position 0, so stored rows start at index 1.
		cardList.add(new JCard());
		cardList.addAll(MemoryDBHelper.getInstance().all(DBTravels.class));
		commonAdapter.notifyDataSetChanged();
	}

}
