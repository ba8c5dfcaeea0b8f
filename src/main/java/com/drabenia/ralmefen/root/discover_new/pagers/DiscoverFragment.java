/*
 * Hosts the tabbed discover screen: a ViewPager of category pages with matching tabs, and a city
 * label that opens SelectCityActivity. On each resume it chooses a city, shows it and requests
 * discover data for it under tag 2046. On a successful reply the six category arrays are parsed
 * into their row classes, the matching in-memory tables are emptied and refilled, and the visible
 * page and its neighbours are told to refresh. The pages read from memdb rather than from the
 * reply. initViews creates the tables and the Net client, so it must run before onResume or
 * onSuccess.
 */
package com.drabenia.ralmefen.root.discover_new.pagers;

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
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.discover_new.pagers.foodie.DBFoodie;
import com.drabenia.ralmefen.root.discover_new.pagers.recommend.DBRecommend;
import com.drabenia.ralmefen.root.discover_new.pagers.scenic.DBScenic;
import com.drabenia.ralmefen.root.discover_new.pagers.shopping.DBShopping;
import com.drabenia.ralmefen.root.discover_new.pagers.stay.DBStay;
import com.drabenia.ralmefen.root.discover_new.pagers.travels.DBTravels;
import com.drabenia.ralmefen.root.maiquan.expand.createGroup.SelectCityActivity;
import com.drabenia.ralmefen.ui.BaseFragment;

import java.util.List;

public class DiscoverFragment extends BaseFragment implements Net.OnResponse, View.OnClickListener {

    /**
     * This is static, so it is shared by every instance; onResume overwrites it each time.
     */
    public static String currentCity;

    Net net;
    CoreService service;

    TabLayout tabLayout;
    ViewPager viewPager;
    DiscoverFragmentPagerAdapter pagerAdapter;

    LinearLayout toolbar;
    TextView city;

    DBHelper memdb;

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
        // The child fragment manager makes the tab pages nested fragments of this one.
        pagerAdapter = new DiscoverFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        city.setOnClickListener(this);

        memdb = AppContext.getInstance().getMemdb();
        // The pages load their rows from these tables through getMemdb().all, and onSuccess
        // truncates and rewrites them.
        memdb.createTable(DBRecommend.class);
        memdb.createTable(DBTravels.class);
        memdb.createTable(DBScenic.class);
        memdb.createTable(DBFoodie.class);
        memdb.createTable(DBStay.class);
        memdb.createTable(DBShopping.class);

        // Replies come back to onSuccess or onFailed because this fragment is passed in as the
        // Net.OnResponse.
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The city is chosen in priority order: one picked in SelectCityActivity, then the
        // location city, then the map-view city, and otherwise a prompt string.
        if(!SelectCityActivity.getSingleSelectCity().equals("")) {
            currentCity = SelectCityActivity.getSingleSelectCity();
        } else if(AppConfig.LOCATION_CITY_NAME != null && !AppConfig.LOCATION_CITY_NAME.equals("")){
            currentCity = AppConfig.LOCATION_CITY_NAME;
        } else if(AppConfig.MAP_VIEW_CITY_NAME != null && !AppConfig.MAP_VIEW_CITY_NAME.equals("")){
            currentCity = AppConfig.MAP_VIEW_CITY_NAME;
        } else {
            currentCity = "请选择城市";
        }
        city.setText(currentCity);
        // The request sends the label text, which equals currentCity, so the prompt string is sent
        // as the city when none was found.
        net.call(service.discoverData(city.getText().toString()), 2046);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.city:
                // Single-select mode is set before launching, and the pick is read back in
                // onResume when this fragment returns to the front.
                SelectCityActivity.setIsSingleSelect(true);
                startActivity(new Intent(getActivity(), SelectCityActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(String data, int tid) {
        switch (tid) {
            case 2046:
                JSONObject jsonObject = JSON.parseObject(data);
                // Any result other than "success" is ignored, and the tables keep their previous
                // rows.
                if(jsonObject.getString("result").equals("success")){
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    // These keys are the same strings as the adapter's tab titles, in the same
                    // order.
                    List<DBRecommend> dbRecommends = JSON.parseArray(jsonData.getString("推荐"), DBRecommend.class);
                    List<DBTravels> dbTravelses = JSON.parseArray(jsonData.getString("游记"), DBTravels.class);
                    List<DBScenic> dbScenics = JSON.parseArray(jsonData.getString("景区"), DBScenic.class);
                    List<DBFoodie> dbFoodies = JSON.parseArray(jsonData.getString("吃货"), DBFoodie.class);
                    List<DBStay> dbStays = JSON.parseArray(jsonData.getString("住宿"), DBStay.class);
                    List<DBShopping> dbShoppings = JSON.parseArray(jsonData.getString("购物"), DBShopping.class);

                    // Every table is truncated before any write, so each one holds only the latest
                    // reply's rows.
                    memdb.truncate(DBRecommend.class);
                    memdb.truncate(DBTravels.class);
                    memdb.truncate(DBScenic.class);
                    memdb.truncate(DBFoodie.class);
                    memdb.truncate(DBStay.class);
                    memdb.truncate(DBShopping.class);

                    memdb.write(DBRecommend.class, dbRecommends);
                    memdb.write(DBTravels.class, dbTravelses);
                    memdb.write(DBScenic.class, dbScenics);
                    memdb.write(DBFoodie.class, dbFoodies);
                    memdb.write(DBStay.class, dbStays);
                    memdb.write(DBShopping.class, dbShoppings);

                    // The current page and one page on each side are refreshed. At tab 0 the call
                    // with -1 is dropped by refreshFragment's bounds check, and at the last tab
                    // the call with 6 is dropped the same way.
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem());
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem() - 1);
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    public void onFailed(String msg, int tid) {

    }
}
