/*
 * Shows the scenic spots near the coordinates in AppConfig and lets the user toggle attention on
 * each by tapping it. initData creates the loading dialog and the Net client, then refresh()
 * requests the list under tag 2032, and onSuccess for that tag replaces mList and redraws the
 * adapter. A tap flips the row's status at once, remembers the row in pendingItem and sends an
 * attention (tag 2035) or disregard (tag 2036) request. A non-success answer or a failure for
 * either tag goes through revertPending, which undoes the flip. mList is shared by the adapter,
 * the click handler and the response callbacks.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment implements Net.OnResponse, AdapterView.OnItemClickListener {

    ListView mListView;
    List<JNearby> mList = new ArrayList<>();
    /**
     * Reads mList directly on every call, so mList must only change on the UI thread and be
     * followed by notifyDataSetChanged.
     */
    BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates the row and looks up its child views only for a new row; a recycled row
            // brings its ViewHolder back through the tag.
            if (view == null) {
                viewHolder = new ViewHolder();

                view = LayoutInflater.from(activity).inflate(R.layout.fragment_add_attention_listview_item, viewGroup, false);
                viewHolder.index = (TextView) view.findViewById(R.id.index);
                viewHolder.scenic = (TextView) view.findViewById(R.id.scenic);
                viewHolder.status = (ImageView) view.findViewById(R.id.indicator);
                viewHolder.distance = (TextView)view.findViewById(R.id.desc);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            JNearby nearby = mList.get(i);

            // Row numbers are 1-based: position 0 shows "1".
            viewHolder.index.setText(String.valueOf(i + 1));
            viewHolder.scenic.setText(nearby.getSname());

            // Status 1 means the spot is attended. INVISIBLE rather than GONE keeps the row layout
            // the same width either way.
            if (nearby.getStatus() == 1) {
                viewHolder.status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status.setVisibility(View.INVISIBLE);
            }

            // Values above 1000 are divided by 1000 and labelled km, the rest are labelled m, so
            // exactly 1000 shows as "1000m".
            viewHolder.distance.setText(nearby.getDistance() > 1000 ? nearby.getDistance()/1000 + "km" : nearby.getDistance() + "m");

            return view;
        }

        class ViewHolder {
            TextView index;
            TextView scenic;
            TextView distance;
            ImageView status;
        }
    };

    LoadingDialog loadingDialog;

    Net net;
    CoreService service;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_attention_nearby, container, false);
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);

        mListView = (ListView) contextView.findViewById(R.id.city_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        // The dialog must exist before refresh(), which shows it.
        loadingDialog = new LoadingDialog(getActivity());

        net = new Net(this);
        service = net.coreService();

        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        JNearby item = mList.get(pos);

        ParameterUtil.getParamsStr("memberId", String.valueOf(TokenUtils.user().getId()),
                "targetId", String.valueOf(item.getSid()),
                "targetType", "4");

        // The status is flipped locally before the request is sent. A rejected or failed request
        // restores the previous value.
        pendingItem = item;
        // The tag chosen here tells revertPending which way to undo: 2036 means the status was
        // just set to 0, 2035 means it was set to 1.
        if (item.getStatus() == 1) {
            item.setStatus(0);
            net.call(service.disregardScenic(TokenUtils.user().getId(), item.getSid(), 4, 1), 2036);
        } else {
            item.setStatus(1);
            net.call(service.attentionScenic(TokenUtils.user().getId(), item.getSid(), 4, 1), 2035);
        }

        // Redraws right away so the indicator changes before the server answers.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String s, int i) {
        // Cancelled on every response, including toggle responses that never showed it.
        loadingDialog.cancel();
        JSONObject jsonObject = JSON.parseObject(s);

        // Only tag 2032 has success handling; any answer whose result is not "success" is passed
        // to revertPending, which ignores tags other than 2035 and 2036.
        if (jsonObject.getString("result").equals("success")) {
            JSONArray array = null;
            switch (i) {
                case 2032:
                    // Cleared first so a repeated refresh replaces the rows instead of appending
                    // to them.
                    mList.clear();
                    array = jsonObject.getJSONObject("data").getJSONArray("nearby");
                    for (int j = 0; j < array.size(); j++) {
                        mList.add(array.getObject(j, JNearby.class));
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        } else {
            revertPending(i);
        }

    }

    @Override
    public void onFailed(String s, int i) {
        loadingDialog.cancel();
        revertPending(i);
    }

    /**
     * Holds only the most recent tapped row; a second tap before the first answer arrives
     * overwrites it.
     */
    private JNearby pendingItem;

    /**
     * Restores the value the click replaced: for 2036 the status goes back to 1, for 2035 back to
     * 0. It then drops pendingItem, so a second failure for the same tap changes nothing.
     */
    private void revertPending(int i) {
        if ((i == 2035 || i == 2036) && pendingItem != null) {
            pendingItem.setStatus(i == 2036 ? 1 : 0);
            pendingItem = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refresh() {
        loadingDialog.show();
        // The request sends the user id as a string together with the stored latitude and
        // longitude.
        net.call(service.nearbyScenic(String.valueOf(TokenUtils.user().getId()), AppConfig.REAL_LAT, AppConfig.REAL_LNG), 2032);
    }
}
