/*
 * Final guide page, showing a background, a label image, a fixed version text and a start button
 * that opens RootActivity through UIHelper. Every drag callback returns false, so this page does
 * not react to swipe gestures. enterView replays a label animator each time it is called.
 */
package com.drabenia.ralmefen.ui.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.root.RootActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.GuideActivity;
import com.drabenia.ralmefen.util.ImageUtils;

public class GuideLayout3 extends GuideLayout {
    ImageView background;
    ImageView label;
    TextView versionCode;
    TextView start;

    public GuideLayout3(Context context) {
        super(context);
        initialize(context);
    }

    public GuideLayout3(Context context, AttributeSet attr) {
        super(context, attr);
        initialize(context);
    }

    private void initialize(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.guide_page3, this);
        background = (ImageView) findViewById(R.id.bg);
        label = (ImageView) findViewById(R.id.label);
        start = (TextView) findViewById(R.id.start);
        versionCode = (TextView) findViewById(R.id.version_code);

        versionCode.setText("1.2.3.0");

        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored context is cast to GuideActivity. This page must therefore be created
                // with a GuideActivity as its context, or the click throws ClassCastException.
                UIHelper.startActivity((GuideActivity) GuideLayout3.this.context, RootActivity.class);
            }
        });
    }

    @Override
    public boolean onDown(float rawX, float rawY) {
        return false;
    }

    @Override
    public boolean onMoving(float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLeftMoved() {
        return false;
    }

    @Override
    public boolean onRightMoved() {
        return false;
    }

    @Override
    public boolean onUp() {
        return false;
    }

    @Override
    public void enterView() {
        // Inflated fresh on each call, so the label animation runs from its start every time.
        Animator anim = AnimatorInflater.loadAnimator(context, R.animator.guide_page3_label);
        anim.setTarget(label);
        anim.start();
    }

    @Override
    public void leaveView() {

    }

    @Override
    public void onDestroy() {
        // Only the two images are passed to ImageUtils; the two text views are left as they are.
        ImageUtils.recycle(background);
        ImageUtils.recycle(label);
    }
}
