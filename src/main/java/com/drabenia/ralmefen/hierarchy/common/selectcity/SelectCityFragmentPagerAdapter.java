/*
 * Builds one SelectCityFragment page per province, with the province name as the tab title, and
 * maps city names to page indexes. The constructor does all the database work at once: level 2
 * rows become pages in query order, and level 3 rows are linked to their province through pid.
 * getProvinceIdx uses these maps to choose the page for a given city.
 */
package com.drabenia.ralmefen.hierarchy.common.selectcity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;

import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCityFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Province name to page index, filled in the same order as provinces and fragmentList.
     */
    Map<String, Integer> nameIdxMap = new ArrayMap<>();

    /**
     * 记录市和省的映射关系
     */
    Map<String, String> cnamePnameMap = new ArrayMap<>();
    List<DBCountry> provinces = new ArrayList<>();
    List<SelectCityFragment> fragmentList = new ArrayList<>();
    DBHelper localdb;

    public SelectCityFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        localdb = LocalDBHelper.getInstance();
        try {
            // Province id to name, used only to turn each city's pid into its province name.
            Map<Integer, String> idNameMap = new ArrayMap<>();
            int idx = 0;
            provinces.addAll(localdb.getTable(DBCountry.class).queryBuilder().where().eq("level", 2).query());
            for (DBCountry country : provinces) {
                nameIdxMap.put(country.getName(), idx ++);
                idNameMap.put(country.getId(), country.getName());

                SelectCityFragment fragment = new SelectCityFragment();
                fragment.bindProvince(country.getId());

                fragmentList.add(fragment);
            }
            List<DBCountry> citys = localdb.getTable(DBCountry.class).queryBuilder().where().eq("level", 3).query();
            for (DBCountry city : citys) {
                // A city whose pid matches no province maps to null, and a repeated city name
                // keeps the province of the last such row.
                cnamePnameMap.put(city.getName(), idNameMap.get(city.getPid()));
            }
        } catch (Exception e) {
            // On failure, the lists keep whatever was added so far, and getCount follows
            // fragmentList.
            UIHelper.log(e.toString());
        }
    }

    public int getProvinceIdx(String city) {
        // Returns 0, the first page, for a null, empty or unmapped city. Otherwise the province
        // name came from idNameMap, whose names were all put into nameIdxMap in the same loop, so
        // the lookup finds an index. For example, a city under the third province row returns 2.
        if (city == null || city.length() == 0 || cnamePnameMap.get(city) == null) {
            return 0;
        }
        return nameIdxMap.get(cnamePnameMap.get(city));
    }
    
    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return provinces.get(position).getName();
    }
}
