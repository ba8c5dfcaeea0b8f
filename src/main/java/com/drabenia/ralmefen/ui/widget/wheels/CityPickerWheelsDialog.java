/*
 * This activity shows as a bottom sheet with two linked wheels, one for provinces and one for
 * their cities. onCreate reads an optional "AllCities" flag from the "Bundle" extra, which picks
 * between two AreaUtil area lists. initData flattens that list into an array of province names and
 * a map from province name to city names. Scrolling the province wheel rebuilds the city wheel and
 * resets it to the first city, and scrolling the city wheel records the chosen name. Commit
 * resolves that name to an Area, returns it as the "Area" extra with RESULT_OK, then finishes.
 */
package com.drabenia.ralmefen.ui.widget.wheels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.ui.widget.BaseBottomActivity;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 描述: 双轮联动的省市选择器
 */
public class CityPickerWheelsDialog extends BaseBottomActivity implements OnWheelChangedListener, View.OnClickListener {

    private WheelView provincesWheelView;
    private WheelView citiesWheelView;
    private TextView titleTV;

    private AreaUtil areaUtil;

    /**
     * Keyed by province name, so two provinces with the same name share one entry and the later
     * one's cities win.
     */
    private ArrayMap<String, String[]> cityDatasMap = new ArrayMap<>();

    private String[] provinceDatas;

    private String currentProvinceName;
    private String currentCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaUtil = new AreaUtil(this);
        setContentView(R.layout.layout_citypicker);

        titleTV = (TextView) findViewById(R.id.bottomdialog_title_tv);
        provincesWheelView = (WheelView) findViewById(R.id.province_wheelview);
        citiesWheelView = (WheelView) findViewById(R.id.city_wheelview);

        provincesWheelView.setVisibleItems(7);
        citiesWheelView.setVisibleItems(7);

        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.commit_tv).setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("Bundle");
        // Defaults to the shorter list when the activity was started without a "Bundle" extra.
        boolean allAreas = false;
        if (bundle != null) {
            allAreas = bundle.getBoolean("AllCities", false);
        }
        initData(allAreas);
    }

    /**
     * 初始化数据
     */
    private void initData (boolean getAllAreas) {
        titleTV.setText("城市选择");

        List<Area> areas;
        if (getAllAreas) {
            areas = areaUtil.getAllRebuildedAreaList();
        } else {
            areas = areaUtil.getRebuildedAreaList();
        }
        // On an empty or missing list neither wheel gets an adapter or a listener, and
        // currentCityName stays null.
        if (CollectionUtils.isNonempty(areas)) {
            provinceDatas = new String[areas.size()];


            for (int i = 0; i < areas.size(); i++) {
                provinceDatas[i] = areas.get(i).getName();
                List<Area> areasChildren = areas.get(i).getChildAreas();
                String[] cities = new String[areasChildren.size()];

                for (int j = 0; j < areasChildren.size(); j++) {
                    cities[j] = areasChildren.get(j).getName();
                }

                cityDatasMap.put(provinceDatas[i], cities);
            }

            provincesWheelView.addChangingListener(this);
            citiesWheelView.addChangingListener(this);

            provincesWheelView.setViewAdapter(new ArrayWheelAdapter<>(this, provinceDatas));
            // Fills the city wheel for whichever province the wheel currently shows and sets
            // currentCityName, so commit works even if the user never scrolls.
            updateCitiesByProvince();
        }
    }

    /**
     * 滚轮滚动触发的回调事件
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provincesWheelView) {
            updateCitiesByProvince();
        } else if (wheel == citiesWheelView) {
            int pCurrent = citiesWheelView.getCurrentItem();
            // Indexes the current province's city array by the wheel's current item. For example,
            // cities {"x","y"} with the wheel on 1 gives "y".
            currentCityName = cityDatasMap.get(currentProvinceName)[pCurrent];
        }
    }

    /**
     * 根据省份更新城市
     */
    private void updateCitiesByProvince() {
        int provinceItem = provincesWheelView.getCurrentItem();
        currentProvinceName = provinceDatas[provinceItem];

        String[] cities = cityDatasMap.get(currentProvinceName);
        // A province without cities gets a single blank row stored back into the map. That keeps
        // cities[0] valid here and lets onChanged index the array later.
        if (!CollectionUtils.isNonempty(cities)) { // 清空
            cities = new String[] {""};
            cityDatasMap.put(currentProvinceName, cities);
        }

        citiesWheelView.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        // Resetting to 0 keeps the index inside the new array. Moving from row 5 of a ten-city
        // province to a two-city one would otherwise point past its end.
        citiesWheelView.setCurrentItem(0);

        currentCityName = cities[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.commit_tv:
                try {
                    Intent i=new Intent();
                    // If the lookup throws, setResult is skipped and the caller sees the
                    // activity's default cancelled result.
                    i.putExtra("Area", areaUtil.getAreaByName(currentCityName));
                    setResult(Activity.RESULT_OK, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }
}
