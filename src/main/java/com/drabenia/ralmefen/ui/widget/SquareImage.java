/*
 * An ImageView that is always as tall as it is wide, which draws a mask drawable and an optional
 * white caption on top of its image.
 */
package com.drabenia.ralmefen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;

/**
 * 自定义方形imageview
 */
public class SquareImage extends ImageView {
    /**
     * Caption drawn at the bottom left in onDraw; setText only stores it and does not invalidate,
     * so it shows on the next draw.
     */
    private String text;

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImage(Context context) {
        this(context, null);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the width spec with 0 as the default, then it is forced as an exact
        // spec for both sides: a parent width of 300 px gives a 300x300 view whatever height was
        // offered, and an unspecified width gives 0x0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(
                0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn after the image and stretched over the whole view, so it covers the
        // entire picture.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.fragment_discover_detail_mask3);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
        // The caption is 12sp text with its baseline 10dp above the bottom edge and 10dp in from
        // the left.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        if (text != null) {
            canvas.drawText(text, margin, getHeight() - margin, paint);
        }

    }

}
