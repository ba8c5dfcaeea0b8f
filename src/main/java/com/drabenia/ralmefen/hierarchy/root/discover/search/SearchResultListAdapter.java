/*
 * Serves rows from the list given to the constructor, reading it as it stands at each call.
 * Whoever changes that list must then notify the adapter.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.JCard;

import java.util.List;

/**
 * The results of a discover search: one row per card with its cover, title and digest.
 */
public class SearchResultListAdapter extends BaseAdapter
{
	Context context;

	List<JCard> cards;

	public SearchResultListAdapter(Context context, List<JCard> cards)
	{
		this.context = context;
		// Kept by reference, not copied, so later changes by the owner show up on the next redraw.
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
		// The id is just the position, so it does not stay with a card when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Only a null view is inflated; a recycled row already holds the views.
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.discover_search_result_item, parent, false);
		}
		JCard card = cards.get(position);
		// Each bind starts a new Glide load, so a reused row's image view is switched to this
		// card's cover.
		Glide.with(context).load(card.getCover()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher2)
				.into((ImageView) view.findViewById(R.id.image));
		((TextView) view.findViewById(R.id.title)).setText(card.getTitle());
		((TextView) view.findViewById(R.id.desc)).setText(card.getDigest());
		return view;
	}
}
