/*
 * Inflates the layout_spot_info_window layout once, in the constructor, and keeps it with its head
 * and call image views, so callers can show the view returned by getView.
 */
package com.drabenia.ralmefen.ui.widget.markinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.UserGuide;

/**
 * 导游信息版
 * 显示导游相关信息
 */
public class GuideInfoPlatform{
    /**
     * View对象
     */
    private View view;
    /**
     * 头像
     */
    private ImageView headIV;
    /**
     * 打电话
     */
    private ImageView callIV;
    private Context context;

    public GuideInfoPlatform(Context context)
    {
        this.context = context;
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        // The view is inflated with a null parent, so it carries no parent layout params until a
        // caller attaches it.
        view = LayoutInflater.from(context).inflate(R.layout.layout_spot_info_window, null);
        headIV = (ImageView) view.findViewById(R.id.big_head_iv);
        callIV = (ImageView) view.findViewById(R.id.click_iv);
    }

    /**
     * 获取view
     */
    public View getView() {
        return view;
    }

    /**
     * 重置数据
     */
    public void resetData(UserGuide userGuide) {



    }

}
