/*
 * Draws a small numbered badge on the radio button whenever the unread count is above zero.
 * setUnreadMessageAmounts stores the count and schedules a redraw, and onDraw then paints two
 * concentric circles with the count centered inside, after the normal button drawing. All badge
 * sizes come from the canvas height, so the badge scales with the button.
 */
package com.drabenia.ralmefen.root.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.drabenia.ralmefen.R;

/**
 * 底部选项卡消息提示
 *
 */
public class RadioButtonTip extends RadioButton {
    /**
     * 未读消息数量
     */
    private int unreadMessageAmounts = 0;

    /**
     * RadioButtonTip构造器
     *
     * @param context
     * @param attrs
     */
    public RadioButtonTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * RadioButtonTip构造器
     *
     * @param context
     */
    public RadioButtonTip(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or less skips the badge entirely, leaving only the normal button
        // drawing.
        if ( unreadMessageAmounts > 0 ) {
            //绘图
            int radiusOut = canvas.getHeight() / 6;
            int radiusIn = canvas.getHeight() / 7;
            // The center sits right of the horizontal middle and near the top; e.g. height 84
            // gives radiusOut 14 and radiusIn 12, so cX = width/2 + 18 and cY = 18.
            int cX = radiusOut + (canvas.getWidth()) / 2 + (radiusOut - radiusIn) * 2;
            int cY = radiusOut + (radiusOut - radiusIn) * 2;
            int textSize = (int) canvas.getHeight() / 7;
            canvas.save();
            //外圆
            Paint paintOut = new Paint();
            paintOut.setColor(getResources().getColor(R.color.color_373f47));
            paintOut.setAntiAlias(true);
            canvas.drawCircle(cX, cY, radiusOut, paintOut);
            //内圆
            Paint paintIn = new Paint();
            paintIn.setColor(Color.YELLOW);
            paintIn.setAntiAlias(true);
            canvas.drawCircle(cX, cY, radiusIn, paintIn);
            //文字
            TextPaint paintText = new TextPaint(); //文本画笔
            paintText.setColor(getResources().getColor(R.color.color_373f47));
            paintText.setAntiAlias(true);
            // 水平居中.
            paintText.setTextAlign(Paint.Align.CENTER);
            paintText.setTextSize(textSize);
            paintText.setFakeBoldText(true);
            // Text is centered on cX by the CENTER alignment, and the baseline is pushed down a
            // third of the text size so the digits sit near cY; e.g. textSize 12 puts the baseline
            // at cY + 4.
            canvas.drawText(String.valueOf(unreadMessageAmounts), cX, cY + textSize / 3, paintText);
            canvas.restore();
        }
    }

    /**
     * 设置消息标识
     */
    public void setUnreadMessageAmounts( int unreadMessageAmounts ) {
        this.unreadMessageAmounts = unreadMessageAmounts;
        // postInvalidate queues a redraw and may be called off the UI thread, so the new count
        // shows on the next draw.
        this.postInvalidate();
    }
}
