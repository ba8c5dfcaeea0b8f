/*
 * Image-loader displayer that puts each loaded bitmap into a rounded drawable whose shader is
 * rescaled when the drawable's bounds change. display accepts only ImageViewAware targets and
 * wraps the bitmap in a MapImageDrawable with the corner radius and the margin. The drawable keeps
 * its own bitmap, shader and anti-aliased paint. onBoundsChange recomputes the shader's local
 * matrix from the new bounds and the bitmap size.
 */
package com.drabenia.ralmefen.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class MapImageBitmapDisplayer extends RoundedBitmapDisplayer {
    private int cornerRadious;
    private int margin;

    /**
     * Keeps the radius and margin in its own fields as well as passing them to the superclass; the
     * one-argument form uses a margin of 0.
     */
    public MapImageBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
        super(cornerRadiusPixels, marginPixels);
        this.cornerRadious = cornerRadiusPixels;
        this.margin = marginPixels;
    }

    public MapImageBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
        this.cornerRadious = cornerRadiusPixels;
        this.margin = 0;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any other ImageAware makes it throw rather than display anything.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new MapImageDrawable(bitmap, cornerRadius, margin));
    }

    public class MapImageDrawable extends RoundedBitmapDisplayer.RoundedDrawable {
        protected int margin;
        protected int cornerRadius;
        protected Paint paint;
        protected BitmapShader bitmapShader;
        protected Bitmap oBitmap;

        public MapImageDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            super(bitmap, cornerRadius, margin);
            this.margin = margin;
            this.cornerRadius = cornerRadius;
            this.oBitmap = bitmap;
            this.bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            computeBitmapShaderSize();
        }

        public void computeBitmapShaderSize() {
            Rect bounds = this.getBounds();
            if (bounds != null) {
                Matrix matrix = new Matrix();
                // When the bounds are smaller than the bitmap in both width and height, the matrix
                // stays identity, so the shader draws the bitmap at its own pixel size from the
                // top-left corner.
                if (bounds.width() < oBitmap.getWidth() && bounds.height() < oBitmap.getHeight()) {
                    float widthbegin = (oBitmap.getWidth() - bounds.width()) / 2;
                    float heightbegin = (oBitmap.getHeight() - bounds.height()) / 2;
                    float[] src = new float[]{widthbegin, heightbegin, bounds.width(), bounds.height()};
                    matrix.mapPoints(src);
                } else {
                    // Otherwise the larger of the two ratios scales the bitmap so that it covers
                    // both sides: bounds of 200x100 on a 100x100 bitmap give scaleX 2 and scaleY
                    // 1, so m is 2, and the 200x200 result fills the width and runs past the
                    // bottom.
                    float scaleX = (float) bounds.width() / oBitmap.getWidth();
                    float scaleY = (float) bounds.height() / oBitmap.getHeight();
                    float m = scaleX > scaleY ? scaleX : scaleY;
                    matrix.postScale(m, m);
                }
                bitmapShader.setLocalMatrix(matrix);
            }
        }
    }
}
