/*
 * Builds one SelectCityFragment page per province, where a province is a localdb DBCountry row
 * with level 2, and gives each tab that province's name as its title. The constructor queries the
 * table only once, so rows must already be stored when it runs.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SelectCityFragmentPagerAdapter extends FragmentPagerAdapter {
    List<DBCountry> provinces = new ArrayList<>();
    List<SelectCityFragment> fragmentList = new ArrayList<>();
    DBHelper localdb = AppContext.getInstance().getLocaldb();


    /**
     * If the query throws, the error is logged and the adapter reports zero pages.
     */
    public SelectCityFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        try {
            List<DBCountry> list = localdb.getTable(DBCountry.class).queryBuilder().where().eq("level", 2)
                    .query();
            provinces.addAll(list);
            for (DBCountry item : provinces) {
                SelectCityFragment fragment = new SelectCityFragment();
                // The id is bound before the fragment reaches the FragmentManager, so it is kept
                // in the fragment's arguments.
                fragment.bindProvince(item.getId());
                fragmentList.add(fragment);
            }
        } catch (Exception e) {
            UIHelper.log(e.toString());
        }

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor. FragmentPagerAdapter calls getItem only
        // when the manager holds no fragment for that position.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // provinces and fragmentList are filled one-to-one in the same order, so a single position
        // indexes both.
        return provinces.get(position).getName();
    }
}
