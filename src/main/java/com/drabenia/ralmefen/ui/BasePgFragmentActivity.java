/*
 * Sets up a tabbed pager with a TabPageIndicator above a ViewPager. initViews finds both views,
 * initListeners makes the indicator the page change listener, and iniData binds a fragment adapter
 * to the pager and then to the indicator. Subclasses must fill fragments and TITLES before iniData
 * runs. The adapter reads both arrays by position and passes each fragment through getPagerItem.
 */
package com.drabenia.ralmefen.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabenia.ralmefen.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Activity显示带有TabPageIndicator的ViewPager<br/>
 *
 * 使用方法如下：<br/>
 *
 * 1.继承该activity,在xml的里添加PageIndicator和ViewPager
 *<pre>
    &lt;com.viewpagerindicator.TabPageIndicator
        android:id="@id/indicator"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"/&gt;

    &lt;android.support.v4.view.ViewPager
        android:id="@id/viewpager"
        android:layout_width="match_parent"
        android:layout_below="@id/indicator"
        android:layout_height="match_parent"
        /&gt;
</pre>
 *
 * 2. 给fragments[],TITLES[]赋值<br/>
 * 3. 重写getPagerItem(),给显示的fragment设定数据<br/>
 * 4. 重写initViews() iniData()等函数
 *
 */
public class BasePgFragmentActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener {
    protected TabPageIndicator indicator;
    protected ViewPager pager;
    protected FragmentPagerAdapter adapter;
    protected String[] TITLES;
    /**
     * Hides the private array of the same name in AbstractFragmentActivity; the adapter reads this
     * one.
     */
    protected Fragment[] fragments;

    @Override
    protected int getContextViewID() {
        return R.layout.activity_fragmentpager;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The listener goes on the indicator, which only reaches the pager once iniData binds
        // them.
        indicator.setOnPageChangeListener(this);
    }

    @Override
    public void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The limit equals the page count, so no loaded page is destroyed when it goes off screen.
        pager.setOffscreenPageLimit(TITLES.length);
        indicator.setViewPager(pager);
        // With zero or one title the tab strip is hidden.
        if (TITLES.length <= 1)
            indicator.setVisibility(View.GONE);
    }

    // 在fragment初始化后，显示页面之前，给fragment设置相关参数
    protected Fragment getPagerItem(int position, Fragment fragment) {
        return fragment;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager has no fragment for this
            // position, so getPagerItem does not run again for pages already created.
            Fragment fragment = fragments[position];
            fragment = getPagerItem(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLES; since getCount equals TITLES.length, it
            // changes nothing for valid positions.
            return TITLES[position % TITLES.length];
        }

        @Override
        public int getCount() {
            // The page count comes from TITLES, so fragments must have at least as many entries or
            // getItem throws.
            return TITLES.length;
        }
    }
}
