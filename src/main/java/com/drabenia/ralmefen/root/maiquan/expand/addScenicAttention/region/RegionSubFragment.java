/*
 * Two-pane picker for one province: a list of its cities on the left and, for the selected city,
 * its scenic spots under pinned letter headers. All data is read from the in-memory DBRegion table
 * that RegionFragment fills. onResume loads the distinct city names and selects the first, and a
 * city tap calls refreshCity to rebuild the letter sections in place. A scenic tap toggles
 * attentionUID on that row, updates the row in the database and sends the matching request.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.listviewex.PinnedHeaderListView;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegionSubFragment extends BaseFragment implements AdapterView.OnItemClickListener, PinnedHeaderListView.OnSectionItemClickListener, Net.OnResponse {

    private ListView mCityListView;
    private PinnedHeaderListView mScenicListView;

    private List<DBRegion> mCityList = new ArrayList<>();
    /**
     * Each row's root view is cast to TextView, so item_city0 must be a TextView. The row matching
     * selectedCity gets white text on the highlighted background.
     */
    private BaseAdapter mCityListViewAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mCityList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_city0, viewGroup, false);
            }

            String cityName = mCityList.get(i).getCityName();
            ((TextView)view).setText(cityName);

            // selectedCity is null until refreshCity first runs, so no row is highlighted before
            // that.
            if (cityName.equals(selectedCity)) {
                ((TextView)view).setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.item_city0_shape00);
            } else {
                ((TextView)view).setTextColor(Color.BLACK);
                view.setBackgroundResource(R.drawable.item_city0_shape01);
            }

            return view;
        }

    };


    /**
     * Letters appear in the order they are first met in the query results. Both containers are
     * handed to the scenic adapter in initData, so refreshCity clears and refills these same
     * instances rather than replacing them.
     */
    private List<Character> mSectionList = new ArrayList<>();
    private Map<Character, List<DBRegion>> mScenicMap = new ArrayMap<>();
    private SectionScenicListViewAdapter mScenicListAdapter;

    CoreService service;
    Net net;
    DBHelper memdb;

    int provinceId;
    String provinceName;

    private String selectedCity;

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sub_region, container, false);
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);

        mCityListView = (ListView) contextView.findViewById(R.id.city_listview);
        mScenicListView = (PinnedHeaderListView) contextView.findViewById(R.id.scenic_listview);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        mScenicListAdapter = new SectionScenicListViewAdapter(activity, mSectionList, mScenicMap);

        mCityListView.setAdapter(mCityListViewAdapter);
        mScenicListView.setAdapter(mScenicListAdapter);

        // Arguments set by RegionFragmentPagerAdapter; only provinceName is used in the queries
        // here.
        provinceId = getArguments().getInt("provinceId");
        provinceName = getArguments().getString("provinceName");

        memdb = AppContext.getInstance().getMemdb();
        net = new Net(this);
        service = net.coreService();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        mCityListView.setOnItemClickListener(this);
        mScenicListView.setOnSectionItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The query runs only while the list is empty, so coming back to this page keeps the
        // loaded cities. A failed or empty query leaves the list empty, and the next resume tries
        // again.
        if (mCityList.size() == 0) {
            try {
                // Cities are matched by province name, not id, and each result has only cityName
                // set. Exceptions are logged and leave the list empty.
                mCityList.addAll(memdb.getTable(DBRegion.class).queryBuilder().distinct().selectColumns("cityName").where().eq("provinceName", provinceName).query());

                if (mCityList.size() != 0) {
                    // The first city returned is selected by default.
                    refreshCity(mCityList.get(0).getCityName());
                }
            } catch (Exception e) {
                UIHelper.log(e.toString());
            }
        }
    }

    private void refreshCity(String cityName) {
        try {
            selectedCity = cityName;

            mSectionList.clear();
            mScenicMap.clear();

            // Rows are matched by cityName alone and come back with all columns, unlike the
            // partial city query.
            List<DBRegion> cities = memdb.getTable(DBRegion.class).queryBuilder().where().eq("cityName", cityName).query();

            // group the scenic spots by the first letter of their name
            for (DBRegion city : cities) {
                // charAt(0) throws on an empty or null scenicLetter. The catch below then leaves
                // the sections partly filled and skips the redraw.
                if (!mSectionList.contains(city.getScenicLetter().charAt(0)))
                    mSectionList.add(city.getScenicLetter().charAt(0));

                List<DBRegion> tlist = mScenicMap.get(city.getScenicLetter().charAt(0));
                if (tlist == null) {
                    tlist = new ArrayList<>();
                    mScenicMap.put(city.getScenicLetter().charAt(0), tlist);
                }
                tlist.add(city);
            }

            mScenicListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            UIHelper.log(e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        switch (adapterView.getId()) {
            case R.id.city_listview:
                mCityListViewAdapter.notifyDataSetChanged();

                // The city name is read back from the clicked row's text rather than from
                // mCityList.
                String city = ((TextView)view).getText().toString();
                UIHelper.log(String.format("select city is:%s", city));

                refreshCity(city);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int section, int pos, long id) {
        // The section index picks a letter from mSectionList, and pos indexes the list stored
        // under that letter.
        DBRegion item = mScenicMap.get(mSectionList.get(section)).get(pos);

        // A row whose attentionUID equals the current user's id is treated as attended. The tap
        // disregards it and sets 0, otherwise it attends it and stores the user id. Updating the
        // row keeps later refreshCity queries consistent with the tap.
        if (item.getAttentionUID() == TokenUtils.user().getId()) {
            net.call(service.disregardScenic(TokenUtils.user().getId(), item.getScenicId(), 4, 1), 2036);
            item.setAttentionUID(0);
            memdb.update(DBRegion.class, item);
        } else {
            net.call(service.attentionScenic(TokenUtils.user().getId(), item.getScenicId(), 4, 1), 2035);
            item.setAttentionUID(TokenUtils.user().getId());
            memdb.update(DBRegion.class, item);
        }

        mScenicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionClick(AdapterView<?> adapterView, View view, int pos, long id) {

    }

    /**
     * Responses are not examined here, so the local change made in onItemClick stays whatever the
     * server answers.
     */
    @Override
    public void onSuccess(String s, int i) {

    }

    @Override
    public void onFailed(String s, int i) {

    }
}
