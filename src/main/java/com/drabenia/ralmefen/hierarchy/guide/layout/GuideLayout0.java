/*
 * Draws the first guide page and moves its parts with a drag. On creation it inflates guide_page0
 * and starts one animation on each of eight leaf images. onDown snapshots the text alpha and the
 * leaf, line, map and marker positions, and onMoving adds to running copies of those values. onUp,
 * and the two swipe callbacks through it, put the snapshots back, so the page must get onDown
 * before the other drag calls.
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

/**
 * Android应用启动时导航页的子类实现。
 */
public class GuideLayout0 extends GuideLayout {

    /* 控件声明 */
    ImageView txt;

    /**
     * Sets the size of the leaf, animation and location arrays, which are indexed in step: leaf[i]
     * plays leafAnimation[i].
     */
    final int leafAmounts = 8;
    ImageView[] leaf = new ImageView[leafAmounts];
    Animation[] leafAnimation = new Animation[leafAmounts];

    ImageView line;

    ImageView abstractMap;

    ImageView marker;

    /* 数据声明 */
    float txtOriginalAlpha;
    float txtAlpha;

    float[] leafXOriginalLocation = new float[leafAmounts];
    float[] leafXLocation = new float[leafAmounts];

    float lineXOriginalLocation;
    float lineXLocation;

    float abstractMapYOriginalLocation;
    float abstractMapYLocation;

    float markerYOriginalLocation;
    float markerYLocation;

    public GuideLayout0(Context context) {
        super(context);
        initialize();
    }

    public GuideLayout0(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(context).inflate(R.layout.guide_page0, this);
        initViews();
        // initViews must run first, because initData starts animations on the views it finds.
        initData();
    }

    private void initViews() {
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
        for (int i = 0; i < leafAmounts; i++) {
            leaf[i].startAnimation(leafAnimation[i]);
        }
    }

    public boolean onDown(float x, float y) {
        // Records the starting alpha and positions at touch-down. onUp restores these
        // values, so it must not run before onDown.
        txtOriginalAlpha = txt.getAlpha();
        txtAlpha = txt.getAlpha();
        int[] location = new int[2];
        // The horizontal start values of the leaves and the line are their on-screen x positions.
        for (int i = 0; i < leafAmounts; i++) {
            leaf[i].getLocationOnScreen(location);
            leafXOriginalLocation[i] = location[0];
            leafXLocation[i] = location[0];
        }
        line.getLocationOnScreen(location);
        lineXOriginalLocation = location[0];
        lineXLocation = location[0];

        abstractMap.getLocationOnScreen(location);
        // The vertical start values of the map and marker come from getY.
        abstractMapYOriginalLocation = abstractMap.getY();
        abstractMapYLocation = abstractMap.getY();

        marker.getLocationOnScreen(location);
        markerYOriginalLocation = marker.getY();
        markerYLocation = marker.getY();

        return true;
    }

    public boolean onMoving(float distanceX, float distanceY) {
        // Turns the drag into a fraction of screen width, so each part moves in proportion. On a
        // 1080 by 1920 screen, a distanceX of 108 gives 0.1: text alpha rises 0.1, each leaf moves
        // right 108 px, the line left 108 px, the map up 192 px and the marker down 192 px. Each
        // call adds to the previous totals, so successive distances are summed.
        float xDistancePercent = distanceX / AppConfig.ScreenWidth;

        txtAlpha += xDistancePercent;
        txt.setAlpha(txtAlpha);

        for (int i = 0; i < leafAmounts; i++) {
            leafXLocation[i] += AppConfig.ScreenWidth * xDistancePercent;
            leaf[i].setX(leafXLocation[i]);
        }

        lineXLocation -= AppConfig.ScreenWidth * xDistancePercent;
        line.setX(lineXLocation);

        // The vertical parts scale by screen height, so on a tall screen they travel further than
        // the horizontal ones.
        abstractMapYLocation -= AppConfig.ScreenHeight * xDistancePercent;
        abstractMap.setY(abstractMapYLocation);

        //标记点的移动速度与地图相反
        markerYLocation += AppConfig.ScreenHeight * xDistancePercent;
        marker.setY(markerYLocation);

        return true;
    }

    public boolean onLeftMoved() {
        // A finished swipe resets the page, so it looks unmoved if it is shown again.
        return onUp();
    }

    public boolean onRightMoved() {
        return onUp();
    }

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


    public void enterView() {

    }

    public void leaveView() {

    }

    public void onDestroy() {
        // Every image view of the page, all eight leaves included, goes to ImageUtils.recycle.
        ImageUtils.recycle(txt);
        for (ImageView imageView : leaf) {
            ImageUtils.recycle(imageView);
        }
        ImageUtils.recycle(line);
        ImageUtils.recycle(abstractMap);
        ImageUtils.recycle(marker);
    }
}
