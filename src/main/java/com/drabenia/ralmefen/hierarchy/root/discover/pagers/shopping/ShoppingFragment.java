/*
 * Page fragment that refills its card list on each resume with a blank JCard followed by all
 * DBShopping rows from MemoryDBHelper.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.shopping;

import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.PagerFragment;

public class ShoppingFragment extends PagerFragment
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
		// The blank card comes first, so the first stored row sits at index 1.
		cardList.add(new JCard());
		cardList.addAll(MemoryDBHelper.getInstance().all(DBShopping.class));
		commonAdapter.notifyDataSetChanged();
	}
}
