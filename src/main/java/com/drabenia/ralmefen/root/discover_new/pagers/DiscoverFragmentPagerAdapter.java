/*
 * Provides the discover tabs: six page fragments, built once in the constructor and kept for the
 * adapter's lifetime, with each tab title taken from the titles array at the same index.
 * refreshFragment lets the host ask one page, by position, to reload its list.
 */
package com.drabenia.ralmefen.root.discover_new.pagers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.drabenia.ralmefen.root.discover_new.pagers.foodie.FoodieFragment;
import com.drabenia.ralmefen.root.discover_new.pagers.recommend.RecommendFragment;
import com.drabenia.ralmefen.root.discover_new.pagers.scenic.ScenicFragment;
import com.drabenia.ralmefen.root.discover_new.pagers.shopping.ShoppingFragment;
import com.drabenia.ralmefen.root.discover_new.pagers.stay.StayFragment;
import com.drabenia.ralmefen.root.discover_new.pagers.travels.TravelsFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * titles and fragments must stay the same length and order, because getPageTitle indexes
     * titles by the same position that getItem uses for fragments.
     */
    String[] titles = {"推荐", "游记", "景区", "吃货", "住宿", "购物"};
    List<PagerFragment> fragments = new ArrayList<>();
    Context context;

    public DiscoverFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments.add(new RecommendFragment());
        fragments.add(new TravelsFragment());
        fragments.add(new ScenicFragment());
        fragments.add(new FoodieFragment());
        fragments.add(new StayFragment());
        fragments.add(new ShoppingFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // This returns the same stored instance on every call instead of creating a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void refreshFragment(int idx){
        // The bounds check turns out-of-range requests, such as -1 or 6 for a neighbour of the
        // first or last tab, into no-ops.
        if(idx >= 0 && idx < fragments.size()) {
            fragments.get(idx).refresh();
        }
    }
}
