package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot.HotFragment;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.nearby.NearbyFragment;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region.RegionFragment;

/**
 * The three ways AddAttentionScenicActivity offers to find a scenic area to follow: hot cities,
 * nearby and by region. Each page is made once and kept.
 */
public class AttentionFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = new String[]{"热门", "附近", "地区"};
    private final Fragment[] fragments = new Fragment[]{new HotFragment(), new NearbyFragment(), new RegionFragment()};

    public AttentionFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
