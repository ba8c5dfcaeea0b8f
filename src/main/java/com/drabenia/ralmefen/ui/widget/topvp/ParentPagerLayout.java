/*
 * Settles on each touch gesture whether its parent may intercept it, so a ViewPager inside a
 * scrolling parent keeps horizontal swipes. By default the parent is barred. A mainly vertical
 * drag, or a swipe past the first or last page of the child pager, hands the gesture back. The
 * layout itself never intercepts, and startX/startY hold the down position between events.
 */
package com.drabenia.ralmefen.ui.widget.topvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ParentPagerLayout extends RelativeLayout {
    private float startX;
    private float startY;
    private ViewPager mChildViewPager;

    public ParentPagerLayout(Context context) {
        super(context);
    }

    public ParentPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentPagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor sets mChildViewPager; with the others it stays null and the first/last
     * page checks are skipped.
     */
    public ParentPagerLayout(Context context, AttributeSet attrs, int defStyle, ViewPager childViewPager) {
        super(context, attrs, defStyle);
        mChildViewPager = childViewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    getParent().requestDisallowInterceptTouchEvent(true); // 不允许父控件获取焦点
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move event at exactly the down position is treated as no movement yet, so
                    // the parent stays barred.
                    if (startX == event.getX() && startY == event.getY()) { // 首先判断准确的ACTION_DOWN
                        getParent().requestDisallowInterceptTouchEvent(true); // 不允许父控件获取焦点
                        break;
                    }
                    // A vertical drift over 30 px wins over everything else and lets the parent
                    // (for example a vertical scroller) take the gesture.
                    if (Math.abs(startY - event.getY()) > 30) { // 其次判断上下滑动
                        getParent().requestDisallowInterceptTouchEvent(false); // 允许父控件获取焦点
                        break;
                    }
                    // Example: down at (100,200), move to (80,210): dy 10 < 30 and dx 20 > 5, so
                    // it counts as a horizontal swipe and the page checks below run.
                    if (Math.abs(startY - event.getY()) < 30 && Math.abs(startX - event.getX()) > 5) { // 最后判断正确的左右滑动
                        if (mChildViewPager != null) {
                            // startX greater than the current x means the finger moved left,
                            // toward the next page; on the last page the pager can't go further,
                            // so the parent gets the swipe.
                            if (startX > event.getX() && mChildViewPager.getCurrentItem() == mChildViewPager.getAdapter().getCount() - 1) { // 此处判断在滑到最后一个页面后，向右滑动
                                getParent().requestDisallowInterceptTouchEvent(false); // 允许父控件获取焦点
                                break;
                            }
                            // A finger moving right on page 0 can't go back, so the parent may
                            // take that swipe too.
                            if (startX < event.getX() && mChildViewPager.getCurrentItem() == 0) { // 此处判断在滑到第一个页面后，向左滑动
                                getParent().requestDisallowInterceptTouchEvent(false); // 允许父控件获取焦点
                                break;
                            }
                        }
                    }
                    // Small or ambiguous moves keep the parent barred.
                    getParent().requestDisallowInterceptTouchEvent(true); // 不允许父控件获取焦点
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(true); // 不允许父控件获取焦点
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Returning false means this layout never steals events from its children; it only steers
        // the parent.
        return false;
    }
}
