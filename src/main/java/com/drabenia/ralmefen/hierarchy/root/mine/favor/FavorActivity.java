/*
 * Sets the title and the back button, then fills a ViewPager with three fragments and links it to
 * a TabLayout. The TabLayout reads each tab's label through getPageTitle. TITLES and fragments are
 * read with the same position.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.favor;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;

/**
 * My favourites in three tabs: scenic areas, scenic spots and travel notes. Each tab is a
 * FavorFragment that loads the list itself.
 */
public class FavorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels in the same order as fragments; both arrays must keep equal length, as getCount
     * uses fragments but getPageTitle indexes this one.
     */
    private static final String[] TITLES = {"景区", "景点", "游记"};

    /**
     * Created once with the activity; FragmentPagerAdapter asks getItem only for pages its
     * fragment manager does not already hold.
     */
    private final Fragment[] fragments = {new FavorScenicFragment(), new FavorSpotFragment(), new FavorTravelFragment()};

    @Override
    protected int getContextViewID() {
        return R.layout.favor_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("收藏");
        findViewById(R.id.back).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Three titles give a limit of 2, which keeps every page alive, so switching tabs does not
        // destroy and reload a list.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
