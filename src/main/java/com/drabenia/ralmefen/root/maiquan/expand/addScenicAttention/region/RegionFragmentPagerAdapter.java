/*
 * Serves one RegionSubFragment per province and titles each tab with the province name. All page
 * fragments are created up front in the constructor, each carrying its provinceId and provinceName
 * as arguments, and a position indexes fragmentList and provinceList alike.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegionFragmentPagerAdapter extends FragmentPagerAdapter {

    List<RegionSubFragment> fragmentList = new ArrayList<>();
    List<DBRegion> provinceList;

    public RegionFragmentPagerAdapter(FragmentManager fm, List<DBRegion> list) {
        super(fm);

        provinceList = list;

        // Creating the fragments eagerly means getItem always returns the same instance for a
        // position. The two lists stay the same length only while the list passed in is not
        // changed afterwards.
        for (DBRegion province : provinceList) {
            RegionSubFragment fragment = new RegionSubFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("provinceId", province.getProvinceId());
            bundle.putString("provinceName", province.getProvinceName());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the position
        // yet.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return provinceList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return provinceList.get(position).getProvinceName();
    }
}
