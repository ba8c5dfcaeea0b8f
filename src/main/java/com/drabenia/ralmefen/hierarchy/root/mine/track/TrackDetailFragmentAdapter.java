package com.drabenia.ralmefen.hierarchy.root.mine.track;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of TrackDetailActivity over its live list of fragments: the activity adds and removes
 * pages in that list and then calls notifyDataSetChanged.
 */
public class TrackDetailFragmentAdapter extends FragmentPagerAdapter {

    private final List<TrackDetailFragment> fragments;

    public TrackDetailFragmentAdapter(FragmentManager fm, List<TrackDetailFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Each page is known by its own fragment, not by its position, so a page that moves up after
     * a removal is not taken for the one that was there before.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
