/*
 * Draws a bitmap masked to a rounded rectangle that fills the view. onDraw paints a rounded
 * rectangle, then draws the bitmap scaled to the full view bounds with SRC_IN, which keeps the
 * bitmap only where the destination already has alpha. The bitmap comes from setImageBitmap, from
 * setBgColor as a solid square, or, when neither was called, from a translucent blue fallback
 * built on the first draw.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * 圆角矩形ImageView，各个角是圆角的ImageView
 */
public class FilletImageView extends ImageView {
    // 画笔工具
    private Paint paint;
    // 图片
    private Bitmap bitmap;
    // 矩形区域
    private Rect rect = new Rect();
    // 扩展矩形区域
    private RectF rectF = new RectF();
    // 圆弧半径
    private float radius;
    // 图层混合模式
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public FilletImageView(Context context) {
        this(context, null);
    }

    public FilletImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius is fixed at 2dp, e.g. 4px at density 2.0; no setter changes it.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        paint = new Paint();

        try {
            // setLayerType exists from API 11, so the check keeps older versions from calling it;
            // the software layer makes the xfermode blend run through software rendering.
            if (Build.VERSION.SDK_INT >= 11) {
                        /*兼容硬件加速*/
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // This does not call super; the view redraws with the new bitmap.
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Builds a fresh solid bitmap on every call and replaces whatever bitmap was set before.
     */
    public void setBgColor(int color) {
        bitmap = getColorBitmap(color);
        invalidate();
    }

    /**
     * Builds a 1024x1024 ARGB_8888 bitmap of one color: about 4 MB of pixels (1024*1024*4 bytes)
     * plus an int array of the same size used to fill it. onDraw scales it to the view, so the
     * size only sets the resolution.
     */
    private Bitmap getColorBitmap(int color) {
        int width = 1024;
        int[] colors = new int[width * width];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = color;
        }
        return Bitmap.createBitmap(colors, width, width, Bitmap.Config.ARGB_8888);
    }

    /**
     * 绘制ImageView
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Color.argb(100,0,0,255) is a partly transparent blue; it is kept in the field, so later
        // draws reuse it instead of rebuilding it.
        if (bitmap == null) {
            bitmap = getColorBitmap(Color.argb(100, 0, 0, 255));
        }

        rect.set(0, 0, getWidth(), getHeight());
        rectF.set(rect);
        // reset clears the SRC_IN mode from the previous draw so the rounded rectangle is drawn
        // normally.
        paint.reset();
        // 绘制圆角背景
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 混合叠加两个Bitmap
        paint.setXfermode(xfermode);
        // 目标图
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

}
