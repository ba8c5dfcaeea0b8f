/*
 * Guide page where six bubble images replay a staggered animator loop from construction until
 * onDestroy. Meanwhile a text image, a travel image, a horn and an earphone follow a horizontal
 * drag. onDown records each tracked view's alpha or position as both working and original value,
 * onMoving adds each drag step to the working values, and onUp restores the originals. enterView
 * plays an earphone animator each time it is called.
 */
package com.drabenia.ralmefen.ui.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.util.ImageUtils;

public class GuideLayout1 extends GuideLayout {
    ImageView txt;
    float txtAlpha;
    float txtOriginalAlpha;

    ImageView travel;
    float travelXLocation;
    float travelXOriginalLocation;

    ImageView horn;
    float hornXLocation;
    float hornXOriginalLocation;

    ImageView earphone;
    float earphoneYLocation;
    float earphoneYOriginalLocation;

    /**
     * Sets both bubble array sizes. initialize looks up exactly six bubble ids, so the two must
     * change together.
     */
    final int paopaoAmounts = 6;
    ImageView[] paopao = new ImageView[paopaoAmounts];
    Animator[] paopaoAnimators = new Animator[paopaoAmounts];
    AnimatorSet paopaoSet;

    public GuideLayout1(Context context) {
        super(context);
        initialize();
    }

    public GuideLayout1(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(context).inflate(R.layout.guide_page1, this);
        txt = (ImageView) findViewById(R.id.txt);
        travel = (ImageView) findViewById(R.id.travel);
        horn = (ImageView) findViewById(R.id.horn);
        earphone = (ImageView) findViewById(R.id.earphone);

        paopao[0] = (ImageView) findViewById(R.id.pp0);
        paopao[1] = (ImageView) findViewById(R.id.pp1);
        paopao[2] = (ImageView) findViewById(R.id.pp2);
        paopao[3] = (ImageView) findViewById(R.id.pp3);
        paopao[4] = (ImageView) findViewById(R.id.pp4);
        paopao[5] = (ImageView) findViewById(R.id.pp5);

        for (int i = 0; i < paopaoAmounts; i++) {
            paopaoAnimators[i] = AnimatorInflater.loadAnimator(context, R.animator.guide_page1_paopao);
            paopaoAnimators[i].setTarget(paopao[i]);
            // Delays run from 500 ms for the first bubble to 3000 ms for the sixth, so the bubbles
            // start one after another on each pass.
            paopaoAnimators[i].setStartDelay((i + 1) * 500);
        }
        AnimatorSet set = new AnimatorSet();
        // Kept in a field so onDestroy can stop the loop; the listener below captures the local.
        paopaoSet = set;
        set.playTogether(paopaoAnimators);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from the end callback makes the set loop, and each restart waits out
                // the start delays again.
                set.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public boolean onDown(float rawX, float rawY) {
        txtAlpha = txtOriginalAlpha = txt.getAlpha();

        int[] location = new int[2];
        travel.getLocationOnScreen(location);
        travelXLocation = travelXOriginalLocation = location[0];

        horn.getLocationOnScreen(location);
        hornXLocation = hornXOriginalLocation = location[0];

        earphone.getLocationOnScreen(location);
        earphoneYLocation = earphoneYOriginalLocation = earphone.getY();
        return true;
    }

    @Override
    public boolean onMoving(float distanceX, float distanceY) {
        float xDistancePercent = (distanceX / AppConfig.ScreenWidth);

        txtAlpha += xDistancePercent;
        txt.setAlpha(txtAlpha);

        travelXLocation -= AppConfig.ScreenWidth * xDistancePercent;
        travel.setX(travelXLocation);

        // The earphone's vertical move is scaled by screen width, not height, so a 54-pixel step
        // on a 1080 width lifts it 54 pixels.
        earphoneYLocation -= AppConfig.ScreenWidth * xDistancePercent;
        earphone.setY(earphoneYLocation);

        hornXLocation += AppConfig.ScreenWidth * xDistancePercent;
        horn.setX(hornXLocation);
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
        txt.setAlpha(txtOriginalAlpha);

        travel.setX(travelXOriginalLocation);

        horn.setX(hornXOriginalLocation);

        earphone.setY(earphoneYOriginalLocation);
        // Returns false, and onLeftMoved and onRightMoved pass that false on, while onDown and
        // onMoving return true.
        return false;
    }

    @Override
    public void enterView() {
        // A new animator is inflated on each call, so entering the page again replays the earphone
        // animation from its start.
        Animator anim = AnimatorInflater.loadAnimator(context, R.animator.guide_page1_earphone);
        anim.setTarget(earphone);
        anim.start();
    }

    @Override
    public void leaveView() {

    }

    @Override
    public void onDestroy() {
        if (paopaoSet != null) {
            // Listeners go first because AnimatorSet.cancel reports an end to its listeners, and
            // the end callback would start the loop again.
            paopaoSet.removeAllListeners();
            paopaoSet.cancel();
        }
        ImageUtils.recycle(txt);
        ImageUtils.recycle(travel);
        ImageUtils.recycle(horn);
        ImageUtils.recycle(earphone);

        for (ImageView imageView : paopao) {
            ImageUtils.recycle(imageView);
        }

    }
}
