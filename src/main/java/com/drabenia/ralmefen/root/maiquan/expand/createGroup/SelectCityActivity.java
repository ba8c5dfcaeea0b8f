/*
 * Lets the user pick cities from a tabbed pager of per-province lists, or from a search list
 * filtered by name, all read from the local DBCountry table. If that table is empty, initData
 * requests the area data over Net, and onSuccess stores it in localdb before building the pager
 * adapter. Otherwise the pager is built at once. The selection lives in static fields shared with
 * SelectCityFragment: selectedCity in multi-select mode, capped at MAX_SELECTED_COUNTS, and
 * singleSelectCity in single-select mode. When the user leaves by the back key or the back view,
 * goBack returns a copy of selectedCity as the "list" extra.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.root.widget.MySearchView;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */

@SuppressWarnings("deprecation")
public class SelectCityActivity extends BaseActivity implements Net.OnResponse, View.OnClickListener,
        MySearchView.OnTextChangedListener, MySearchView.OnBackListener, AdapterView.OnItemClickListener {
    /**
     * The activity is registered as the OnResponse, so replies come back to onSuccess or onFailed
     * with the request code given to call.
     */
    Net net;
    CoreService service;
    DBHelper memdb, localdb;
    /**
     * Shown only while the remote area data loads, and cancelled in both onSuccess and onFailed.
     */
    LoadingDialog loadingDialog;

    MySearchView searchView;
    ListView listView;
    TabLayout tabLayout;
    ViewPager viewPager;
    SelectCityFragmentPagerAdapter pagerAdapter;

    /**
     * Rows of the search results, emptied and refilled on each text change.
     */
    List<DBCountry> list = new ArrayList<>();
    private ArrayMap<String, Boolean> mSelectCityMap = new ArrayMap<>();
    /**
     * Cap on multi-select. The add branch refuses once the size equals this value, so the list
     * never grows past five entries through these handlers.
     */
    protected static final int MAX_SELECTED_COUNTS = 5;

    /**
     * Static so that SelectCityFragment reads and changes the same list; being static, its
     * contents outlive any single instance of this activity.
     */
    protected static List<String> selectedCity = new ArrayList<>();
    /**
     * When true, a tap stores one name in singleSelectCity and closes the screen, instead of
     * toggling an entry in selectedCity.
     */
    private static boolean isSingleSelect = false;
    private static String singleSelectCity = "";

    public static boolean isSingleSelect() {
        return isSingleSelect;
    }

    public static void setIsSingleSelect(boolean isSingle) {
        isSingleSelect = isSingle;
    }

    /**
     * Also written by SelectCityFragment's tap handler in single-select mode.
     */
    public static void setSingleSelectCity(String city) {
        singleSelectCity = city;
    }

    public static String getSingleSelectCity() {
        return singleSelectCity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.activity_city_select);
        searchView = (MySearchView) findViewById(R.id.searchview);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Tabs follow page swipes through this listener, and setupWithViewPager takes the tab
        // titles from the pager adapter's getPageTitle, which are province names.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchView.setOnTextChangedListener(this);
        searchView.setOnBackListener(this);

        listView = (ListView) findViewById(R.id.search_listview);
        // The adapter field is set by its initializer when the activity is constructed, so it is
        // ready before this runs.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        net = new Net(this);
        service = net.coreService();//获取服务供应实例
        localdb = AppContext.getInstance().getLocaldb();
        memdb = AppContext.getInstance().getMemdb();

        //判断本地库是否存在数据, 若不存在就从服务器获取
        if (localdb.empty(DBCountry.class)) {
            loadingDialog.show();
            // Request code 2014 is the one matched in onSuccess's switch.
            net.call(service.countryData("20140718162612", 1), 2014);
        } else {
            // The pager adapter queries the table once in its constructor, so it is built only
            // when rows exist: here, or in onSuccess after the write.
            pagerAdapter = new SelectCityFragmentPagerAdapter(getFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // goBack sets the result before the activity finishes, so the caller also gets the list
        // when the back key is used.
        goBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
        }
    }

    private void goBack() {
        // The selection is copied into an ArrayList because putStringArrayListExtra takes
        // ArrayList, while selectedCity is declared as List.
        ArrayList<String> retList = new ArrayList<>();
        retList.addAll(selectedCity);

        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", retList);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onTextChanged(CharSequence s) {
        // Empty text hides the search list, leaving the pager visible.
        if (s.length() > 0) {
            listView.setVisibility(View.VISIBLE);

            // Builds a LIKE pattern with % around every character, so "ab" becomes "%a%b%" and
            // matches any name containing a then b, with anything between them.
            String temp = "%";
            try {
                for (int i = 0; i < s.length(); i++) {
                    temp += s.charAt(i);
                    temp += "%";
                }
                list.clear();
                List<DBCountry> listTemp = localdb.getTable(DBCountry.class).queryBuilder().where().like("name", temp)
                        .query();
                list.addAll(listTemp);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // A failed query is only logged.
                UIHelper.log(e.toString());
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBack() {
        // The search view's back closes the screen directly, without goBack, so no result intent
        // is set on this path.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        DBCountry country = list.get(positon);
        // In single-select mode the tapped name is exposed through getSingleSelectCity, and the
        // screen closes.
        if (isSingleSelect) {
            singleSelectCity = country.getName();
            finish();
        } else {
            // A toggle. Tapping a chosen name removes it. With 5 already chosen, tapping a new one
            // shows the limit toast. Otherwise the name is added.
            if (selectedCity.contains(country.getName())) {
                selectedCity.remove(country.getName());
            } else if (selectedCity.size() == MAX_SELECTED_COUNTS) {
                UIHelper.toast(this, String.format("最多只能选择%d个城市", MAX_SELECTED_COUNTS));
            } else {
                selectedCity.add(country.getName());
            }
            // Redraws the rows so the indicator icons match the new selection.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String response, int code) {
        loadingDialog.cancel();
        switch (code) {
            case 2014:
                // Expects the response shaped as data.root.area, where area is a JSON array of
                // DBCountry records.
                JSONObject jsonObject = JSON.parseObject(response).getJSONObject("data").getJSONObject("root");
                // The rows are written before the pager adapter is created, because that
                // constructor reads them from localdb.
                localdb.write(DBCountry.class, JSON.parseArray(jsonObject.getString("area"), DBCountry.class));

                pagerAdapter = new SelectCityFragmentPagerAdapter(getFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                break;
        }
    }

    @Override
    public void onFailed(String errorMessage, int code) {
        // On failure the error is only logged, and the pager gets no adapter, so no tabs appear.
        loadingDialog.cancel();
        UIHelper.log(errorMessage);
    }

    /**
     * Backs the search ListView with the same row layout that SelectCityFragment uses.
     */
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
            ViewHolder holder;
            // Rows are recycled, and the ViewHolder kept in the view's tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_select_city_item, parent, false);
                holder.city = (TextView) convertView.findViewById(R.id.city);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DBCountry country = list.get(position);
            holder.city.setText(country.getName());
            // The indicator reflects the shared selection, matched by city name.
            if (selectedCity.contains(country.getName())) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView city;
            ImageView indicator;
        }
    };

}
