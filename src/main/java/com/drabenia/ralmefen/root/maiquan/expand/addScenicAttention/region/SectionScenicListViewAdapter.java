/*
 * Feeds SectionedBaseAdapter with the chosen city's scenic areas: sections gives the letters in
 * order, scenics maps each letter to its rows, and the base class turns the pair into one flat
 * list of headers and rows. Both collections are held by reference, not copied, so the owner's
 * changes show once it notifies.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.widget.listviewex.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * The scenic areas of the chosen city, a section a first letter: the letter as header, then each
 * area with its followers and the mark of the ones the member follows. Sections and rows are the
 * fragment's own lists, which it refills before notifyDataSetChanged.
 */
public class SectionScenicListViewAdapter extends SectionedBaseAdapter {

    private final Context context;
    private final List<Character> sections;
    /**
     * Every letter in sections needs a list in this map; a missing one makes getItem and
     * getCountForSection fail on null.
     */
    private final Map<Character, List<DBRegion>> scenics;

    public SectionScenicListViewAdapter(Context context, List<Character> sections, Map<Character, List<DBRegion>> scenics) {
        this.context = context;
        this.sections = sections;
        this.scenics = scenics;
    }

    @Override
    public Object getItem(int section, int position) {
        return scenics.get(sections.get(section)).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the row's index inside its section, so rows of different sections share ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        return scenics.get(sections.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_add_attention_listview_item, parent, false);
        }
        // The shown index counts from 1 again in each section: the third area under a letter shows
        // 3.
        DBRegion scenic = (DBRegion) getItem(section, position);
        ((TextView) convertView.findViewById(R.id.index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.scenic)).setText(scenic.getScenicName());
        ((TextView) convertView.findViewById(R.id.desc)).setText(scenic.getIndicator() + " 关注");
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not the
        // area is followed; the mark shows for any non-zero attention UID.
        convertView.findViewById(R.id.indicator).setVisibility(scenic.getAttentionUID() != 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The header layout's root must be a TextView, since the next line casts the whole
            // view to one.
            convertView = LayoutInflater.from(context).inflate(R.layout.maiquan_header_item, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(sections.get(section)));
        return convertView;
    }
}
