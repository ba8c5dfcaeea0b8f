/*
 * Relative layout that settles touch between an inner ViewPager and the scrolling views around it.
 * It never takes a touch itself; it only tells its parent when the parent may intercept. Vertical
 * drags go to the parent. Horizontal drags stay with the pager, except at its first or last page
 * when the swipe points outward.
 */
package com.drabenia.ralmefen.root.discover;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ParentPagerLayout extends RelativeLayout {

	/**
	 * Only the four-argument constructor sets this. Otherwise it stays null, and horizontal drags
	 * are never handed to the parent.
	 */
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

	public ParentPagerLayout(Context context, AttributeSet attrs, int defStyle,
			ViewPager childViewPager) {
		super(context, attrs, defStyle);
		this.mChildViewPager = childViewPager;
	}

	private float startX;
	private float startY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = ev.getX();
				startY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (startX == ev.getX() && startY == ev.getY()) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					// Thresholds are in pixels. More than 30 vertically releases the parent;
					// exactly 30 falls through to the last else and keeps the parent blocked.
					if (Math.abs(startY - ev.getY()) > 30) {
						getParent().requestDisallowInterceptTouchEvent(false);
					} else if (Math.abs(startY - ev.getY()) < 30
							&& Math.abs(startX - ev.getX()) > 5) {
						// 在向左滑动时到达了viewpager的最后一页的最后一个位置
						if (null != mChildViewPager
								&& ((startX > ev.getX() && mChildViewPager
										.getCurrentItem() == mChildViewPager
										.getAdapter().getCount() - 1)
										// 在向右滑动时到达了viewpager的第一页的第一个位置
										|| (startX < ev.getX() && mChildViewPager
												.getCurrentItem() == 0))) {
							// 允许父布局拦截该事件
							getParent().requestDisallowInterceptTouchEvent(
									false);
						} else {
							// 其余情况下不让父布局拦截事件
							getParent().requestDisallowInterceptTouchEvent(
									true);
						}
					} else {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// Always false, so this layout only steers its parent and leaves events to its children.
		return false;
	}
}
