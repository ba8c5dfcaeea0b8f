/*
 * Shows a row of text labels that scrolls sideways, with an indicator bitmap drawn under the
 * focused label that slides to a new label when the focus changes. addItem inflates one TextView
 * per label into a single horizontal LinearLayout and tags it with its index and text. onLayout
 * sizes the view and places the indicator under the focused label. selectItem recolors the labels
 * and starts a Scroller run, which onDraw follows frame by frame. Taps go through selectItem and
 * then notify the OnLabelChangeListener with the old and new index.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.drabenia.ralmefen.R;

public class LabelView extends HorizontalScrollView {

    Context context;

    LinearLayout itemContainerLayout;
    /**
     * Decoded once in the constructor. Its width is used to center it under a label, and its
     * height is added to this view's height in onLayout.
     */
    Bitmap slideIcon;

    /**
     * Resting position of the indicator in the container's coordinates. onLayout sets both values,
     * and selectItem changes only x, so y stays at the height of the label row.
     */
    int slideX;
    int slideY;

    final int ANIM_DURATION = 500;


    /**
     * Starts at 0, so the first added label is focused until another one is chosen.
     */
    int focusItemIdx=0;
    /**
     * Also the next index that addItem hands out. When it is zero, onDraw and onLayout skip all
     * indicator work, since getChildAt would return null.
     */
    int itemAmounts = 0;

    OnLabelChangeListener labelChangeListener;
    Scroller scroller;//指示图标滑动动画

    public interface OnLabelChangeListener {
        void onChange(View view, int oldIndex, int newIndex);
    }

    public void setOnLabelChangeListener(OnLabelChangeListener onLabelChangeListener) {
        this.labelChangeListener = onLabelChangeListener;
    }

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //****此方法非常重要**********
        //    在ViewGroup中不会默认调用onDraw(Canvas canvas)方法的，所以我们需要通过此语句  来设置不执行，由于自定义View是继承自ViewGroup的，为了保证onDraw（Canvas canvas）方法的执行，我们将其设置为false。
        setWillNotDraw(false);

        itemContainerLayout = new LinearLayout(context);
        itemContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(itemContainerLayout);

        slideIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.addlist_initial_traingle_3x);

        scroller = new Scroller(context, new DecelerateInterpolator());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemAmounts != 0) {
            // computeScrollOffset moves the Scroller to the current time and the icon is drawn
            // there. invalidate then asks for another frame, and this repeats until the 500 ms run
            // ends. After that, the else branch draws the icon at the resting slideX.
            if (scroller != null && scroller.computeScrollOffset()) {
                canvas.drawBitmap(slideIcon, scroller.getCurrX(), scroller.getCurrY(), null);
                invalidate();
            } else {
                canvas.drawBitmap(slideIcon, slideX, slideY, null);
            }

            // The focused label is recolored on every draw. This also covers the first index 0,
            // which selectItem never colored.
            TextView textView = (TextView) itemContainerLayout.getChildAt(focusItemIdx);
            textView.setTextColor(getResources().getColor(R.color.color_3ab6c9));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (itemAmounts != 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // The height becomes the label row plus the icon, so the icon drawn just below the row
            // at slideY is not clipped.
            params.height = itemContainerLayout.getHeight() + slideIcon.getHeight();
            setLayoutParams(params);

            View v = itemContainerLayout.getChildAt(focusItemIdx);
            // Centers the icon under the label. For a label at left 100, width 60 and an icon 20
            // wide: slideX = 100 + 30 - 10 = 120.
            slideX = v.getLeft() + v.getWidth() / 2 - slideIcon.getWidth()/ 2;
            slideY = itemContainerLayout.getHeight() ;
        }
    }

    public void addItem(String content){
        TextView textView = (TextView) View.inflate(context,R.layout.widget_lableview1_item, null);
        textView.setText(content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10,0,10,0);
        itemContainerLayout.addView(textView,params);
        textView.setOnClickListener(clickListener);
        // The post-increment tags the label with its index before the count grows: the first label
        // gets 0 and itemAmounts becomes 1. The keys are resource ids, as setTag(int, Object)
        // requires.
        textView.setTag(R.string.idx,itemAmounts++);
        textView.setTag(R.string.content,content);
    }

    public void selectItem(int index) {
        // Indices out of range are ignored without error.
        if (index >= 0 && index < itemAmounts) {

            TextView textView = (TextView) itemContainerLayout.getChildAt(focusItemIdx);
            textView.setTextColor(getResources().getColor(R.color.color_75cddb));

            textView = (TextView) itemContainerLayout.getChildAt(index);
            textView.setTextColor(getResources().getColor(R.color.color_3ab6c9));

            int oldSlideX = slideX;
            int oldSlideY = slideY;

            View v = itemContainerLayout.getChildAt(index);
            slideX = v.getLeft() + v.getWidth() / 2 - slideIcon.getWidth()/ 2;

            int newSlideX = slideX;
            int newSlideY = slideY;

            // newSlideY equals oldSlideY, so dy is 0 and the icon only slides sideways. The
            // decelerate interpolator slows it near the end.
            scroller.startScroll(oldSlideX, oldSlideY, newSlideX - oldSlideX, newSlideY - oldSlideY, ANIM_DURATION);
            focusItemIdx = index;

            invalidate();
        }
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int newFocusItemIdx= (int) v.getTag(R.string.idx);

            if(newFocusItemIdx != focusItemIdx){
                // The old index is saved first because selectItem overwrites focusItemIdx. A tap
                // on the label that already has focus does nothing, and the listener fires only
                // for taps, never for direct selectItem calls.
                int oldFocusItemIdx = focusItemIdx;
                selectItem(newFocusItemIdx);
                if(labelChangeListener != null){
                    labelChangeListener.onChange(v, oldFocusItemIdx, newFocusItemIdx);
                }
                focusItemIdx = newFocusItemIdx;
            }
        }
    };

    public String getItem(int index) {
        if(index >=0 && index <itemAmounts){
            View v=itemContainerLayout.getChildAt(index);
            return (String) v.getTag(R.string.content);
        }
        // Indices out of range give an empty string, not null.
        return "";
    }
}
