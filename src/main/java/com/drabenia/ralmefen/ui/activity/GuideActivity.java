/*
 * Runs the guide screens: a ViewFlipper of GuideLayout pages with four indicator dots. Touches on
 * the flipper go to GuideSlide, which calls back into the listener here, and each callback is
 * forwarded to the page on display. A left move advances and a right move goes back, stopping at
 * the ends. Each dot's drawable level marks the current page, 1 for the page on display and 0 for
 * the rest. Every flipper child must be a GuideLayout, and there can be at most four, the size of
 * ddImageViews.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.AbstractActivity;
import com.drabenia.ralmefen.ui.activity.layout.GuideLayout;
import com.drabenia.ralmefen.ui.activity.layout.GuideSlide;
import com.drabenia.ralmefen.ui.activity.layout.GuideSlideListener;

public class GuideActivity extends AbstractActivity implements View.OnTouchListener {
    private ViewFlipper viewFlipper;
    private ImageView[] ddImageViews = new ImageView[4];

    /**
     * Callbacks forward gestures to the page on display, and its return values go back to
     * GuideSlide.
     */
    private GuideSlide guideSlide = new GuideSlide(new GuideSlideListener() {
        @Override
        public boolean onDown(float x, float y) {
            return ((GuideLayout) viewFlipper.getCurrentView()).onDown(x, y);
        }

        @Override
        public boolean onMoving(float moveX, float moveY) {
            return ((GuideLayout) viewFlipper.getCurrentView()).onMoving(moveX, moveY);
        }

        @Override
        public boolean onLeftMoved() {
            ((GuideLayout) viewFlipper.getCurrentView()).onLeftMoved();
            // On the last page a left move only notifies the page; there is no wrap-around.
            if (viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
                // The order matters: clear the old dot and leave the old page while it is still
                // current, then flip, enter the new page and light its dot.
                ddImageViews[viewFlipper.getDisplayedChild()].getDrawable().setLevel(0);
                ((GuideLayout) viewFlipper.getCurrentView()).leaveView();
                viewFlipper.showNext();
                ((GuideLayout) viewFlipper.getCurrentView()).enterView();
                ddImageViews[viewFlipper.getDisplayedChild()].getDrawable().setLevel(1);
            }
            return true;
        }

        @Override
        public boolean onRightMoved() {
            ((GuideLayout) viewFlipper.getCurrentView()).onRightMoved();
            // On the first page a right move only notifies the page; there is no wrap-around.
            if (viewFlipper.getDisplayedChild() != 0) {
                ddImageViews[viewFlipper.getDisplayedChild()].getDrawable().setLevel(0);
                ((GuideLayout) viewFlipper.getCurrentView()).leaveView();
                viewFlipper.showPrevious();
                ((GuideLayout) viewFlipper.getCurrentView()).enterView();
                ddImageViews[viewFlipper.getDisplayedChild()].getDrawable().setLevel(1);
            }
            return true;
        }

        @Override
        public boolean onUp() {
            return ((GuideLayout) viewFlipper.getCurrentView()).onUp();
        }
    });

    @Override
    protected int getContextViewID() {
        // Returning 0 makes AbstractActivity skip setContentView; initViews sets the layout
        // itself.
        return 0;
    }

    @Override
    public void initActionBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_guide);
        viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
        viewFlipper.setLongClickable(true);
        ddImageViews[0] = (ImageView) this.findViewById(R.id.d0);
        ddImageViews[1] = (ImageView) this.findViewById(R.id.d1);
        ddImageViews[2] = (ImageView) this.findViewById(R.id.d2);
        ddImageViews[3] = (ImageView) this.findViewById(R.id.d3);
        // The first dot starts lit because the flipper starts on its first child.
        ddImageViews[0].getDrawable().setLevel(1);
    }

    @Override
    public void initListeners() {
        viewFlipper.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Whether the touch is consumed is decided by GuideSlide.
        return guideSlide.check(event);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page gets its own onDestroy after the activity's.
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            ((GuideLayout) viewFlipper.getChildAt(i)).onDestroy();
        }
    }
}
