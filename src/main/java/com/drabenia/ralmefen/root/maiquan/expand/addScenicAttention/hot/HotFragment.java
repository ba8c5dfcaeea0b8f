/*
 * Shows one tab per hot city, each page a HotSubFragment, built from the server's hotScenic reply.
 * onResume asks for the list only while hotCities is empty; once it is filled, it rebinds the
 * saved pager adapter instead of fetching again. A successful 2034 reply fills hotCities, builds
 * HotFragmentPagerAdpater over that same list and links the pager with the tabs. onFailed does
 * nothing, so hotCities stays empty and the next onResume asks again.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.widget.MyViewPager;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment implements Net.OnResponse{

    /**
     * Held by pagerAdpater by reference; its size decides whether onResume fetches.
     */
    List<JHotCity> hotCities = new ArrayList<>();
    Net net ;
    CoreService service;

    MyViewPager viewPager;
    TabLayout tabLayout;
    HotFragmentPagerAdpater pagerAdpater;



    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_attention_hot,container,false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tabLayout = ((TabLayout) contextView.findViewById(R.id.tablayout));
        viewPager = ((MyViewPager) contextView.findViewById(R.id.viewpager));
        viewPager.setBelong(getClass().getName());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(hotCities.size() == 0){
            net.call(service.hotScenic(TokenUtils.user().getId()),2034);
        }else{
            // hotCities is filled only just before pagerAdpater is created, so here the saved
            // adapter exists and is reattached.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(pagerAdpater);
        }
    }

    @Override
    public void onSuccess(String data, int what) {
        JSONObject object = JSON.parseObject(data);
        // A reply whose result is not "success" is dropped, leaving hotCities empty for the next
        // onResume to retry.
        if (object.getString("result").equals("success")) {
            switch (what) {
                case 2034:
                    // Appends to the list. A reply arriving after the list was filled is ignored,
                    // so it holds one reply's cities.
                    if (!hotCities.isEmpty()) break;
                    hotCities.addAll(JSON.parseArray(object.getJSONObject("data").getString("hotFav"), JHotCity.class));
                    pagerAdpater = new HotFragmentPagerAdpater(getChildFragmentManager() , hotCities );
                    viewPager.setAdapter(pagerAdpater);
                    // The listener moves the selected tab with swipes; setupWithViewPager then
                    // makes the tabs from the city names the adapter gives as page titles.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.setupWithViewPager(viewPager);
                    break;
            }
        }
    }

    @Override
    public void onFailed(String msg, int what) {

    }
}
