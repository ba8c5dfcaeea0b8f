/*
 * A dialog version of the province and city picker that reads areas straight from the local
 * database. getCostumLayout builds the wheels and wires their listeners. initData loads level 2
 * rows as provinces and level 3 rows with a matching pid as their cities each time the window
 * gains focus. Province scrolling rebuilds the city wheel, and city scrolling records the chosen
 * name. Commit turns currentCityName into an Area through a NAME query and passes it to the
 * OnCityConfirmListener given to setOnConfirmListener, then dismisses.
 */
package com.drabenia.ralmefen.ui.widget.wheels;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.ui.widget.BaseBottomDialog;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 描述: 双轮联动的省市选择器
 */
public class CityPickerWheelsDialog1 extends BaseBottomDialog implements DialogInterface.OnShowListener,
        OnWheelChangedListener, View.OnClickListener {

    private WheelView provincesWheelView;
    private WheelView citiesWheelView;

    /**
     * Field initializers run before the constructor body, so the database handle is taken from the
     * AppContext singleton when the dialog is created.
     */
    DBHelper localdb = AppContext.getInstance().getLocaldb();

    private ArrayMap<String, String[]> cityDatasMap = new ArrayMap<>();

    private OnCityConfirmListener onCityConfirmListener;
    private String[] provinceDatas;

    private String currentCityName;

    public CityPickerWheelsDialog1(Context context) {
        super(context);
        setOnShowListener(this);
    }

    @Override
    public View getCostumLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_citypicker, null);
        provincesWheelView = (WheelView) layout.findViewById(R.id.province_wheelview);
        citiesWheelView = (WheelView) layout.findViewById(R.id.city_wheelview);

        layout.findViewById(R.id.cancel_tv).setOnClickListener(this);
        layout.findViewById(R.id.commit_tv).setOnClickListener(this);

        provincesWheelView.addChangingListener(this);
        citiesWheelView.addChangingListener(this);

        return layout;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, not once. Each run rebuilds provinceDatas, and put
            // replaces any existing map entries under the same keys.
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData () {

        try {
            // If a query throws, the loop stops where it is. The wheels are still set up below
            // with whatever provinceDatas holds at that point.
            List<Area> areas = localdb.getTable(Area.class).queryBuilder().where().eq("level", 2).query();

            provinceDatas = new String[areas.size()];


            for (int i = 0; i < areas.size(); i++) {
                provinceDatas[i] = areas.get(i).getName();
                int pid = areas.get(i).getId();

                // This issues one extra query per province, with pid tying each city row to its
                // province's id.
                List<Area> areasChildren = localdb.getTable(Area.class).queryBuilder().where().eq("level", 3).and().eq("pid", pid).query();
                String[] cities = new String[areasChildren.size()];

                for (int j = 0; j < areasChildren.size(); j++) {
                    cities[j] = areasChildren.get(j).getName();
                    // The put sits inside the city loop, so a province gets a map entry only when
                    // it has at least one city, and the same array is stored once per city.
                    cityDatasMap.put(provinceDatas[i], cities);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        provincesWheelView.setViewAdapter(new ArrayWheelAdapter<>(getContext(), provinceDatas));

        provincesWheelView.setVisibleItems(7);
        citiesWheelView.setVisibleItems(7);
        updateCitiesByProvince();
    }

    /**
     * 滚轮滚动触发的回调事件
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province changes rebuild the city wheel; city changes record the chosen city name.
        if (wheel == provincesWheelView) {
            updateCitiesByProvince();
        } else if (wheel == citiesWheelView) {
            // Uses newValue as the city index within the current province's array. A province
            // without a map entry records "" instead.
            String[] cities = cityDatasMap.get(provinceDatas[provincesWheelView.getCurrentItem()]);
            currentCityName = CollectionUtils.isNonempty(cities) ? cities[newValue] : "";
        }
    }

    /**
     * 根据省份更新城市
     */
    private void updateCitiesByProvince() {
        int provinceItem = provincesWheelView.getCurrentItem();
        String currentProvince = provinceDatas[provinceItem];

        String[] cities = cityDatasMap.get(currentProvince);
        if (!CollectionUtils.isNonempty(cities)) { // 清空
            // Unlike in the activity version, the blank placeholder is not stored in the map.
            // Later city-wheel changes for that province therefore find no entry and record "".
            cities = new String[] {""};
        }

        citiesWheelView.setViewAdapter(new ArrayWheelAdapter<>(getContext(), cities));
        citiesWheelView.setCurrentItem(0);
        currentCityName = cities[0];
    }

    @Override
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        super.setOnConfirmListener(onConfirmListener);

        // Only OnCityConfirmListener subclasses are kept here. Any other listener is known only to
        // the superclass, and the commit path never calls it.
        if (onConfirmListener instanceof OnCityConfirmListener) {
            this.onCityConfirmListener = (OnCityConfirmListener) onConfirmListener;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.commit_tv:
                try {
                    // dismiss runs only after the callback returns. Any exception from the lookup
                    // or the listener, including an unset listener, leaves the dialog open.
                    this.onCityConfirmListener.onCityChanged(getAreaByCityName());
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Because it implements OnConfirmListener, one object can be passed to setOnConfirmListener
     * and also receive the city callback.
     */
    public static abstract class OnCityConfirmListener implements OnConfirmListener {

        public abstract void onCityChanged(Area area);
    }

    public Area getAreaByCityName () {

        Area area = null;
        try {
            // Takes the first row whose NAME equals the current city name. With no match, get(0)
            // throws, the error is caught, and null is returned.
            area = localdb.getTable(Area.class).queryBuilder().where().eq("NAME", currentCityName).query().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return area;
    }
}
