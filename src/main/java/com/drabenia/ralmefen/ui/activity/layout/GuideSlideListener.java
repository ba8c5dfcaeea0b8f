/*
 * Callbacks a GuideSlide makes for press, drag steps, left or right swipe and release.
 */
package com.drabenia.ralmefen.ui.activity.layout;

public interface GuideSlideListener {
    boolean onDown(float rawX, float rawY);

    boolean onMoving(float distanceX, float distanceY);

    boolean onLeftMoved();

    boolean onRightMoved();

    boolean onUp();
}
