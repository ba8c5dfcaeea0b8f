/*
 * Pages through a set of image URLs, one ScaleImageViewFragment per URL. The URLs and fragments
 * are kept in two parallel lists that share the same index. The constructor fills both lists from
 * the array, and a null array yields zero pages. getItem hands out the pre-built fragment for a
 * position after giving it that position's URL and index. addFragment appends a page later.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.drabenia.ralmefen.ui.fragment.ScaleImageViewFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScaleImageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private List<String> imageList;
    private List<ScaleImageViewFragment> fragments;

    public ScaleImageFragmentAdapter(FragmentManager fm, String[] images) {
        super(fm);
        imageList = new ArrayList<>();
        fragments = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                imageList.add(images[i]);
                fragments.add(new ScaleImageViewFragment());
            }
        }
    }

    @Override
    public int getIconResId(int index) {
        return fragments.get(index).getId();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is not created here. The one built in the constructor or addFragment is
        // reused and receives fresh IMAGE_URL and INDEX arguments.
        ScaleImageViewFragment fragment = fragments.get(position);
        Bundle args = new Bundle();
        args.putString("IMAGE_URL", imageList.get(position));
        args.putInt("INDEX", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Appending to both lists together keeps each URL at the same index as its fragment, and
     * notifyDataSetChanged lets the pager pick up the new page.
     */
    public void addFragment(ScaleImageViewFragment fragment, String url) {
        imageList.add(url);
        fragments.add(fragment);
        notifyDataSetChanged();
    }

}
