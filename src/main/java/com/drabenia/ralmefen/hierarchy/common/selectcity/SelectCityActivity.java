/*
 * Lets the user pick cities from a search list and from a pager with one page per province, either
 * one city or up to MAX_SELECTED_COUNTS cities. initData registers a local broadcast receiver and
 * asks RalmefenDataService to load country data. When the loaded broadcast arrives, the receiver
 * builds the pager adapter and turns to the page of MapFragment.locationalCity. The picks live in
 * static fields shared with SelectCityFragment, so the search list and every province page read
 * and toggle the same selection. goBack hands a copy of it back as the result.
 */
package com.drabenia.ralmefen.hierarchy.common.selectcity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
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

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.RalmefenDataService;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.DiscoverFragment;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.hierarchy.widget.MySearchView;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener, MySearchView.OnTextChangedListener, MySearchView.OnBackListener, AdapterView.OnItemClickListener {
    MySearchView searchView;
    ListView listView;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Multi-select cap: once selectedCity holds this many names, no more are added.
     */
    protected static final int MAX_SELECTED_COUNTS = 5;

    /**
     * Static, so SelectCityFragment sees the same mode through isSingleSelect().
     */
    private static boolean isSingleSelect = false;

    /**
     * Name of the last city picked in single-select mode, set by this activity's search list or by
     * SelectCityFragment.
     */
    private static String singleSelectCity = "";

    DBHelper localdb, memdb;
    /**
     * Rows in the search list, replaced on each non-empty search.
     */
    List<DBCountry> list = new ArrayList<>();
    /**
     * Static and shared with SelectCityFragment, and it outlives any one instance of this
     * activity. It holds city names rather than rows, so selection is matched by name.
     */
    protected static List<String> selectedCity = new ArrayList<>();

    SelectCityFragmentPagerAdapter pagerAdapter;
    LoadingDialog loadingDialog;

    public static boolean isSingleSelect() {
        return isSingleSelect;
    }

    public static void setIsSingleSelect(boolean isSingleSelect) {
        SelectCityActivity.isSingleSelect = isSingleSelect;
    }

    public static void setSingleSelectCity(String singleSelectCity) {
        SelectCityActivity.singleSelectCity = singleSelectCity;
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

        // Keeps the tab indicator in step with swipes; setupWithViewPager takes the tab titles
        // from the pager adapter's getPageTitle once an adapter is set.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        searchView.setOnTextChangedListener(this);
        searchView.setOnBackListener(this);

        // Needs the layout from setContentView in initViews to be set already.
        listView = (ListView) findViewById(R.id.search_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        loadingDialog = new LoadingDialog(this);

        localdb = LocalDBHelper.getInstance();
        memdb = MemoryDBHelper.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_country_data_loaded));
        // Registered before the service is started, so the loaded broadcast is not missed; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // Stays up until the receiver gets the loaded broadcast and cancels it.
        loadingDialog.show();

        Intent it = new Intent(this, RalmefenDataService.class);
        // The operation extra carries the resource id R.integer.load_country_data as its value.
        it.putExtra(getString(R.string.operate), R.integer.load_country_data);
        startService(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with the picks before the default back handling runs.
        goBack();

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                goBack();
                break;
        }
    }

    /**
     * Returns the picked cities (selectedCity) under "list" with RESULT_OK.
     */
    private void goBack() {
        // Copies the static list into a new ArrayList, so the result holds a snapshot and meets
        // the ArrayList type that putStringArrayListExtra takes.
        List<String> params = new ArrayList<>();
        params.addAll(selectedCity);
        Intent it = new Intent();
        it.putStringArrayListExtra("list", (ArrayList<String>) params);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    /**
     * Search-result adapter; a row shows its check indicator when the city name is in
     * selectedCity.
     */
    BaseAdapter adapter = new BaseAdapter() {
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
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Reuses a recycled row through its ViewHolder tag and inflates a new row only when
            // none is passed in.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_select_city_item, viewGroup, false);
                vh.city = (TextView) view.findViewById(R.id.city);
                vh.indicator = (ImageView) view.findViewById(R.id.indicator);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            DBCountry country = list.get(pos);
            vh.city.setText(country.getName());
            if (selectedCity.contains(country.getName())) {
                vh.indicator.setVisibility(View.VISIBLE);
            } else {
                vh.indicator.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            TextView city;
            ImageView indicator;
        }
    };

    @Override
    public void onTextChanged(CharSequence charSequence) {
        // An empty query hides the search list and leaves its rows as they were.
        if (charSequence.length() > 0) {
            listView.setVisibility(View.VISIBLE);
            try {
                // Builds a LIKE pattern with a wildcard around each typed character, so the
                // letters must appear in order but need not be next to each other. For example,
                // typing "ab" gives "%a%b%", which matches any name with an "a" somewhere before a
                // "b".
                String key = "%";
                for (int i = 0; i < charSequence.length(); i ++) {
                    key += charSequence.charAt(i);
                    key += "%";
                }
                list.clear();
                // Any failure is only logged; the list has already been cleared by this point.
                list.addAll(localdb.getTable(DBCountry.class).queryBuilder().where().like("name", key).query());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                UIHelper.log(e.toString());
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int posotion, long id) {
        DBCountry item = list.get(posotion);

        // Single-select stores the name, then opens RootActivity with from and to extras naming
        // this activity and DiscoverFragment, plus the city.
        if (isSingleSelect) {
            singleSelectCity = item.getName();
            Intent intent = new Intent(this, RootActivity.class);
            intent.putExtra("from", SelectCityActivity.class.getName());
            intent.putExtra("to", DiscoverFragment.class.getName());
            intent.putExtra("city", item.getName());
            startActivity(intent);
        } else {
            // Multi-select toggles the name. A picked city is removed; otherwise the city is
            // added, unless the cap is reached, in which case a toast shows the limit instead.
            // With five picked, tapping a sixth only shows the toast, while tapping one of the
            // five drops the count to four.
            if (selectedCity.contains(item.getName())) {
                selectedCity.remove(item.getName());
            } else {
                if (selectedCity.size() == MAX_SELECTED_COUNTS) {
                    UIHelper.toast(this, String.format("最多只能选择%d个城市", MAX_SELECTED_COUNTS));
                } else {
                    selectedCity.add(item.getName());
                }
            }
            // Redraws the rows so the indicators match the new selection.
            adapter.notifyDataSetChanged();
        }
    }


    private ArrayMap<String, Boolean> mSelectCityMap = new ArrayMap<>();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String actionName = intent.getAction();
            if (actionName.equals(getString(R.string.action_country_data_loaded))) {
                loadingDialog.cancel();
                // The adapter's constructor runs the province and city queries, so it is built
                // only after the data-loaded broadcast arrives.
                pagerAdapter = new SelectCityFragmentPagerAdapter(getFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // getProvinceIdx returns 0, the first page, when the located city is null, empty
                // or unknown.
                viewPager.setCurrentItem(pagerAdapter.getProvinceIdx(MapFragment.locationalCity));
            }
        }
    };

    /**
     * The cities picked in multi-select mode, for CreateGroupActivity in another package.
     */
    public static List<String> getSelectedCity() {
        // Returns the live static list, not a copy, so callers see later toggles and any change
        // they make reaches every reader.
        return selectedCity;
    }
}
