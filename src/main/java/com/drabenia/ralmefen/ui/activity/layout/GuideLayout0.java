/*
 * Guide page whose text image, line, map and marker follow a horizontal drag, while eight leaf
 * images run their own view animations. onDown snapshots each tracked view's alpha or position
 * into both a working field and an original field. onMoving shifts the working values by each drag
 * step and applies them, and onUp writes the originals back. onMoving and onUp therefore depend on
 * an earlier onDown, or they start from zero values.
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

public class GuideLayout0 extends GuideLayout {
    ImageView txt;
    float txtOriginalAlpha;
    float txtAlpha;

    /**
     * Sets the length of all four leaf arrays. initViews fills exactly eight slots, so changing
     * this needs matching view ids and animation resources.
     */
    final int leafAmounts = 8;
    ImageView[] leaf = new ImageView[leafAmounts];
    Animation[] leafAnimation = new Animation[leafAmounts];
    float[] leafXLocation = new float[leafAmounts];
    float[] leafXOriginalLocation = new float[leafAmounts];

    ImageView line;
    float lineXLocation;
    float lineXOriginalLocation;

    ImageView abstractMap;
    float abstractMapYLocation;
    float abstractMapYOriginalLocation;

    ImageView marker;
    float markerYLocation;
    float markerYOriginalLocation;

    public GuideLayout0(Context context) {
        super(context);
        initialize();
    }

    public GuideLayout0(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(context).inflate(R.layout.guide_page0, this);
        initViews();
        initData();
    }

    /**
     * Slots 0 to 3 take the left-side leaf ids and slots 4 to 7 the right-side ones, each paired
     * by index with one animation resource.
     */
    private void initViews() {
        //TODO  留意子view的position已经不是父布局中的相对位置 而是相对于屏幕的绝对位置
        txt = (ImageView) findViewById(R.id.txt);

        leaf[0] = (ImageView) findViewById(R.id.left_leaf0);
        leaf[1] = (ImageView) findViewById(R.id.left_leaf1);
        leaf[2] = (ImageView) findViewById(R.id.left_leaf2);
        leaf[3] = (ImageView) findViewById(R.id.left_leaf3);
        leaf[4] = (ImageView) findViewById(R.id.right_leaf0);
        leaf[5] = (ImageView) findViewById(R.id.right_leaf1);
        leaf[6] = (ImageView) findViewById(R.id.right_leaf2);
        leaf[7] = (ImageView) findViewById(R.id.right_leaf3);
        leafAnimation[0] = AnimationUtils.loadAnimation(context, R.anim.set_guide_001);
        leafAnimation[1] = AnimationUtils.loadAnimation(context, R.anim.set_guide_002);
        leafAnimation[2] = AnimationUtils.loadAnimation(context, R.anim.set_guide_003);
        leafAnimation[3] = AnimationUtils.loadAnimation(context, R.anim.set_guide_004);
        leafAnimation[4] = AnimationUtils.loadAnimation(context, R.anim.set_guide_005);
        leafAnimation[5] = AnimationUtils.loadAnimation(context, R.anim.set_guide_006);
        leafAnimation[6] = AnimationUtils.loadAnimation(context, R.anim.set_guide_007);
        leafAnimation[7] = AnimationUtils.loadAnimation(context, R.anim.set_guide_008);

        line = (ImageView) findViewById(R.id.line);

        abstractMap = (ImageView) findViewById(R.id.abstrack_map);
        marker = (ImageView) findViewById(R.id.indicator);
    }

    private void initData() {
        // Every leaf starts its own animation at construction, independently of any drag.
        for (int i = 0; i < leafAmounts; i++) {
            leaf[i].startAnimation(leafAnimation[i]);
        }
    }

    @Override
    public boolean onDown(float rawX, float rawY) {
        txtOriginalAlpha = txt.getAlpha();
        txtAlpha = txt.getAlpha();

        // One two-slot buffer is reused for each getLocationOnScreen call. For the leaves and the
        // line, index 0 (the screen X) becomes both the working and the original value.
        int[] location = new int[2];
        for (int i = 0; i < leafAmounts; i++) {
            leaf[i].getLocationOnScreen(location);
            leafXOriginalLocation[i] = location[0];
            leafXLocation[i] = location[0];
        }

        line.getLocationOnScreen(location);
        lineXOriginalLocation = location[0];
        lineXLocation = location[0];

        abstractMap.getLocationOnScreen(location);
        // The map and marker take their Y from getY, which is the same property that setY writes
        // later.
        abstractMapYOriginalLocation = abstractMap.getY();
        abstractMapYLocation = abstractMap.getY();

        marker.getLocationOnScreen(location);
        markerYOriginalLocation = marker.getY();
        markerYLocation = marker.getY();
        return true;
    }

    @Override
    public boolean onMoving(float distanceX, float distanceY) {
        float xDistancePercent = (distanceX / AppConfig.ScreenWidth);

        // A leftward step makes the fraction negative, so alpha falls and every shift below
        // reverses direction.
        txtAlpha += xDistancePercent;
        txt.setAlpha(txtAlpha);

        for (int i = 0; i < leafAmounts; i++) {
            leafXLocation[i] += AppConfig.ScreenWidth * xDistancePercent;
            leaf[i].setX(leafXLocation[i]);
        }

        lineXLocation -= AppConfig.ScreenWidth * xDistancePercent;
        line.setX(lineXLocation);

        abstractMapYLocation -= AppConfig.ScreenHeight * xDistancePercent;
        abstractMap.setY(abstractMapYLocation);

        markerYLocation += AppConfig.ScreenHeight * xDistancePercent;
        marker.setY(markerYLocation);
        return true;
    }

    @Override
    public boolean onLeftMoved() {
        // A finished swipe either way is treated as a plain release: everything snaps back to the
        // onDown snapshot, and onUp's true is returned.
        return onUp();
    }

    @Override
    public boolean onRightMoved() {
        return onUp();
    }

    @Override
    public boolean onUp() {
        txt.setAlpha(txtOriginalAlpha);

        for (int i = 0; i < leafAmounts; i++) {
            leaf[i].setX(leafXOriginalLocation[i]);
        }

        line.setX(lineXOriginalLocation);

        abstractMap.setY(abstractMapYOriginalLocation);
        marker.setY(markerYOriginalLocation);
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
        // Hands every image view of the page, all eight leaves included, to ImageUtils.recycle.
        ImageUtils.recycle(txt);
        for (ImageView imageView : leaf) {
            ImageUtils.recycle(imageView);
        }
        ImageUtils.recycle(line);
        ImageUtils.recycle(abstractMap);
        ImageUtils.recycle(marker);
    }
}
