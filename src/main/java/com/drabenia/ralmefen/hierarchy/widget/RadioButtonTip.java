/*
 * A RadioButton that, when its unread count is above zero, draws a numbered badge over its normal
 * look. The badge is an outer circle, an inner circle and the count text, all sized from the
 * canvas height and placed right of center near the top.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.drabenia.ralmefen.R;

public class RadioButtonTip  extends RadioButton {
    private int unreadMessageAmounts = 0;

    public RadioButtonTip(Context context){
        this(context,null);
    }

    public RadioButtonTip(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(unreadMessageAmounts>0){
            // Worked through for a canvas 84 high: rectRadius 14, circleRadius 12, offset 4, so
            // the center is at (width/2 + 18, 18). textSize is 12, and the baseline sits at 18 + 4
            // = 22 so the digits look vertically centered.
            int rectRadius = canvas.getHeight() / 6;
            int circleRadius = canvas.getHeight() / 7;
            int offset = 2 * (rectRadius - circleRadius);
            int x = canvas.getWidth()/2 + rectRadius+offset;
            int y = rectRadius +offset;

            int textSize = canvas.getHeight() / 7;

            canvas.save();

            //绘制外圆
            Paint paint =new Paint();
            paint.setColor(getResources().getColor(R.color.color_373f47));
            paint.setAntiAlias(true);
            canvas.drawCircle(x,y,rectRadius,paint);

            //绘制圆形
            paint = new Paint();
            // ARGB value: fully opaque yellow.
            paint.setColor(0xffffff00);
            paint.setAntiAlias(true);
            canvas.drawCircle(x,y,circleRadius,paint);

            //绘制文字
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(getResources().getColor(R.color.color_373f47));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(true);
            canvas.drawText(String.valueOf(unreadMessageAmounts),x,y + textSize/3,textPaint);

            canvas.restore();
        }
    }

    /**
     * Uses postInvalidate, so the count can be set from any thread. Zero or negative values hide
     * the badge on the next draw.
     */
    public void setUnreadMessageAmounts(int amounts) {
        unreadMessageAmounts = amounts;
        postInvalidate();
    }
}
