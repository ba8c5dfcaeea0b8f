/*
 * Detail screen for an activity entry, built on BaseDetailFragment. It adds the
 * fragment_act_bottom footer below the list and swaps in an empty adapter. The refresher, the
 * share click, the request callbacks and the cache and default display all have empty bodies, so
 * only the base class's header, scroll and back behaviour do anything.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.AbstractFragmentActivity;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActDetailFragment extends BaseDetailFragment {

    private View detialContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers a refresher with the host whose onRefresh does nothing.
        activity.setRefresher(new AbstractFragmentActivity.FragmentRefresher() {
            @Override
            public void onRefresh(Bundle bundle) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        List<String> mList = new ArrayList<String>();
        // Replaces the empty adapter that super.initData has just set with another over a new
        // empty list, so the list shows only its header and footer.
        BasicAdapter adapter = new BasicAdapter(activity, mList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The base class finishes the activity when the back button was clicked; that check runs
        // before the share check.
        super.onClick(v);

        if (v.equals(activity.actionBarHelper.rightParent)) {
            //点击了ActionBar的分享按钮
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Inflated with the list as parent so its layout params fit, but not attached;
        // addFooterView places it below the rows.
        detialContentView = LayoutInflater.from(activity).inflate(R.layout.fragment_act_bottom, listView, false);
        listView.addFooterView(detialContentView);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return null;
    }

    @Override
    public void onSuccess(int requestFlag, String JSONObject) {

    }

    @Override
    public void onError(int requestFlag, int VolleyErrorID, String errorMessage) {

    }
}
