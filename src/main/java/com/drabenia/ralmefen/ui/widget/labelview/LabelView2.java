/*
 * Shows a row of text tabs with a white bar under the selected one that slides to a newly selected
 * tab. Each tab is inflated from a layout whose first child is a TextView, added with equal weight
 * to an inner horizontal LinearLayout, and tagged with its index. onLayout finds the bar position
 * from the selected tab's bounds. selecteItem changes the selected states and starts a Scroller
 * from the old centre to the new one. onDraw follows the Scroller frame by frame. A tab click goes
 * through a static listener holding a weak reference, which selects the tab and then reports the
 * old and new positions.
 */
package com.drabenia.ralmefen.ui.widget.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.drabenia.ralmefen.R;

import java.lang.ref.WeakReference;

public class LabelView2 extends RelativeLayout {

    private static final int ANIM_DURATION = 600; // 动画持续时间

    private Context mContext;  //上下文

    private LinearLayout mItemsLayout; //实际存放标签内容View的容器

    private int mTotalItemsCount = 0; //子项总个数

    /**
     * Horizontal centre of the bar, taken from the selected tab's left edge plus half its width.
     * The Y value is set only in onLayout, as the view height minus mYOffset, so the bar ends at
     * the bottom edge.
     */
    private int mCurrentSlideX; // 当前滑块中心X
    private int mCurrentSlideY; // 当前滑块Y

    private int mCurrentItemPosition = 0; // 当前选中的子项
    private Rect mIconDrawRect; //绘制图标的矩形
    private Paint mIconDrawPaint; //绘制图标的画笔
    /**
     * Half the bar width and the bar height, in raw pixels that are not scaled by density. For
     * example, a centre of 150 gives a rectangle from x 110 to 190 that is 5 pixels tall.
     */
    private final int mXOffset = 40; // X轴偏移量
    private final int mYOffset = 5; // Y轴偏移量

    private Scroller mScroller; // 游标动画scroller

    private OnLabelSelectChangeListener mItemViewChangeListener; // 子项切换监听器

    /**
     * The listener is static and holds the view only through a weak reference, so the view is
     * never strongly referenced from its own tab listeners.
     */
    private View.OnClickListener mItemClickListener = new TabsItemViewClickListener(this);


    public int getCount() {
        return mTotalItemsCount;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LabelView2(Context context) {
        this(context, null);
    }

    public LabelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without this call the bar would never be
        // painted.
        this.setWillNotDraw(false);
        mContext = context;

        mIconDrawRect = new Rect();
        mIconDrawPaint = new Paint();
        mIconDrawPaint.setColor(0xFFFFFFFF); // white

        mItemsLayout = new LinearLayout(mContext);
        mItemsLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Keeps the tabs off a strip 4dp high at the bottom, the band where onDraw paints the bar.
        containerLayoutParams.setMargins(0, 0, 0, (int) (4.0f * context.getResources()
                .getDisplayMetrics().density));

        addView(mItemsLayout, containerLayoutParams);
    }

    /**
     * 选择子项
     *
     * @param selectePosition 子项所在位置
     */
    public void selecteItem(int selectePosition) {
        selecteItem(selectePosition, true);
    }

    /**
     * 选择子项
     *
     * @param selectePosition 子项所在位置
     * @param isAnimate       是否需要过度动画
     */
    public void selecteItem(int selectePosition, boolean isAnimate) {
        // Selecting the tab that is already current does nothing: there is no state change, no
        // animation and no redraw.
        if ( mCurrentItemPosition == selectePosition ) {
            return;
        }

        // The Scroller is created on first use. Before then, onDraw draws the bar straight from
        // the stored coordinates.
        if ( mScroller == null ) {
            mScroller = new Scroller(mContext, new DecelerateInterpolator());
        }

        //修改布局中子控件的选择状态
        ((RelativeLayout)getItemView(mCurrentItemPosition)).setSelected(false);
        mCurrentItemPosition = selectePosition;
        getItemView(mCurrentItemPosition).setSelected(true);
        View currentSeletedItemView;

        int oldX, oldY;
        oldX = mCurrentSlideX;
        oldY = mCurrentSlideY;

        // With three tabs in 300 pixels, each tab is 100 wide. Choosing tab 2 gives 200 + 50 =
        // 250, so a slide from tab 0 covers a dx of 200 over 600 ms.
        if ( mTotalItemsCount > 0 && getItemView(mCurrentItemPosition) != null ) {
            currentSeletedItemView = getItemView(mCurrentItemPosition);
            mCurrentSlideX = currentSeletedItemView.getLeft() + currentSeletedItemView.getWidth() / 2;

            if ( isAnimate ) {
                // mCurrentSlideY is not changed here, so dy is 0 and the animation is only
                // horizontal.
                mScroller.startScroll(oldX, oldY, mCurrentSlideX - oldX, mCurrentSlideY - oldY,
                        ANIM_DURATION);
            }
        }

        // This invalidate makes onDraw run, and onDraw is what advances the Scroller.
        invalidate(); // redraw
    }

    /**
     * 在选中位置上的itemChange后将调用
     *
     * @param listener ItemViewChangeListener
     */
    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mItemViewChangeListener = listener;
    }

    /**
     * 添加子项
     *
     * @param itemText 要显示的文字
     */
    public void addItem(String itemText) {
        //使用inflate对View初始化
        RelativeLayout itemLayout = (RelativeLayout) View.inflate(mContext, R.layout.widget_lableview1_item, null);
        //获取TextView控件
        TextView lableTextView = (TextView) itemLayout.getChildAt(0);
        lableTextView.setText(itemText);

        //通过tag记录item位置
        itemLayout.setTag(mTotalItemsCount);

        // The first tab is marked selected to match mCurrentItemPosition, which starts at 0.
        if ( mTotalItemsCount == 0 ) {
            //布局做出选择状态
            itemLayout.setSelected(true);
        }
        itemLayout.setOnClickListener(mItemClickListener);
        mTotalItemsCount++;

        // A width of 0 with weight 1 gives every tab the same share of the width.
        mItemsLayout.addView(itemLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f));
    }

    /**
     * 获取所在子项位置
     *
     * @return 当前子项位置
     */
    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public View getItemView(int itemPosition) {
        // A position outside 0 to count minus 1 gives null instead of throwing.
        if ( itemPosition < 0 || itemPosition >= mTotalItemsCount ) {
            return null;
        }

        return mItemsLayout.getChildAt(itemPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // computeScrollOffset moves the Scroller on and returns true while it runs. Each frame
        // asks for the next one until it ends, after which the else branch draws at the final
        // centre.
        if ( mScroller != null && mScroller.computeScrollOffset() ) {
            int slideX = mScroller.getCurrX();
            int slideY = mScroller.getCurrY();

            mIconDrawRect.set(slideX - mXOffset, slideY, slideX + mXOffset, slideY + mYOffset);
            canvas.drawRect(mIconDrawRect, mIconDrawPaint);

            invalidate(); // redraw
        } else {
            mIconDrawRect.set(mCurrentSlideX - mXOffset, mCurrentSlideY,
                    mCurrentSlideX + mXOffset, mCurrentSlideY + mYOffset);
            canvas.drawRect(mIconDrawRect, mIconDrawPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Positions from getLeft and getWidth are only valid after layout, so the bar is
        // recomputed on every layout pass, including resizes.
        if ( mTotalItemsCount > 0 && getItemView(mCurrentItemPosition) != null ) {
            View currentSeletedItemView = getItemView(mCurrentItemPosition);
            mCurrentSlideX = currentSeletedItemView.getLeft() + currentSeletedItemView.getWidth() / 2;
            mCurrentSlideY = b - t - mYOffset;
        }
    }

    private static class TabsItemViewClickListener implements OnClickListener {
        private WeakReference<LabelView2> mTableView1Reference = null;

        TabsItemViewClickListener(LabelView2 animTabsView) {
            mTableView1Reference = new WeakReference<LabelView2>(animTabsView);
        }

        @Override
        public void onClick(View v) {
            //获取tag中视图对应位置
            int clickItemPosition = (Integer)v.getTag();
            // The old position is read before selecting so that the listener gets both positions.
            int currentSeletedItemPosition = mTableView1Reference.get().getCurrentItemPosition();

            if ( currentSeletedItemPosition != clickItemPosition
                    && mTableView1Reference.get() != null ) {
                //选择当前子项
                mTableView1Reference.get().selecteItem(clickItemPosition);
                //只要切换就会回调的接口
                if ( mTableView1Reference.get().mItemViewChangeListener != null ) {
                    mTableView1Reference.get().mItemViewChangeListener.onChange(mTableView1Reference.get(),
                            currentSeletedItemPosition, clickItemPosition);
                }
            }
        }
    }

    /**
     * 子项切换监听器
     */
    public interface OnLabelSelectChangeListener {
        /**
         * lastPosition is the tab that was selected before the click, and newPosition is the tab
         * that was clicked.
         */
        void onChange(LabelView2 labelView2, int lastPosition, int newPosition);
    }

}
