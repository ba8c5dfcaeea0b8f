/*
 * Paints a full-view background in a fixed color, then a white area over its lower part. The white
 * area is an arc-shaped cap with a rectangle beneath it. Both shapes are recomputed from the
 * canvas size on every onDraw.
 */
package com.drabenia.ralmefen.ui.activity.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabenia.ralmefen.R;

public class CompleteSharedLayout extends View {
    public CompleteSharedLayout(Context context) {
        super(context);
    }

    public CompleteSharedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompleteSharedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.color_62cbdb));
        Paint paint=new Paint();//为画笔设置颜色与填充方式
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);//画笔设置为填充方式

        //先画曲面的白色扇形
        RectF rect1=new RectF(-canvas.getWidth()/2,0,canvas.getWidth()+canvas.getWidth()/2,canvas.getWidth());//定义扇形的范围，矩形（椭圆）
        // The integer divisions run before the multiply, so a 1917-pixel height puts the oval's
        // top at 383 * 3 = 1149 rather than 1150.2.
        rect1.offset(0,canvas.getHeight()/5*3);//扇形移动
        // With useCenter false, sweeping from -45 back to -135 degrees fills only the region
        // between the oval's upper arc and its chord.
        canvas.drawArc(rect1, -45, -90, false, paint);//画扇形，第一个参数是扇形范围，第二个是开始的的角度，第三个参数是扇形整体转了多少度，第四个参数是否经过圆心，第五个是画笔

        Paint paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(Color.WHITE);
        paint1.setStyle(Paint.Style.FILL);
        //再画扇形下面的矩形，把弧度上的空白填充，避免扇形下方的空白
        RectF rect2=new RectF(0,0,canvas.getWidth(),canvas.getHeight());
        // The rectangle starts a twentieth of the height below the oval's top. For a 1920 height
        // that is 1152 + 96 = 1248, and the part past the bottom edge is clipped by the canvas.
        rect2.offset(0,canvas.getHeight()/5*3+canvas.getHeight()/20);
        canvas.drawRect(rect2, paint1);
    }
}
