/*
 * Inflates the spot info window layout once, at construction, and keeps its root view and two
 * image views from it. Callers then get the root through getView and place it where they need it.
 */
package com.drabenia.ralmefen.ui.widget.markinfoview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.UserGuide;

public class GuideInfoView {

    private Context context;
    private View view;
    private ImageView headIV;
    private ImageView callIV;

    /**
     * 构造函数
     * @param context
     */
    public GuideInfoView(Context context){
        this.context = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView () {
        // The null parent means the inflated root is returned detached and its layout params are
        // not applied against any container. The caller that attaches the view decides its sizing.
        view = LayoutInflater.from(context).inflate(R.layout.layout_spot_info_window, null);
        headIV = (ImageView) view.findViewById(R.id.big_head_iv);
        callIV = (ImageView) view.findViewById(R.id.click_iv);
    }

    /**
     * 获取视图
     */
    public View getView() {
        return view;
    }

    /**
     * Takes a UserGuide for this view, with headIV and callIV as the views available to show it.
     */
    public void resetData (UserGuide guide) {

    }

}
