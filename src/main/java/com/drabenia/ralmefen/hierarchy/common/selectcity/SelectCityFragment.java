/*
 * Shows the cities of one province as a list page inside SelectCityActivity's pager and lets the
 * user pick from them. The province id arrives through bindProvince and is also kept in the
 * arguments. initViews reads it back, and each onResume queries the local database for rows whose
 * pid equals it. Taps act on SelectCityActivity's static selection state, so picks made here and
 * picks made in the search list are the same picks.
 */
package com.drabenia.ralmefen.hierarchy.common.selectcity;

import android.os.Bundle;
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
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectCityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    DBHelper localdb;
    /**
     * Id of the province whose cities are listed; it stays 0 if neither bindProvince nor the
     * arguments supply one.
     */
    int provinceId;

    List<DBCountry> cityList = new ArrayList<>();

    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_listview, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        listView = (ListView) contextView.findViewById(R.id.listview);
        // Without arguments, the field keeps whatever bindProvince already set.
        if (getArguments() != null)
            provinceId = getArguments().getInt("provinceId");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        localdb = LocalDBHelper.getInstance();
    }

    public void bindProvince(int provinceId) {
        this.provinceId = provinceId;
        // Also kept in the arguments, which a fragment that the system recreates gets back.
        Bundle arguments = new Bundle();
        arguments.putInt("provinceId", provinceId);
        setArguments(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            cityList.clear();
            // Re-queried on every resume, so the page shows current rows and indicators after
            // coming back. A failure is logged and leaves the list cleared.
            cityList.addAll(localdb.getTable(DBCountry.class).queryBuilder().where().eq("pid", provinceId).query());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            UIHelper.log(e.toString());
        }
    }

    /**
     * Draws each city with a check indicator when its name is in SelectCityActivity.selectedCity,
     * the same test the search list uses.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int i) {
            return cityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_select_city_item, viewGroup, false);

                vh.city = (TextView) view.findViewById(R.id.city);
                vh.indicator = (ImageView) view.findViewById(R.id.indicator);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            DBCountry country = cityList.get(position);
            vh.city.setText(country.getName());
            if (SelectCityActivity.selectedCity.contains(country.getName())) {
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        DBCountry item = cityList.get(i);
        // Single-select stores the name for SelectCityActivity.getSingleSelectCity and finishes
        // the host activity, whereas the search list opens RootActivity instead.
        if (SelectCityActivity.isSingleSelect()) {
            SelectCityActivity.setSingleSelectCity(item.getName());
            getActivity().finish();
        } else {
            // Same toggle as the search list, on the shared list. A name already present is
            // removed; otherwise it is added, unless MAX_SELECTED_COUNTS names are already there,
            // in which case only the toast shows.
            if (SelectCityActivity.selectedCity.contains(item.getName())) {
                SelectCityActivity.selectedCity.remove(item.getName());
            } else {
                if (SelectCityActivity.selectedCity.size() == SelectCityActivity.MAX_SELECTED_COUNTS) {
                    UIHelper.toast(getActivity(), String.format("最多只能选择%d个城市", SelectCityActivity.MAX_SELECTED_COUNTS));
                } else {
                    SelectCityActivity.selectedCity.add(item.getName());
                }
            }
            // Refreshes only this page; other pages show the change when their rows are drawn
            // again or when they resume.
            adapter.notifyDataSetChanged();
        }
    }
}
