/*
 * Turns raw touch events into drag callbacks on a GuideSlideListener. A press stores its screen
 * position, and each move reports the change since the previous event. A release compares the
 * total horizontal travel since the press with a third of the screen width to pick a left swipe, a
 * right swipe or a plain release. check returns whatever the listener returns.
 */
package com.drabenia.ralmefen.ui.activity.layout;

import android.view.MotionEvent;

import com.drabenia.ralmefen.AppConfig;

public class GuideSlide {
    private GuideSlideListener listener;
    private float downXLocation = 0f;
    private float downYLocation = 0f;
    private float lastXLocation = 0f;
    private float lastYLocation = 0f;

    public GuideSlide(GuideSlideListener listener) {
        this.listener = listener;
    }

    public boolean check(MotionEvent event) {
        // Only DOWN, UP, MOVE and CANCEL reach the listener; CANCEL is reported as a plain up.
        // Any other action returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_UP:
                return onUp(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_CANCEL:
                return listener.onUp();
            default:
                return false;
        }
    }

    private boolean onDown(MotionEvent event) {
        downXLocation = event.getRawX();
        downYLocation = event.getRawY();
        lastXLocation = event.getRawX();
        lastYLocation = event.getRawY();

        return listener.onDown(downXLocation, downYLocation);
    }

    private boolean onMove(MotionEvent event) {
        // Deltas are per event, not from the press, so summing every onMoving step gives the total
        // drag.
        float xDistance = event.getRawX() - lastXLocation;
        float yDistance = event.getRawY() - lastYLocation;

        lastXLocation = event.getRawX();
        lastYLocation = event.getRawY();

        return listener.onMoving(xDistance, yDistance);
    }

    private boolean onUp(MotionEvent event) {
        float xDistance = event.getRawX() - downXLocation;
        // With a 1080 width the limit is 360. A press at 800 released at 300 gives -500, which is
        // a left swipe, while travel of exactly 360 either way goes to onUp.
        if(xDistance < 0 && Math.abs(xDistance) > AppConfig.ScreenWidth / 3) {
            return listener.onLeftMoved();
        } else if(xDistance > 0 && xDistance > AppConfig.ScreenWidth / 3) {
            return listener.onRightMoved();
        } else {
            return listener.onUp();
        }
    }
}
