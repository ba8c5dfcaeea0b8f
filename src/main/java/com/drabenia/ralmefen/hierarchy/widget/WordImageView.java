package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button whose placeholder art is a plain shape: it writes its content description, a short
 * word that says what it does, over the image, white with a dark edge so that it shows on any colour.
 */
public class WordImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        paint.setTextSize(Math.min(14 * getResources().getDisplayMetrics().scaledDensity,
                Math.min(height / 2, width / word.length())));
        canvas.drawText(word, 0, word.length(), getPaddingLeft() + width / 2,
                getPaddingTop() + (height - paint.ascent() - paint.descent()) / 2, paint);
    }
}
