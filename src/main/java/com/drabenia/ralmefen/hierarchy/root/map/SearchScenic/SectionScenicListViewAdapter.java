package com.drabenia.ralmefen.hierarchy.root.map.SearchScenic;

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
 * The scenic areas of a city by the first letter of their names: a section for each letter of
 * sections, in that order, holding the list that scenics keeps under the letter. Both are read as they
 * are when the list is drawn.
 */
public class SectionScenicListViewAdapter extends SectionedBaseAdapter {

    private final Context context;
    private final List<Character> sections;
    private final Map<Character, List<ScenicHierarchy>> scenics;

    public SectionScenicListViewAdapter(Context context, List<Character> sections, Map<Character, List<ScenicHierarchy>> scenics) {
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
        return ((ScenicHierarchy) getItem(section, position)).getScenicId();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_scenic, parent, false);
        }
        ((TextView) convertView).setText(((ScenicHierarchy) getItem(section, position)).getScenicName());
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scenic_section, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(sections.get(section)));
        return convertView;
    }
}
