/*
 * Draws the second guide page. It loops a staggered animation over six paopao images and moves its
 * text, travel, horn and earphone images with a drag. The loop is one AnimatorSet that restarts
 * itself from its end callback, so onDestroy removes that listener before cancelling it. onDown
 * snapshots alpha and positions, onMoving adds to running copies and onUp puts the snapshots back.
 * enterView plays an earphone animation each time the page is flipped to.
 */
package com.drabenia.ralmefen.hierarchy.guide.layout;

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

/**
 * Android应用启动时导航页的子类实现。
 */
public class GuideLayout1 extends GuideLayout {

    /* 控件声明 */
    ImageView txt;

    ImageView travel;

    ImageView horn;

    ImageView earphone;

    final int paopaoAmounts = 6;
    ImageView[] paopao = new ImageView[paopaoAmounts];
    Animator[] paopaoAnimators = new Animator[paopaoAmounts];

    /* 数据声明 */
    float txtOriginalAlpha;
    float txtAlpha;

    float travelXOriginalLocation;
    float travelXLocation;

    float hornXOriginalLocation;
    float hornXLocation;

    float earphoneYOriginalLocation;
    float earphoneYLocation;

    private AnimatorSet paopaoAnimatorSet;

    public GuideLayout1(Context context) {
        super(context);
        initialize();
    }

    public GuideLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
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

        for(int i = 0; i < paopaoAmounts; i++) {
            // Each image gets its own animator loaded from the same resource, since one animator
            // has only one target.
            paopaoAnimators[i] = AnimatorInflater.loadAnimator(context, R.animator.guide_page1_paopao);
            paopaoAnimators[i].setTarget(paopao[i]);
            // The delays are 500 ms apart: the first image starts after 500 ms and the sixth after
            // 3000 ms.
            paopaoAnimators[i].setStartDelay((i + 1) * 500);
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        paopaoAnimatorSet = animatorSet;
        animatorSet.playTogether(paopaoAnimators);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarting from the end callback replays the whole set, delays included, for as
                // long as the page lives.
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    public boolean onDown(float x, float y) {
        txtOriginalAlpha = txtAlpha = txt.getAlpha();
        int[] location = new int[2];

        travel.getLocationOnScreen(location);
        travelXOriginalLocation = travelXLocation = location[0];

        horn.getLocationOnScreen(location);
        hornXOriginalLocation = hornXLocation = location[0];

        earphone.getLocationOnScreen(location);
        earphoneYOriginalLocation = earphoneYLocation = earphone.getY();
        return true;
    }

    public boolean onMoving(float distanceX, float distanceY) {
        // Uses the same fraction of screen width as page 0. With distanceX 108 on a 1080-wide
        // screen, text alpha rises 0.1, travel moves left 108 px, earphone up 108 px and horn
        // right 108 px.
        float xDistancePercent = distanceX / AppConfig.ScreenWidth;

        txtAlpha += xDistancePercent;
        txt.setAlpha(txtAlpha);

        travelXLocation -= AppConfig.ScreenWidth * xDistancePercent;
        travel.setX(travelXLocation);

        // The earphone's vertical move is scaled by screen width, so it equals the horizontal drag
        // distance.
        earphoneYLocation -= AppConfig.ScreenWidth * xDistancePercent;
        earphone.setY(earphoneYLocation);

        hornXLocation += AppConfig.ScreenWidth * xDistancePercent;
        horn.setX(hornXLocation);
        return true;
    }

    public boolean onLeftMoved() {
        return onUp();
    }

    public boolean onRightMoved() {
        return onUp();
    }

    public boolean onUp() {
        txt.setAlpha(txtOriginalAlpha);

        travel.setX(travelXOriginalLocation);

        horn.setX(hornXOriginalLocation);

        earphone.setY(earphoneYOriginalLocation);

        // Returns false, unlike page 0. GuideActivity's onUp passes this back to GuideSlide, and
        // the swipe callbacks return it too.
        return false;
    }

    public void enterView() {
        // A fresh animator is loaded on each entry, so each visit replays the earphone animation
        // from its start.
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.guide_page1_earphone);
        animator.setTarget(earphone);
        animator.start();
    }

    public void leaveView() {

    }

    public void onDestroy() {
        // AnimatorSet.cancel calls the end callback, which would start the set again; removing the
        // listeners first ends the loop.
        paopaoAnimatorSet.removeAllListeners();
        paopaoAnimatorSet.cancel();
        ImageUtils.recycle(txt);
        ImageUtils.recycle(travel);
        ImageUtils.recycle(horn);
        ImageUtils.recycle(earphone);
        for (ImageView imageView : paopao) {
            ImageUtils.recycle(imageView);
        }
    }
}
