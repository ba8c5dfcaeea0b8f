/*
 * Pager adapter that makes one HotSubFragment per hot city at construction, passing the city's id
 * and name as arguments, and serves those fixed instances by position. Page titles are read from
 * the city list passed in, which is held by reference, so that list must keep the order and size
 * it had when the adapter was built.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotFragmentPagerAdpater extends FragmentPagerAdapter {

    List<HotSubFragment> hotSubFragments = new ArrayList<>();
    List<JHotCity> hotCityList ;

    public HotFragmentPagerAdpater(FragmentManager fm , List<JHotCity> hotCities) {
        super(fm);
        hotCityList = hotCities;
        for (JHotCity cityItem : hotCityList) {
            HotSubFragment subFragment = new HotSubFragment();
            Bundle bundle = new Bundle();
            // HotSubFragment.initData reads these keys to pick its own city out of the reply.
            bundle.putInt("cityId" , cityItem.getId());
            bundle.putString("cityName" , cityItem.getName());
            subFragment.setArguments(bundle);
            hotSubFragments.add(subFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return hotSubFragments.get(position);
    }

    @Override
    public int getCount() {
        return hotSubFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return hotCityList.get(position).getName();
    }
}
