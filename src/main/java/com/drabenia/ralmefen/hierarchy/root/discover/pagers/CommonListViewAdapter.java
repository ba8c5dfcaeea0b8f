/*
 * Adapts a list of JCard items to a ListView with two view types. Position 0 always inflates the
 * header gap layout and ignores its card. Every other position reuses a card view through a
 * ViewHolder stored in the view's tag and fills it from the JCard at that position. Callers must
 * put a placeholder at index 0, or the first real card is never shown.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;

import java.util.List;

/**
 * The card list of the five pages after Recommend. Index 0 of the list is the blank placeholder
 * card, drawn as a thin gap above the first card; every other index is a card with its cover,
 * title, digest, date and counts.
 */
public class CommonListViewAdapter extends BaseAdapter {

    /**
     * View type ids; they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int HEADER = 0;
    private static final int CARD = 1;

    Context context;

    List<JCard> cards;

    public CommonListViewAdapter(Context context, List<JCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the header and card views in separate recycling pools, so getView never
        // receives a header view to reuse for a card, which has no ViewHolder tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, whatever card object sits there.
        return position == 0 ? HEADER : CARD;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (position == 0) {
            // The header has no data to bind, so a recycled header view is returned unchanged.
            return view != null ? view
                    : LayoutInflater.from(context).inflate(R.layout.fragment_discover_pager_header, parent, false);
        }
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_discover_item1, parent, false);
            // The constructor also stores itself as the view's tag, which the else branch reads
            // back on reuse.
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JCard card = cards.get(position);
        // Loads the cover as a bitmap, center-cropped to the image view, and shows the launcher
        // icon until it arrives.
        Glide.with(context).load(card.getCover()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher2).into(holder.image);
        holder.title.setText(card.getTitle());
        holder.desc.setText(card.getDigest());
        holder.time.setText(card.getPub_date());
        // The counts are ints, and String.valueOf turns them into text; passing an int straight to
        // setText would be read as a string resource id.
        holder.comment.setText(String.valueOf(card.getComments()));
        holder.collect.setText(String.valueOf(card.getCollect()));
        // The attention field shows the page view count.
        holder.attention.setText(String.valueOf(card.getPage_view()));
        return view;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView time;
        TextView comment;
        TextView collect;
        TextView attention;

        ViewHolder(View view) {
            // The card layout also holds the banner row of the Recommend page, which stays hidden here.
            view.findViewById(R.id.banner_layout).setVisibility(View.GONE);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            time = (TextView) view.findViewById(R.id.time);
            comment = (TextView) view.findViewById(R.id.comment);
            collect = (TextView) view.findViewById(R.id.collect);
            attention = (TextView) view.findViewById(R.id.attention);
            // Stored on the view so that getView can fetch this holder when the view is recycled.
            view.setTag(this);
        }
    }
}
