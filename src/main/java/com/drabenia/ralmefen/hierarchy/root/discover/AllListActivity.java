package com.drabenia.ralmefen.hierarchy.root.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;

/**
 * Base of the full-list screens (all comments, all hot spots): a title bar with back, a list and
 * an input row that stays hidden unless a subclass shows it. The views and the net are ready
 * before a subclass's initData body runs; subclasses answer onSuccess.
 */
public abstract class AllListActivity extends BaseActivity implements View.OnClickListener, Net.OnResponse {

    protected TextView title;
    protected ListView listView;
    protected Net net;
    protected CoreService service;

    @Override
    protected int getContextViewID() {
        return R.layout.activity_discover_all_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onFailed(String msg, int code) {
    }
}
