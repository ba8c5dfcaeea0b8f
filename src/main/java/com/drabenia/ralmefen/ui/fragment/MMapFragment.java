/*
 * Map screen variant that hides the voice switch, the action bar holder and the location button,
 * and gives the action bar's right text a label and a down arrow, with clicks routed to this
 * fragment. When the map loads it moves the camera to the coordinates from the arguments at
 * defaultGrade zoom.
 */
package com.drabenia.ralmefen.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.util.DensityUtil;

/**
 * 地图界面(高德)
 */

public class MMapFragment extends MapFragment {

    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public void initActionBar() {
        TextView rightTV = activity.actionBarHelper.getRightTV();
        rightTV.setText("景区");
        rightTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrowdown, 0);
        rightTV.setCompoundDrawablePadding(DensityUtil.dipToPx(activity, 2));
        activity.actionBarHelper.rightParent.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        voiceswitchIV.setVisibility(View.GONE);
        actionBarHolderV.setVisibility(View.GONE);
        locationIV.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // With arguments present, a missing lat or lng reads as 0.0 and the camera goes to 0,0;
        // without arguments both stay null and the camera uses the currentLatLng already held.
        Double lat = bundle != null ? bundle.getDouble("lat", 0.0) : null;
        Double lng = bundle != null ? bundle.getDouble("lng", 0.0) : null;
        if (lat != null && lng != null) {
            currentLatLng = new LatLng(lat, lng);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, defaultGrade));
    }

    @Override
    public void moveToPot(HotSpot hotSpot) {
        super.moveToPot(hotSpot);

    }
}
