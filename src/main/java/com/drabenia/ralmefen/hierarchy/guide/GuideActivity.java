/*
 * Runs the start-up guide: a ViewFlipper of GuideLayout pages with four dot images beside it. Each
 * touch on the flipper goes to GuideSlide, whose listener hands drags to the page on show. On a
 * finished left or right swipe the listener moves one page and updates the dots. The page on show
 * gets leaveView before the flip and the new one gets enterView after it, and at destroy every
 * page gets onDestroy.
 */
package com.drabenia.ralmefen.hierarchy.guide;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.guide.layout.GuideLayout;
import com.drabenia.ralmefen.hierarchy.guide.layout.GuideSlide;
import com.drabenia.ralmefen.hierarchy.guide.layout.GuideSlideListener;
import com.drabenia.ralmefen.ui.BaseActivity;

public class GuideActivity extends BaseActivity implements View.OnTouchListener {
    private ViewFlipper viewFlipper;
    /**
     * Indexed by the flipper's displayed child, so the flipper may hold at most four pages.
     */
    private ImageView[] ddImageViews = new ImageView[4];

    /* 子布局切换控制 */
    private GuideSlide guideSlide = new GuideSlide(new GuideSlideListener() {
        @Override
        public boolean onDown(float x, float y) {
            return ((GuideLayout) viewFlipper.getCurrentView()).onDown(x, y);
        }

        @Override
        public boolean onMoving(float distanceX, float distanceY) {
            return ((GuideLayout) viewFlipper.getCurrentView()).onMoving(distanceX, distanceY);
        }

        @Override
        public boolean onLeftMoved() {
            ((GuideLayout) viewFlipper.getCurrentView()).onLeftMoved();
            // The current page always hears the swipe, but on the last page no flip happens. For
            // example, with four pages and page 1 shown, dot 1 goes to level 0, page 2 is shown
            // and dot 2 goes to level 1.
            if (viewFlipper.getDisplayedChild() != viewFlipper.getChildCount() - 1) {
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
            // Mirrors the left swipe going backwards; on the first page only the page's own
            // onRightMoved runs.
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
        // initViews sets the content view itself from activity_guide.
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        viewFlipper.setLongClickable(true);
        ddImageViews[0] = (ImageView) findViewById(R.id.d0);
        ddImageViews[1] = (ImageView) findViewById(R.id.d1);
        ddImageViews[2] = (ImageView) findViewById(R.id.d2);
        ddImageViews[3] = (ImageView) findViewById(R.id.d3);
        // Only the first dot starts at level 1, which matches the first page the flipper shows.
        ddImageViews[0].getDrawable().setLevel(1);
    }

    @Override
    public void initListeners() {
        viewFlipper.setOnTouchListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The value from GuideSlide tells the system whether this touch was consumed.
        return guideSlide.check(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every child is cast to GuideLayout, so the flipper must hold only such pages.
        for(int i = 0; i < viewFlipper.getChildCount(); i++) {
            ((GuideLayout)viewFlipper.getChildAt(i)).onDestroy();
        }
    }
}
