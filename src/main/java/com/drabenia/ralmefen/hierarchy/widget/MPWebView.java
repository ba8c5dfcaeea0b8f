/*
 * A WebView that passes every press through but consumes a finger release that arrives within the
 * system double-tap timeout of the previous release, so the page never receives that release.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class MPWebView extends WebView {

    long lastTouchTime = 0;

    public MPWebView(Context context) {
        super(context);
    }

    public MPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()== MotionEvent.ACTION_DOWN){
            return super.dispatchTouchEvent(ev);
        }
        // lastTouchTime is updated on both branches, so each release is timed against the one
        // before it. With a 300 ms timeout, releases at 0, 200 and 600 ms pass, are swallowed, and
        // pass.
        if (ev.getAction()== MotionEvent.ACTION_UP){
            long currentTime = System.currentTimeMillis();

            //双击间隔内的抬起事件被吞掉
            if(currentTime - lastTouchTime <= ViewConfiguration.getDoubleTapTimeout()){
               lastTouchTime = currentTime;
               return true;
            }else {
                lastTouchTime = currentTime;
            }
        }

        return super.dispatchTouchEvent(ev);

    }
}
