/*
 * Hosts the discover screen, which shows a city label above six tabbed pages. Each time the
 * fragment resumes it picks a city, shows it, and requests that city's discover data. onSuccess
 * then replaces all six category tables in the in-memory database and asks the adapter to refresh
 * the visible page and its neighbours, which read those tables back. Tapping the label opens
 * SelectCityActivity in single-select mode, and the choice is picked up on the next onResume.
 * Replies come back through Net.OnResponse and are matched by the code passed to net.call.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.common.selectcity.SelectCityActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.foodie.DBFoodie;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend.DBRecommend;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.scenic.DBDiscoverScenic;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.shopping.DBShopping;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.stay.DBStay;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.travels.DBTravels;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;

import java.util.List;

public class DiscoverFragment extends BaseFragment implements Net.OnResponse, View.OnClickListener {

    LinearLayout toolbar;
    TextView city;
    TabLayout tabLayout;
    ViewPager viewPager;
    DiscoverFragmentPagerAdapter pagerAdapter;

    /**
     * Pages fetch MemoryDBHelper.getInstance() themselves, so they read the same tables this
     * fragment fills.
     */
    DBHelper memdb;

    Net net;
    CoreService service;

    /**
     * Static, so the chosen city outlives this fragment instance and can be read from other
     * classes without a reference to it.
     */
    public static String currentCity;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        toolbar = (LinearLayout) contextView.findViewById(R.id.toolbar);
        city = (TextView) contextView.findViewById(R.id.city);
        tabLayout = (TabLayout) contextView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) contextView.findViewById(R.id.viewpager);

        pagerAdapter = new DiscoverFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, each labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        city.setOnClickListener(this);

        memdb = MemoryDBHelper.getInstance();

        // This fragment receives every reply for requests made through net, and the replies are
        // told apart by the code passed to net.call.
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prefer the manually selected city, then the located city
        if (!SelectCityActivity.getSingleSelectCity().equals("")) {
            currentCity = SelectCityActivity.getSingleSelectCity();
        } else if (MapFragment.locationalCity != null && !MapFragment.locationalCity.equals("")) {
            currentCity = MapFragment.locationalCity;
        } else {
            // With neither a selected nor a located city, the prompt text becomes the label.
            currentCity = "请选择城市";
        }

        city.setText(currentCity);
        // The request reads the label rather than currentCity directly, so it sends whatever was
        // just assigned, including the prompt text when no city is known. The reply arrives in
        // onSuccess under code 2053.
        net.call(service.discoverData(city.getText().toString()), 2053);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.city:
                // Single-select mode is set before the activity starts, and the resulting choice
                // is read in onResume when this fragment returns to the foreground.
                SelectCityActivity.setIsSingleSelect(true);
                startActivity(new Intent(getActivity(), SelectCityActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            case 2053:
                JSONObject jsonObject = JSON.parseObject(data);
                // Any other result value leaves the stored tables and the pages untouched.
                if (jsonObject.getString("result").equals("success")) {

                    JSONObject jsonData = jsonObject.getJSONObject("data");

                    // These six keys equal the tab titles in DiscoverFragmentPagerAdapter, in the
                    // same order as its pages.
                    List<DBRecommend> dbRecommends = JSON.parseArray(jsonData.getString("推荐"), DBRecommend.class);
                    List<DBTravels> dbTravelses = JSON.parseArray(jsonData.getString("游记"), DBTravels.class);
                    List<DBDiscoverScenic> dbScenics = JSON.parseArray(jsonData.getString("景区"), DBDiscoverScenic.class);
                    List<DBFoodie> dbFoodies = JSON.parseArray(jsonData.getString("吃货"), DBFoodie.class);
                    List<DBStay> dbStays = JSON.parseArray(jsonData.getString("住宿"), DBStay.class);
                    List<DBShopping> dbShoppings = JSON.parseArray(jsonData.getString("购物"), DBShopping.class);

                    // All tables are emptied before any are written, so each one then holds only
                    // this reply's rows and nothing from an earlier city.
                    memdb.truncate(DBRecommend.class);
                    memdb.truncate(DBTravels.class);
                    memdb.truncate(DBDiscoverScenic.class);
                    memdb.truncate(DBFoodie.class);
                    memdb.truncate(DBStay.class);
                    memdb.truncate(DBShopping.class);

                    memdb.write(DBRecommend.class, dbRecommends);
                    memdb.write(DBTravels.class, dbTravelses);
                    memdb.write(DBDiscoverScenic.class, dbScenics);
                    memdb.write(DBFoodie.class, dbFoodies);
                    memdb.write(DBStay.class, dbStays);
                    memdb.write(DBShopping.class, dbShoppings);

                    // Only the current page and one page on each side are refreshed, since those
                    // are the pages a ViewPager keeps created by default. refreshFragment ignores
                    // out-of-range indices, so on the first tab the call with -1 does nothing.
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem());
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem() - 1);
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {

    }
}
