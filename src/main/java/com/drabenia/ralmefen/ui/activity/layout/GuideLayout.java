/*
 * Base page for a swipe guide: a RelativeLayout that keeps its Context for subclasses. It declares
 * drag callbacks with the same signatures as GuideSlideListener, plus enterView, leaveView and
 * onDestroy hooks.
 */
package com.drabenia.ralmefen.ui.activity.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class GuideLayout extends RelativeLayout {
    /**
     * Kept so subclasses can inflate layouts and load animations after construction.
     */
    protected Context context;

    public GuideLayout(Context context) {
        super(context);
        this.context = context;
    }

    public GuideLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public abstract boolean onDown(float rawX, float rawY);

    public abstract boolean onMoving(float distanceX, float distanceY);

    public abstract boolean onLeftMoved();

    public abstract boolean onRightMoved();

    public abstract boolean onUp();

    public abstract void enterView();

    public abstract void leaveView();

    public abstract void onDestroy();
}
