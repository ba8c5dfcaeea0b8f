/*
 * A play bar that inflates its layout into itself, shows a scene name and a count of remaining
 * seconds, and animates four small bar views by changing their layout height. Every constructor
 * runs initialize, which finds the text views and the four bars before initPlayAnimate wraps each
 * bar and builds its animator, so the arrays are filled before show can start them. show makes the
 * bar visible, sets both texts and starts all four animators. refreshDuration only updates the
 * count, and hide only changes visibility.
 */
package com.drabenia.ralmefen.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ralmefen.R;

public class AutoPlay extends RelativeLayout {

    private Context mContext;

    /**
     * The four bar views, looked up by id; index i pairs with wrappers[i] and mElfinsAnimators[i].
     */
    private View[] mElfins = new View[4];
    private ViewWrapper wrappers[] = new ViewWrapper[4];
    private TextView mPlayScenic;
    private ObjectAnimator[] mElfinsAnimators = new ObjectAnimator[4];
    private TextView mPlayLastSeconds;

    public AutoPlay(Context context) {
        super(context);
        initialize(context);
    }

    public AutoPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AutoPlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 播放条显示
     *
     * @param name
     */
    public void show(String name, long duration) {
        this.setVisibility(View.VISIBLE);
        mPlayScenic.setText(name);
        mPlayLastSeconds.setText(String.valueOf(duration));
        performPlayAnimate();
    }

    /**
     * 播放条隐藏
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void refreshDuration(long remainSeconds) {
        mPlayLastSeconds.setText(String.valueOf(remainSeconds));
    }

    private void initialize(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_play, this);

        mPlayScenic = (TextView) this.findViewById(R.id.play_scenic);
        mPlayLastSeconds = (TextView) this.findViewById(R.id.play_last_seconds);

        mElfins[0] = this.findViewById(R.id.elfin0);
        mElfins[1] = this.findViewById(R.id.elfin1);
        mElfins[2] = this.findViewById(R.id.elfin2);
        mElfins[3] = this.findViewById(R.id.elfin3);
        initPlayAnimate();
    }

    private void initPlayAnimate() {
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new ViewWrapper(mElfins[i]);
        }

        // Heights are raw layout pixels, not dp. Bar 0 steps through seven keyframes in 1000 ms,
        // bars 1 and 2 swing between 10 and 20 in opposite directions, and bar 3 runs faster at
        // 600 ms.
        this.mElfinsAnimators[0] = ObjectAnimator.ofInt(wrappers[0], "height", new int[]{20, 14, 18, 14, 18, 14, 20}).setDuration(1000);
        this.mElfinsAnimators[1] = ObjectAnimator.ofInt(wrappers[1], "height", new int[]{20, 10}).setDuration(1000);
        this.mElfinsAnimators[2] = ObjectAnimator.ofInt(wrappers[2], "height", new int[]{10, 20}).setDuration(1000);
        this.mElfinsAnimators[3] = ObjectAnimator.ofInt(wrappers[3], "height", new int[]{20, 8}).setDuration(600);

        // Every animator loops forever and reverses on each cycle, so bars 1 and 2 bounce back and
        // forth.
        for (ObjectAnimator ani : this.mElfinsAnimators) {
            ani.setRepeatMode(ValueAnimator.REVERSE);
            ani.setRepeatCount(ValueAnimator.INFINITE);

        }

        // Bars 0 and 3 restart instead. Bar 0's keyframes begin and end at 20, so each restart
        // continues without a jump, while bar 3 snaps back from 8 to 20 every 600 ms.
        this.mElfinsAnimators[0].setRepeatMode(ValueAnimator.RESTART);
        this.mElfinsAnimators[3].setRepeatMode(ValueAnimator.RESTART);
    }

    private void performPlayAnimate() {
        for (ObjectAnimator ani : this.mElfinsAnimators) {
            ani.start();
        }
    }

    /**
     * Exposes a bar's layout height as a "height" property, so ObjectAnimator can find getHeight
     * and setHeight by reflection. setHeight writes the layout params and requests a layout, so
     * the bar is measured again at its new height; it needs the view to already have layout
     * params.
     */
    class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
            mTarget.invalidate();
        }
    }
}
