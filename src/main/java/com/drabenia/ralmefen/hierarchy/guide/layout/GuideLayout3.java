/*
 * Last guide page: it inflates guide_page3, fills in a fixed version label, and wires the start
 * text to open RootActivity. It takes no part in swiping, since every gesture callback returns
 * false. Its only motion is an animator on the label that runs each time enterView is called.
 */
package com.drabenia.ralmefen.hierarchy.guide.layout;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.guide.GuideActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.ImageUtils;

public class GuideLayout3 extends GuideLayout {

    ImageView background;
    ImageView label;
    TextView start;
    TextView versionCode;

    public GuideLayout3(Context context) {
        super(context);
        initialize(context);
    }

    public GuideLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.guide_page3, this);

        background = (ImageView) findViewById(R.id.bg);
        label = (ImageView) findViewById(R.id.label);
        start = (TextView) findViewById(R.id.start);
        versionCode = (TextView) findViewById(R.id.version_code);

        // The version text is a literal, so changing the shown version means editing this line.
        versionCode.setText("2.1.1.0");

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this layout's context to be a GuideActivity; with any other
                // context a tap throws ClassCastException.
                UIHelper.startActivity((GuideActivity) GuideLayout3.this.context, RootActivity.class);
            }
        });
    }

    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onMoving(float x, float y) {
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
        // A fresh animator is loaded on each call, so re-entering the page replays the label
        // animation from its start rather than resuming an earlier one.
        Animator animator = AnimatorInflater.loadAnimator(
                context, R.animator.guide_page3_label);
        animator.setTarget(label);
        animator.start();
    }

    @Override
    public void leaveView() {

    }

    @Override
    public void onDestroy() {
        // Only the two images are passed to ImageUtils.recycle.
        ImageUtils.recycle(background);
        ImageUtils.recycle(label);
    }
}
