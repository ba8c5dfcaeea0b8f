/*
 * Fetches a list of decade labels from the server and shows them in a list. Tapping one returns
 * its text as the "age" extra with RESULT_OK and finishes the activity. The request is tagged with
 * action code 2050, and onSuccess uses that code to parse the reply's data.decades array into the
 * list behind the adapter. Because onFailed does nothing, a failed request leaves the list empty.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.common.BottomDialogActivity;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;

import java.util.ArrayList;
import java.util.List;

public class SelectAgeActivity extends BottomDialogActivity implements Net.OnResponse, AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Shared by the adapter and onSuccess, which refills it in place.
     */
    private List<String> list = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(SelectAgeActivity.this).inflate(R.layout.common_textview1, viewGroup, false);
            }
            TextView tv = (TextView)view;
            tv.setText(list.get(i));
            return tv;
        }
    };
    private Net net;
    private CoreService service;

    @Override
    protected int getContextViewID() {
        return R.layout.select_age_activity;
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        listView = (ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        listView.setAdapter(adapter);
        net = new Net(this);
        service = net.coreService();
        // 2050 is echoed back as the action argument of onSuccess and must match the case there.
        net.call(service.getUserDecade(), 2050);
    }

    @Override
    public void onSuccess(String msg, int action) {
        switch (action) {
            case 2050: {
                list.clear();
                // Expects a reply shaped like {"data":{"decades":[...]}}. The array is read as
                // strings and replaces any earlier contents.
                list.addAll(JSON.parseArray(JSON.parseObject(msg).getJSONObject("data").getString("decades"), String.class));
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onFailed(String msg, int action) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // The label text itself is returned, not its position.
        intent.putExtra("age", list.get(i));
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
