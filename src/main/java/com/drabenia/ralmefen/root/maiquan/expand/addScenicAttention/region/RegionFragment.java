/*
 * Builds the by-region page: one tab per province, each backed by a RegionSubFragment. The region
 * data is requested once under tag 2033, written into the shared in-memory database as DBRegion
 * rows, and the distinct provinces read back from those rows become the pager's pages. The
 * sub-fragments then query the same table, so the write must finish before they read it.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.widget.MyViewPager;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionFragment extends BaseFragment implements Net.OnResponse {

    TabLayout tabLayout;
    MyViewPager viewPager;
    RegionFragmentPagerAdapter pagerAdapter;

    Net net;
    CoreService service;
    DBHelper memdb;

    List<DBRegion> provinceList = new ArrayList<>();

    private static final int PROVINCES = 1000;
    private static final int CITIES = 1001;
    private static final int SCENICS = 1002;
    private static final int SAVE_ATTENTION = 1003;
    private static final int CALCEL_ATTENTION = 1004;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_attention_region, container, false);
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);

        tabLayout = (TabLayout) contextView.findViewById(R.id.tablayout);
        viewPager = (MyViewPager) contextView.findViewById(R.id.viewpager);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        net = new Net(this);
        service = net.coreService();
        memdb = AppContext.getInstance().getMemdb();

        // The table is created if needed and emptied, so each new instance of this fragment starts
        // without rows from an earlier visit.
        memdb.createTable(DBRegion.class);
        memdb.truncate(DBRegion.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty province list means no data has loaded yet, including after an ignored failure,
        // so every resume retries the request until one succeeds. Otherwise the existing adapter
        // is attached again to the current views.
        if (provinceList.size() == 0) {
            net.call(service.regionScenic(TokenUtils.user().getId()), 2033);
        } else {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onSuccess(String s, int i) {
        JSONObject jsonObject = JSON.parseObject(s);

        if (jsonObject.getString("result").equals("success")) {
            switch (i) {
                case 2033:

                    // Emptied again before writing so a repeated response does not leave stale
                    // rows behind.
                    memdb.truncate(DBRegion.class);
                    memdb.write(DBRegion.class, JSON.parseArray(jsonObject.getJSONObject("data").getString("ghotspots"), DBRegion.class));
                    try {
                        // The distinct query over provinceId and provinceName yields one DBRegion
                        // per province, with only those two fields set, in the order the database
                        // returns them.
                        provinceList = new ArrayList<>(memdb.getTable(DBRegion.class).queryBuilder().distinct().selectColumns("provinceId", "provinceName").query());
                        // The child fragment manager is used because the pages are nested inside
                        // this fragment.
                        pagerAdapter = new RegionFragmentPagerAdapter(getChildFragmentManager(), provinceList);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(String s, int i) {

    }
}
