/*
 * Draws a circular progress indicator: a full white ring, a colored arc for the share of progress
 * over maxProgress starting at the top, and the percentage text in the middle. progress and
 * maxProgress are plain fields; only setProgressAsync requests a redraw, so setProgress and
 * setMaxProgress show at the next redraw triggered elsewhere.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private int maxProgress = 100;
    private int progress = 30;
    private int progressStrokeWidth = 6;
    private RectF oval = new RectF();
    private Paint paint = new Paint();

    /**
     * Only the two-argument constructor exists, so the view is built through XML inflation or with
     * an explicit attribute set.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        // Squares the drawing area to the shorter side, anchored at the top-left; e.g. a 200x120
        // view draws in a 120x120 box at its left edge.
        if (width != height) {
            int minWH = Math.min(width, height);
            width = minWH;
            height = minWH;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        int fillCircleWidth = 0;
        int fillCircleHeight = 0;
        // 先画一个白色底的边框
        canvas.drawColor(Color.TRANSPARENT);
        // Insets by half the stroke width (6/2 = 3) so the stroke stays inside the view; the
        // fillCircle offsets are 0 and add nothing.
        oval.left = progressStrokeWidth / 2 + fillCircleWidth; // 左上角x
        oval.top = progressStrokeWidth / 2 + fillCircleHeight; // 左上角y
        oval.right = width - oval.left - fillCircleWidth; // 右下角x
        oval.bottom = height - oval.top - fillCircleHeight; // 右下角y
        canvas.drawArc(oval, -90, 360, false, paint);
        // 根据百分比，画一个蓝色底的边框
        paint.setColor(Color.rgb(87, 135, 182));
        // Sweep is 360 * progress / maxProgress from -90 degrees (12 o'clock) clockwise; e.g. 30
        // of 100 sweeps 108 degrees. Progress above maxProgress sweeps past a full circle, and a
        // maxProgress of 0 makes the float quotient infinite or NaN.
        canvas.drawArc(oval, -90, (360 * ((float) progress / maxProgress)), false, paint);
        // 写百分比数字
        paint.setStrokeWidth(1);
        String progressNumberText = progress + "%";
        // Text size is a third of the side, e.g. 40px in a 120px box; the baseline sits half that
        // below the centre so the digits appear roughly centred.
        int progressNumberPixel = height / 3;
        paint.setTextSize(progressNumberPixel);
        int textWidth = (int) paint.measureText(progressNumberText, 0, progressNumberText.length());
        paint.setStyle(Paint.Style.FILL);
        // The x position centres the measured text width; integer division can shift it by one
        // pixel.
        canvas.drawText(progressNumberText, width / 2 - textWidth / 2, height / 2 + progressNumberPixel / 2,
                paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Uses postInvalidate, which may be called from a non-UI thread, so this is the setter that
     * works from background threads.
     */
    public void setProgressAsync(final int progress) {
        this.progress = progress;
        postInvalidate();
    }

}
