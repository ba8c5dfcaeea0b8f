/*
 * Shows the cities of one province as a page in SelectCityActivity's pager, and applies taps to
 * the selection held in that activity's static fields. The province id arrives through
 * bindProvince before the fragment is added. initViews reads it back from the arguments, and
 * onResume loads the localdb rows whose pid equals it. Taps follow the same rules as the
 * activity's search list. In single-select mode a tap records the name and finishes the host
 * activity. Otherwise it toggles the name in the shared list, up to the cap.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.ui.BaseFragment;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SelectCityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    List<DBCountry> cityList = new ArrayList<>();
    DBHelper localdb;
    /**
     * Id of the province whose children are listed. If it is never bound it stays 0, and the query
     * then matches rows with pid 0.
     */
    int provinceId;


    @Override
    protected View getContextView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_listview, container, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listView = (ListView) contextView.findViewById(R.id.listview);
        // Restores the id from the arguments written by bindProvince, which also covers a fragment
        // the system recreates.
        if (getArguments() != null)
            provinceId = getArguments().getInt("provinceId");

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        localdb = AppContext.getInstance().getLocaldb();


    }

    /**
     * setArguments is allowed only before the fragment becomes active, so this must be called
     * before the pager hands the fragment to the FragmentManager.
     */
    public void bindProvince(int provinceId) {
        this.provinceId = provinceId;
        // Also kept in the arguments, which a fragment that the system recreates gets back.
        Bundle arguments = new Bundle();
        arguments.putInt("provinceId", provinceId);
        setArguments(arguments);
    }


    /**
     * The query runs on every resume, not once, so the rows reflect the table at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Cleared first so that repeated resumes do not add duplicate rows.
            cityList.clear();
            List<DBCountry> list = localdb.getTable(DBCountry.class).queryBuilder().where().eq("pid", provinceId)
                    .query();
            cityList.addAll(list);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A failed query is only logged.
            UIHelper.log(e.toString());
        }
    }


    /**
     * Same row layout and holder pattern as the activity's search adapter.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_select_city_item, parent, false);
                holder.city = (TextView) convertView.findViewById(R.id.city);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DBCountry country = cityList.get(position);
            holder.city.setText(country.getName());
            // Reads the activity's static list, so choices made on another tab or in search appear
            // here when this row is redrawn.
            if (SelectCityActivity.selectedCity.contains(country.getName())) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DBCountry country = cityList.get(position);
        // Example in multi-select mode: with 5 names chosen, tapping a sixth shows the toast and
        // nothing is added, while tapping one of the 5 removes it.
        if (SelectCityActivity.isSingleSelect()) {
            SelectCityActivity.setSingleSelectCity(country.getName());
            // Closes the host without setting a result; the choice stays readable through
            // getSingleSelectCity.
            getActivity().finish();
        } else {
            if (SelectCityActivity.selectedCity.contains(country.getName())) {
                SelectCityActivity.selectedCity.remove(country.getName());
            } else if (SelectCityActivity.selectedCity.size() == SelectCityActivity.MAX_SELECTED_COUNTS) {
                UIHelper.toast(getActivity(), String.format("最多只能选择%d个城市", SelectCityActivity.MAX_SELECTED_COUNTS));
            } else {
                SelectCityActivity.selectedCity.add(country.getName());
            }
            // Only this page's list is redrawn; other pages show the change when their rows are
            // next bound.
            adapter.notifyDataSetChanged();
        }

    }
}
