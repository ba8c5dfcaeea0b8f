/*
 * Recommendation page with its own two-part list: a banner row fed by a network request, and cards
 * read from the in-memory DBRecommend table. refresh starts the banner request and reloads the
 * cards at once. The banners arrive later through onSuccess.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.PagerFragment;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends PagerFragment implements Net.OnResponse {

    Net net;
    CoreService service;

    List<JBanner> banners = new ArrayList<>();

    List<DBRecommend> recommends = new ArrayList<>();

    RecommendListViewAdapter adapter;

    @Override
    public void initData(Bundle savedInstanceState) {

        // The adapter keeps these same list objects, so clearing them, refilling them and
        // notifying is enough to update the view without building a new adapter.
        adapter = new RecommendListViewAdapter(getActivity(), banners, recommends);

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
        // The call is asynchronous, and its reply comes back through onSuccess under code 2052.
        net.call(service.recommendBanner(6), 2052);

        recommends.clear();
        // Empty placeholder at index 0. RecommendListViewAdapter draws position 0 as the banner
        // and never reads this element's fields.
        recommends.add(new DBRecommend());
        recommends.addAll(MemoryDBHelper.getInstance().all(DBRecommend.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String data, int code) {
        switch (code) {
            case 2052: {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getString("result").equals("success")) {

                    // The list is cleared first so that repeated refreshes replace the banners
                    // instead of adding to them.
                    banners.clear();
                    banners.addAll(JSON.parseArray(jsonObject.getJSONObject("data").getString("channel"), JBanner.class));
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onFailed(String msg, int code) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads recommends rather than cardList because this page's list is bound to its own
        // adapter. The placeholder at 0 is the banner row and opens nothing.
        if (i == 0) {
            return;
        }
        toDetailActivity(recommends.get(i));
    }
}
