/*
 * Sizes this ImageView as a square whose side is the width the parent allows, then paints a mask
 * drawable over the whole image and an optional white caption near the bottom-left corner. setText
 * only stores the caption and does not invalidate the view, so the new text shows at the next
 * draw.
 */
package com.drabenia.ralmefen.root.discover_new;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;

public class SquareImage extends ImageView {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public SquareImage(Context context) {
        this(context, null);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec's size for AT_MOST and EXACTLY, or 0 for UNSPECIFIED. That
        // width is then forced as an exact size on both axes, so the height spec is ignored: a
        // 300px width yields a 300x300 view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth(); // 宽度填满
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable mask = getContext().getResources().getDrawable(R.drawable.fragment_discover_detail_mask3);
        // The mask is stretched to the full bounds and drawn after super.onDraw, so it lies on top
        // of the image.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
        // This 10dp value is both the left inset and the distance from the bottom edge to the text
        // baseline; at density 2 it is 20px, putting the baseline at getHeight() - 20.
        float left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // With no caption set, only the image and mask are drawn.
        if (text != null) {
            canvas.drawText(text, left, getHeight() - left, paint);
        }
    }
}
