/*
 * Converts raw touch events into GuideSlideListener calls: a down, a stream of per-event movement
 * steps, and on release either a left move, a right move or a plain up. check must see ACTION_DOWN
 * first, since the down and last positions it records are what later moves and the release are
 * measured from. Raw screen coordinates are used so that moving the view under the finger does not
 * skew the steps.
 */
package com.drabenia.ralmefen.hierarchy.guide.layout;

import android.view.MotionEvent;

import com.drabenia.ralmefen.AppConfig;

public class GuideSlide {

    /**
     * Set only on touch-down; the release compares against this X to measure the whole swipe.
     */
    private float downXLocation = 0;
    private float downYLocation = 0;
    /**
     * Updated on every move so each onMoving gets the step since the previous event, not the
     * running total.
     */
    private float lastXLocation = 0;
    private float lastYLocation = 0;

    private GuideSlideListener listener;

    public GuideSlide(GuideSlideListener listener) {
        this.listener = listener;
    }

    public boolean check(MotionEvent event) {
        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = onDown(event);
                break;
            case MotionEvent.ACTION_UP:
                result = onUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                result = onMove(event);
                break;
            // A cancel is reported as a plain up.
            case MotionEvent.ACTION_CANCEL:
                result = listener.onUp();
                break;
            // Multi-pointer actions fall here and reach no listener callback.
            default:
                result = false;
                break;
        }
        return result;
    }

    private boolean onDown(MotionEvent event) {
        downXLocation = event.getRawX();
        downYLocation = event.getRawY();
        lastXLocation = event.getRawX();
        lastYLocation = event.getRawY();
        return listener.onDown(downXLocation, downYLocation);
    }

    private boolean onMove(MotionEvent event) {
        float distanceX = event.getRawX() - lastXLocation;
        float distanceY = event.getRawY() - lastYLocation;
        lastXLocation = event.getRawX();
        lastYLocation = event.getRawY();
        return listener.onMoving(distanceX, distanceY);
    }

    // A horizontal swipe longer than a third of the screen width counts as a left/right move
    private boolean onUp(MotionEvent event) {
        // With ScreenWidth 1080 the threshold is 360: a release 400 px left of the down point
        // gives -400 and calls onLeftMoved, -200 calls onUp, and exactly 360 either way also calls
        // onUp because the test is strict.
        float difference = event.getRawX() - downXLocation;
        boolean result;
        if (difference < 0) {
            if (Math.abs(difference) > AppConfig.ScreenWidth / 3) {
                result = listener.onLeftMoved();
            } else {
                result = listener.onUp();
            }
        } else if (difference > 0) {
            if (difference > AppConfig.ScreenWidth / 3) {
                result = listener.onRightMoved();
            } else {
                result = listener.onUp();
            }
        } else {
            result = listener.onUp();
        }
        return result;
    }

}
