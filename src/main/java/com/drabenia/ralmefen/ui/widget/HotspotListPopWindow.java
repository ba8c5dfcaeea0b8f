/*
 * Wraps a PopupWindow that lists HotSpot items under an anchor view and hands the tapped item to
 * an OnChooseListener. The constructor builds the full-width, half-screen-high window and calls
 * initViews to bind the list. Callers then use toggleWindow to open or close the popup under the
 * anchor, and closeWindow to learn whether there was a window to close.
 */
package com.drabenia.ralmefen.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.ui.adapter.SimpleHotspotAdapter;

import java.util.List;

public class HotspotListPopWindow {
    private PopupWindow popuWindow;

    private ListView placeLV;

    private View contentView;

    private Activity activity;

    private OnChooseListener listener;

    private View parent;

    private SimpleHotspotAdapter adapter;

    public HotspotListPopWindow(Activity activity, View parent, OnChooseListener listener, List<HotSpot> placeList) {
        // Height is half the screen, so a 1920px-high display gives a 960px popup.
        int screenHeight = ActivityManager.getSingleton().displayMetrics(activity).heightPixels;
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_place_list, null);
        popuWindow = new PopupWindow(contentView, -1, screenHeight / 2);
        popuWindow.setBackgroundDrawable(new BitmapDrawable());
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);

        this.parent = parent;
        this.listener = listener;
        this.activity = activity;
        adapter = new SimpleHotspotAdapter(activity, placeList);
        initViews();
    }

    public void initViews() {
        placeLV = (ListView) contentView.findViewById(R.id.place_lv);
        placeLV.setAdapter(adapter);
        placeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotSpot hotSpot = (HotSpot) parent.getItemAtPosition(position);
                // The listener runs before the dismiss below, while the popup is still showing.
                if (listener != null) {
                    listener.onChoose(hotSpot);
                }
                popuWindow.dismiss();
                popuWindow.setFocusable(false);
            }
        });
    }

    public void toggleWindow() {
        // Any exception while showing or dismissing is printed and swallowed; when activity is
        // null, neither branch does anything.
        try {
            if (popuWindow.isShowing()) {
                if (activity != null) {
                    popuWindow.dismiss();
                    popuWindow.setFocusable(false);
                }
            } else {
                if (activity != null) {
                    popuWindow.setFocusable(true);
                    // update applies the focusable flag and the layout after the window is placed
                    // under parent.
                    popuWindow.showAsDropDown(parent);
                    popuWindow.update();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPopWindowData() {

    }

    /**
     * Returns false when it closed a showing popup and true when nothing was open, so a caller can
     * tell whether the call consumed anything.
     */
    public boolean closeWindow() {
        boolean flag = false;
        if (popuWindow.isShowing()) {
            popuWindow.dismiss();
            popuWindow.setFocusable(false);
        } else {
            flag = true;
        }
        return flag;
    }

    public interface OnChooseListener {
        void onChoose(HotSpot hotSpot);
    }
}
