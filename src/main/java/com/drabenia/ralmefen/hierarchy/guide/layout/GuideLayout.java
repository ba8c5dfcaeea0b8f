/*
 * Base for guide pages that GuideActivity drives. It sends drag events from its gesture listener,
 * enterView and leaveView around a page flip, and onDestroy when the activity ends. The results of
 * onDown, onMoving and onUp are passed back to that listener.
 */
package com.drabenia.ralmefen.hierarchy.guide.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Android应用启动时导航页的抽象基类，主要作用是提供全局变量和统一接口。
 */
public abstract class GuideLayout extends RelativeLayout {
    /**
     * Kept for subclasses, which use it to inflate their layouts and load animations.
     */
    protected Context context;

    public GuideLayout(Context context) {
        super(context);
        this.context = context;
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public abstract boolean onDown(float x, float y);

    public abstract boolean onMoving(float distanceX, float distanceY);

    public abstract boolean onLeftMoved();

    public abstract boolean onRightMoved();

    public abstract boolean onUp();

    public abstract void enterView();

    public abstract void leaveView();

    public abstract void onDestroy();
}
