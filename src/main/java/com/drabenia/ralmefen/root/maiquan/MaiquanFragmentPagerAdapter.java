/*
 * Supplies the pager's three pages, which are a message, a group and an attention fragment. All
 * three are created once in the constructor and kept in a list in the same order as the titles.
 * getCount reads the titles array, so the array and the list must stay the same length and order.
 */
package com.drabenia.ralmefen.root.maiquan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.drabenia.ralmefen.root.maiquan.attentionFragment.AttentionFragment;
import com.drabenia.ralmefen.root.maiquan.groupFragment.GroupFragment;
import com.drabenia.ralmefen.root.maiquan.messageFragment.MessageFragment;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class MaiquanFragmentPagerAdapter extends FragmentPagerAdapter {

    String[] titles = new String[]{"消息", "群组", "关注"};

    List<Fragment> fragmentList = new ArrayList<>();

    public MaiquanFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentList.add(new MessageFragment());
        fragmentList.add(new GroupFragment());
        fragmentList.add(new AttentionFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // The same stored instance is returned each time; FragmentPagerAdapter asks for an item
        // only when no fragment exists yet for that position.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Refreshes a page by calling its onHiddenChanged(false), and only for logged-in users.
     */
    public void refreshFragment(int idx){
        if(TokenUtils.isLogin()){
            fragmentList.get(idx).onHiddenChanged(false);
        }
    }

    /**
     * The cast relies on the constructor adding MessageFragment first, at index 0.
     */
    public void onReceiveMessage(){
        ((MessageFragment) fragmentList.get(0)).onReceiveMessage();
    }
}
