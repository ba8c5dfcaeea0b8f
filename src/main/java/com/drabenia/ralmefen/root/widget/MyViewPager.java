package com.drabenia.ralmefen.root.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabenia.ralmefen.ui.UIHelper;

/**
 * A ViewPager that knows which screen it belongs to (setBelong, the owner's class name). The chat
 * circle nests pagers in pagers; a touch that a nested pager can't follow (ViewPager's "pointer
 * index out of range") is dropped and logged with the owner instead of ending the app.
 */
public class MyViewPager extends ViewPager {

    private String belong;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            UIHelper.log(String.format("MyViewPager of %s dropped a touch: %s", belong, e.getMessage()));
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            UIHelper.log(String.format("MyViewPager of %s dropped a touch: %s", belong, e.getMessage()));
            return false;
        }
    }
}
