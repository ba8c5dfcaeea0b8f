package com.drabenia.ralmefen.ui.widget.alterheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The picture at the head of the older detail and user pages. Given several pictures it shows
 * them in turn, one every few seconds; given one it just shows it.
 */
public class AlterableImgHeader extends ImageView {

    private static final long INTERVAL_MS = 4000;

    private String[] imgUrls = new String[0];
    private int[] imgResIds = new int[0];
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index++;
            show();
        }
    };

    public AlterableImgHeader(Context context) {
        super(context);
    }

    public AlterableImgHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pictures from the server (or local files), loaded by the image loader.
     */
    public void setImgUrls(String... urls) {
        imgUrls = urls;
        imgResIds = new int[0];
        index = 0;
        show();
    }

    /**
     * Pictures of the app's own resources.
     */
    public void setImgResIds(int... resIds) {
        imgResIds = resIds;
        imgUrls = new String[0];
        index = 0;
        show();
    }

    private void show() {
        removeCallbacks(next);
        int count = imgUrls.length + imgResIds.length;
        if (count == 0) {
            return;
        }
        if (imgUrls.length > 0) {
            ImageLoader.getInstance().displayImage(imgUrls[index % count], this);
        } else {
            setImageResource(imgResIds[index % count]);
        }
        if (count > 1) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
