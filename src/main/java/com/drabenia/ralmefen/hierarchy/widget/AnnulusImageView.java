/*
 * Draws a bitmap combined with a colored ring. Ring width, ring color and the bitmap come from
 * styled attributes at construction and can be replaced later through setters that each request a
 * redraw. onDraw paints a circle in the ring color, removes its inner disc with DST_OUT, then
 * draws the bitmap scaled to the view with DST_ATOP.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;

/**
 * 外圆环ImageView，带有外圆环
 */
public class AnnulusImageView extends ImageView {
    // 画笔工具
    private Paint paint;
    // 图片
    private Bitmap bitmap;
    // 图片区域
    private Rect rect = new Rect();
    // 圆环区域
    private RectF rectF = new RectF();
    // 圆环宽度
    private float loopWidth;
    // 圆环颜色
    private int loopColor;
    // 图层混合模式
    private Xfermode xfermode0 = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    // 图层混合模式
    private Xfermode xfermode1 = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    public AnnulusImageView(Context context) {
        this(context, null);
    }

    public AnnulusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    {
        // Runs after the superclass constructor returns and before the rest of the three-argument
        // constructor, which the other two delegate to, so paint exists before any attribute is
        // applied.
        paint = new Paint();
    }

    public AnnulusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnnulusImageView, defStyleAttr, 0);
        // 读取xml定义的圆环宽度
        loopWidth = typedArray.getDimension(0, 10);
        // 读取xml定义的圆环颜色
        loopColor = typedArray.getColor(1, 0xffffffff);
        // 读取xml定义的图片
        bitmap = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(2, R.mipmap.banner));
        // recycle returns the TypedArray for reuse, so every attribute must be read before this
        // call.
        typedArray.recycle();
    }

    /**
     * 设置圆环宽度
     */
    public void setLoopWidth(float loopWidth) {
        // Converts dp to pixels; e.g. at density 2.0, setLoopWidth(10) stores 20px, while the
        // attribute default stays 10px.
        this.loopWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, loopWidth, getResources()
                .getDisplayMetrics());
        postInvalidate();
    }

    /**
     * 设置圆环颜色
     */
    public void setLoopColor(int loopColor) {
        this.loopColor = loopColor;
        postInvalidate();
    }

    /**
     * 设置图片
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Does not call super, so ImageView's own drawable is not updated; only this field feeds
        // onDraw, which never calls super.onDraw either.
        this.bitmap = bitmap;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no bitmap nothing is drawn, not even the ring.
        if (bitmap != null) {
            rect.set(0, 0, getWidth(), getHeight());
            rectF.set(rect);
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            // Radius uses the width only; e.g. a 200x300 view with loopWidth 10 gives an outer
            // radius of 100 and an inner radius of 90, centred at (100,150).
            float radiusOut = getWidth() / 2f;
            float radiusIn = radiusOut - loopWidth;
            // reset clears the DST_ATOP mode left from the previous draw; without it the first
            // circle would be drawn in that mode.
            paint.reset();
            paint.setAntiAlias(true);
            // 绘制外圆，再挖去内圆形成圆环
            paint.setColor(loopColor);
            canvas.drawCircle(centerX, centerY, radiusOut, paint);
            paint.setXfermode(xfermode0);
            // DST_OUT keeps existing pixels scaled by one minus the source alpha, so the opaque
            // inner circle clears the middle of the first circle and leaves a ring.
            canvas.drawCircle(centerX, centerY, radiusIn, paint);
            paint.setXfermode(xfermode1);
            // DST_ATOP takes the bitmap's alpha, shows the destination color where pixels were
            // already drawn and the bitmap's color where the destination is transparent.
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }
}
