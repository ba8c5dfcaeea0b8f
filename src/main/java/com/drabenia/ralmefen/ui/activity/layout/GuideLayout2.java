/*
 * Guide page where four hill images each run their own view animation and a track image slides
 * with a horizontal drag. onDown records the track's screen X, onMoving moves the track by each
 * drag step, and onUp puts it back at the recorded X.
 */
package com.drabenia.ralmefen.ui.activity.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.util.ImageUtils;

public class GuideLayout2 extends GuideLayout {
    ImageView track;
    /**
     * These are ints, so every position is whole pixels; the exact position is kept in a float.
     */
    int trackXLocation;
    int trackXOriginalLocation;
    private float trackXExactLocation;

    /**
     * Length of both hill arrays. initialize fetches four hill ids and four animations to match.
     */
    final int hillAmounts = 4;
    ImageView[] hills = new ImageView[hillAmounts];
    Animation[] hillAnimations = new Animation[hillAmounts];

    public GuideLayout2(Context context) {
        super(context);
        initialize();
    }

    public GuideLayout2(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(context).inflate(R.layout.guide_page2, this);
        track = (ImageView) findViewById(R.id.track);

        hills[0] = (ImageView) findViewById(R.id.hill0);
        hills[1] = (ImageView) findViewById(R.id.hill1);
        hills[2] = (ImageView) findViewById(R.id.hill2);
        hills[3] = (ImageView) findViewById(R.id.hill3);

        hillAnimations[0] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill0);
        hillAnimations[1] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill1);
        hillAnimations[2] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill2);
        hillAnimations[3] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill3);

        for (int i = 0; i < hillAmounts; i++) {
            hills[i].startAnimation(hillAnimations[i]);
        }
    }

    @Override
    public boolean onDown(float rawX, float rawY) {
        int[] location = new int[2];
        track.getLocationOnScreen(location);
        // All three fields start from the same whole-pixel screen X, so the exact float begins
        // aligned with the rounded position.
        trackXOriginalLocation = trackXLocation = location[0];
        trackXExactLocation = location[0];
        return true;
    }

    @Override
    public boolean onMoving(float distanceX, float distanceY) {
        // Multiplying this fraction back by the screen width returns the raw step, e.g. 54 / 1080
        // = 0.05 and 0.05 * 1080 = 54.
        float xDistancePercent = (distanceX / AppConfig.ScreenWidth);

        // Motion accumulates in a float so sub-pixel moves add up; the int position is rounded from it.
        trackXExactLocation += AppConfig.ScreenWidth * xDistancePercent;
        // Rounding from the float each time lets small steps add up. For example, three 0.4-pixel
        // steps from 100 reach 101.2 and place the track at 101. Adding each step straight to an
        // int would leave it at 100.
        trackXLocation = Math.round(trackXExactLocation);
        track.setX(trackXLocation);
        return true;
    }

    @Override
    public boolean onLeftMoved() {
        return onUp();
    }

    @Override
    public boolean onRightMoved() {
        return onUp();
    }

    @Override
    public boolean onUp() {
        // Only the int original is restored; trackXExactLocation is reset on the next onDown.
        track.setX(trackXOriginalLocation);
        return true;
    }

    @Override
    public void enterView() {

    }

    @Override
    public void leaveView() {

    }

    @Override
    public void onDestroy() {
        ImageUtils.recycle(track);
        for(ImageView imageView : hills) {
            ImageUtils.recycle(imageView);
        }
    }
}
