/*
 * Shows the recommend pager as a list whose row 0 holds a banner carousel and whose later rows are
 * stored recommend cards. initData builds the adapter over two lists that this fragment owns and
 * shares with it, so edits to banners or recommends show after notifyDataSetChanged. Each resume
 * calls refresh, which reloads cards from memdb and requests banners; the banner reply comes back
 * through onSuccess under id 2045.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.discover_new.pagers.PagerFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends PagerFragment implements Net.OnResponse {
    //list view
    RecommendListViewAdapter adapter;
    /**
     * Shared by reference with the adapter, which feeds it to the carousel in row 0.
     */
    List<JBanner> banners = new ArrayList<>();
    List<DBRecommend> recommends = new ArrayList<>();

    Net net;
    CoreService service;

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = new RecommendListViewAdapter(
                getActivity(),
                banners,
                recommends
        );

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }


    @Override
    public void refresh() {
        // Id 2045 tags this request so onSuccess can pick out its reply.
        net.call(
                service.recommendBanner(6),
                2045
        );
        recommends.clear();
        // Blank item holds position 0 for the banner row, so stored cards start at position 1.
        recommends.add(new DBRecommend());
        recommends.addAll(AppContext.getInstance().getMemdb().all(DBRecommend.class));
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight into recommends; the placeholder at 0 opens nothing.
        if (position == 0) {
            return;
        }
        toDetailActivity(recommends.get(position));
    }


    @Override
    public void onSuccess(String data, int id) {
        switch (id) {
            case 2045:
                JSONObject response = JSON.parseObject(data);
                // Banners are replaced only when result is success; any other reply leaves the old
                // ones shown.
                if (response.getString("result").equals("success")) {
                    banners.clear();
                    banners.addAll(JSON.parseArray(response.getJSONObject("data").getString("channel"), JBanner.class));
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onFailed(String msg, int id) {

    }




}
