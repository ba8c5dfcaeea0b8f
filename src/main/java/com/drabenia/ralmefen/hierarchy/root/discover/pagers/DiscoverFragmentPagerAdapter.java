/*
 * Supplies the six discover pages and their tab titles to the ViewPager. It keeps its own
 * position-ordered list of PagerFragment instances so that refreshFragment can reach a page by
 * index. Titles and pages share positions, so the two must stay the same length and order.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.drabenia.ralmefen.hierarchy.root.discover.pagers.foodie.FoodieFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend.RecommendFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic.ScenicFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.shopping.ShoppingFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.stay.StayFragment;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.travels.TravelsFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragmentPagerAdapter extends FragmentPagerAdapter {

    String[] titles = new String[]{"推荐", "游记", "景区", "吃货", "住宿", "购物"};

    Context context;

    /**
     * Entries are replaced with restored instances in instantiateItem.
     */
    List<PagerFragment> fragments = new ArrayList<>();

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
        return fragments.get(position);
    }

    /**
     * When the screen is recreated the pager shows the pages the system restored, so those are the
     * ones refreshFragment reaches.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment the FragmentManager already holds for this position,
        // and calls getItem only when there is none.
        PagerFragment fragment = (PagerFragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void refreshFragment(int idx) {
        // Example: on the first tab DiscoverFragment asks for index -1, and this returns without
        // effect. On the sixth tab, index 6 is skipped the same way.
        if (idx < 0 || idx >= fragments.size())
            return;

        fragments.get(idx).refresh();
    }
}
