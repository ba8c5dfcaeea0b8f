/*
 * Lists each card's title from the caller's list, which is kept by reference and read afresh on
 * every call, so it reflects the list's current contents.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

import java.util.List;

/**
 * The suggestions shown while typing a search: the title of each matching card.
 */
public class SearchWordListAdapter extends BaseAdapter
{
	Context context;

	List<JCard> cards;

	public SearchWordListAdapter(Context context, List<JCard> cards)
	{
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount()
	{
		return cards.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cards.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			// attachToRoot is false because the list view adds the row itself; recycled rows skip
			// inflation.
			view = LayoutInflater.from(context).inflate(R.layout.discover_search_word_item, parent, false);
		}
		((TextView) view.findViewById(R.id.title)).setText(cards.get(position).getTitle());
		return view;
	}
}
