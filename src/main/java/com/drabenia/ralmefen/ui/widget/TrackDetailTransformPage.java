package com.drabenia.ralmefen.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Track detail pages: the pages beside the current one are drawn smaller and fainter, and grow
 * back as they slide into the middle.
 */
public class TrackDetailTransformPage implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the page in the middle and -1 or 1 for its neighbours.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
