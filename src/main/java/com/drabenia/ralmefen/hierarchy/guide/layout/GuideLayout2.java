/*
 * Shows a guide page that starts an animation on each of four hill images as soon as it is built
 * and lets the user drag a track image sideways. The gesture callbacks follow the
 * GuideSlideListener shape. onDown reads the track's current screen X and, on the first touch
 * only, keeps it as the home position. Each onMoving adds the reported step to that X. Any
 * release, whether a plain up or a left or right swipe, puts the track back at home. The hills and
 * hillAnimations arrays are paired by index.
 */
package com.drabenia.ralmefen.hierarchy.guide.layout;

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
     * Running X of the track during a drag, reset from the screen position on every touch-down.
     */
    float trackXLocation;
    float trackXOriginalLocation;
    /**
     * Stops the home position from being overwritten, so every later drag also returns the track
     * to where the first one began.
     */
    boolean trackOriginalRecorded;

    /**
     * Sizes both arrays and bounds the start loop; each index also needs its own findViewById and
     * loadAnimation line below, or startAnimation meets a null.
     */
    final int hillAmounts = 4;
    ImageView[] hills = new ImageView[hillAmounts];
    Animation[] hillAnimations = new Animation[hillAmounts];

    public GuideLayout2(Context context) {
        super(context);
        initialize();
    }

    public GuideLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(context).inflate(
                R.layout.guide_page2, this);

        track = (ImageView) findViewById(R.id.track);
        hills[0] = (ImageView) findViewById(R.id.hill0);
        hills[1] = (ImageView) findViewById(R.id.hill1);
        hills[2] = (ImageView) findViewById(R.id.hill2);
        hills[3] = (ImageView) findViewById(R.id.hill3);

        hillAnimations[0] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill0);
        hillAnimations[1] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill1);
        hillAnimations[2] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill2);
        hillAnimations[3] = AnimationUtils.loadAnimation(context, R.anim.set_guide_hill3);

        // Animations start here rather than in enterView, which is empty, so the hills move from
        // construction on.
        for (int i = 0; i < hillAmounts; i ++) {
            hills[i].startAnimation(hillAnimations[i]);
        }
    }

    @Override
    public boolean onDown(float x, float y) {
        // Screen X at touch-down is the drag start; the first touch-down also sets the snap-back position.
        int[] location = new int[2];
        track.getLocationOnScreen(location);
        trackXLocation = location[0];
        if (!trackOriginalRecorded) {
            trackXOriginalLocation = trackXLocation;
            trackOriginalRecorded = true;
        }
        return true;
    }

    @Override
    public boolean onMoving(float x, float y) {
        // x is the movement since the last event, so this adds about x: 12 px on a 1080 px screen
        // gives 12/1080 × 1080 = 12; a float keeps sub-pixel moves.
        float trackXDistance = x / AppConfig.ScreenWidth;
        trackXLocation += AppConfig.ScreenWidth * trackXDistance;
        track.setX(trackXLocation);

        return true;
    }

    @Override
    public boolean onLeftMoved() {
        // A swipe past the threshold is handled like a release: the track snaps home and the
        // direction has no other effect here.
        return onUp();
    }

    @Override
    public boolean onRightMoved() {
        return onUp();
    }

    @Override
    public boolean onUp() {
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
        for (ImageView hill : hills) {
            ImageUtils.recycle(hill);
        }
    }
}
