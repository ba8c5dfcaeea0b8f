/*
 * Lets the user search locally stored scenic regions by name and toggle whether they follow each
 * one, above a tabbed pager fed by AttentionFragmentPagerAdapter. Typing runs a LIKE query on the
 * in-memory database and shows the matches, and clearing the text hides them. A tap flips the
 * region's attentionUID at once, writes it to memdb, sends a follow or unfollow request and queues
 * the region so the reply can be matched back to it. A failed request restores the earlier
 * attentionUID in memory and in memdb. initData relies on viewPager and tabLayout having been
 * found in initViews.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.hierarchy.widget.MySearchView;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region.DBRegion;
import com.drabenia.ralmefen.root.widget.MyViewPager;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAttentionScenicActivity extends BaseActivity implements AdapterView.OnItemClickListener, Net.OnResponse, MySearchView.OnTextChangedListener, MySearchView.OnBackListener {

    MySearchView searchView;
    TabLayout tabLayout;
    MyViewPager viewPager;

    /**
     * Current search results drawn by adapter; each non-empty text change replaces the whole
     * contents.
     */
    List<DBRegion> list = new ArrayList<>();
    /**
     * Regions awaiting an unfollow reply, oldest first; onSuccess and onFailed take from the head,
     * so each reply with code 2035 is paired with the earliest unanswered unfollow tap.
     */
    List<DBRegion> pendingUnfollow = new ArrayList<>();
    /**
     * Same queue for follow requests, matched to replies with code 2036.
     */
    List<DBRegion> pendingFollow = new ArrayList<>();
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_add_attention_listview_item, parent, false);
                viewHolder.index = ((TextView) convertView.findViewById(R.id.index));
                viewHolder.scenic = ((TextView) convertView.findViewById(R.id.scenic));
                viewHolder.status = ((ImageView) convertView.findViewById(R.id.indicator));
                viewHolder.distance = ((TextView) convertView.findViewById(R.id.distance));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DBRegion item = list.get(position);

            viewHolder.index.setText(String.valueOf(position + 1));
            viewHolder.scenic.setText(item.getScenicName());
            // A nonzero attentionUID marks the region as followed; INVISIBLE rather than GONE
            // keeps every row laid out the same whether or not the indicator shows.
            if (item.getAttentionUID() != 0) {
                viewHolder.status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {

            TextView index, scenic, distance;

            ImageView status;

        }
    };
    AttentionFragmentPagerAdapter pagerAdapger;
    ListView listView;
    Net net;
    CoreService service;
    DBHelper memdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_add_attention_scenic);
        searchView = (MySearchView) findViewById(R.id.searchview);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        searchView.setOnBackListener(this);
        searchView.setOnTextChangedListener(this);
        listView = (ListView) findViewById(R.id.search_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        pagerAdapger = new AttentionFragmentPagerAdapter(getFragmentManager());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(pagerAdapger);
        // Tabs are built from the pager adapter's page titles, so the adapter is set on viewPager
        // first.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setBelong(getClass().getName());
        net = new Net(this);
        service = net.coreService();
        // memdb comes from the application context singleton; onItemClick and onFailed write
        // changed regions back so the stored state matches what the list shows.
        memdb = AppContext.getInstance().getMemdb();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DBRegion item = list.get(position);
        // The state changes before the server answers; onFailed undoes it if the request fails.
        if(item.getAttentionUID() != 0){
            // 取消关注
            item.setAttentionUID(0);
            pendingUnfollow.add(item);
            // 2035 is the request code handed back as what in onSuccess and onFailed.
            net.call(service.disregardScenic(TokenUtils.user().getId(), item.getScenicId(), 4, 1),2035);
            memdb.update(DBRegion.class , item);
        }else{
            // 加关注
            item.setAttentionUID(TokenUtils.user().getId());
            pendingFollow.add(item);
            net.call(service.attentionScenic(TokenUtils.user().getId(), item.getScenicId(), 4, 1),2036);
            memdb.update(DBRegion.class , item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String data, int what) {
        // The isEmpty checks skip replies that have no queued region to match.
        if (what == 2035 && !pendingUnfollow.isEmpty()) {
            pendingUnfollow.remove(0);
        } else if (what == 2036 && !pendingFollow.isEmpty()) {
            pendingFollow.remove(0);
        }
    }

    @Override
    public void onFailed(String msg, int what) {
        // item stays null for other codes or empty queues, so nothing is written or redrawn.
        DBRegion item = null;
        if (what == 2035 && !pendingUnfollow.isEmpty()) {
            item = pendingUnfollow.remove(0);
            // A failed unfollow left the region shown as unfollowed, so it is marked followed
            // again.
            item.setAttentionUID(TokenUtils.user().getId());
        } else if (what == 2036 && !pendingFollow.isEmpty()) {
            item = pendingFollow.remove(0);
            item.setAttentionUID(0);
        }
        if (item != null) {
            memdb.update(DBRegion.class , item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence s) {
        if (s.length() > 0) {
            listView.setVisibility(View.VISIBLE);
            try {
                // Builds a LIKE pattern with a wildcard around every character: "ab" becomes
                // "%a%b%", matching any scenicName that holds an a and later a b, such as "xaYbz".
                String key = "%";
                for (int i = 0; i < s.length(); i++) {
                    key = key + s.charAt(i);
                    key = key + "%";
                }
                list.clear();
                // Query errors are only logged, so the screen stays open.
                list.addAll(AppContext.getInstance().getMemdb().getTable(DBRegion.class).queryBuilder().where().like("scenicName", key).query());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                UIHelper.log(e.toString());
            }
        } else {
            // Empty text hides the results; list keeps its contents until the next search.
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBack() {
        // The search view's back action closes the activity.
        finish();
    }
}
