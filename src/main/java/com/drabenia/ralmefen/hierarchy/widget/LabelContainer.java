/*
 * Lays out children in rows, wrapping when the next child plus column spacing would exceed the
 * width, and aligns each row to the centre, left or right. onMeasure measures every child and,
 * when the height spec is AT_MOST (including the UNSPECIFIED case it rewrites), sums row heights
 * through measureHeightOfChildren. onLayout applies the same wrapping rule and calls drawChildren
 * once per finished row; drawChildren places that row and advances the shared lineTop field.
 * lineTop is reset at the start of each layout pass, so drawChildren must only run from onLayout,
 * in row order.
 */
package com.drabenia.ralmefen.hierarchy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.drabenia.ralmefen.R;

/**
 * 标签布局，子标签按行排列，超出宽度时换行
 */
public class LabelContainer extends ViewGroup {
    /**
     * Values read from attribute index 0; any other integer matches no branch in drawChildren,
     * which then keeps the left edge that onLayout passed in.
     */
    private static final int ALIGN_MODE_HORIZONTAL_CENTER = 0;
    private static final int ALIGN_MODE_PARENT_LEFT = 1;
    private static final int ALIGN_MODE_PARENT_RIGHT = 2;

    // 行间隔（竖向）
    private int rowInterval = 0;
    // 列间隔（横向）
    private int columnInterval = 0;
    // 对齐方式
    private int alignMode = ALIGN_MODE_HORIZONTAL_CENTER;
    // 当前行的顶部位置（布局时使用）
    private int lineTop = 0;

    public LabelContainer(Context context) {
        this(context, null);
    }

    public LabelContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the align mode, 1 the row spacing and 2 the column spacing, as positions in
        // the LabelContainer styleable; the int casts truncate fractions, e.g. 7.5px becomes 7.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LabelContainer, defStyleAttr, 0);
        // 读取行间隔
        rowInterval = (int) typedArray.getDimension(1, 0);
        // 读取列间隔
        columnInterval = (int) typedArray.getDimension(2, 0);
        // 读取对齐方式
        alignMode = typedArray.getInteger(0, ALIGN_MODE_HORIZONTAL_CENTER);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度未指定时，改为最大值约束
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, so children get an
            // effectively unbounded AT_MOST height, and the AT_MOST branch below then computes the
            // real height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec
                    .AT_MOST);
        }
        // 测量子标签
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 测量自身高度
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Returns a complete EXACTLY spec rather than a bare size; getDefaultSize then takes
            // that spec's size as the height.
            heightMeasureSpec = measureHeightOfChildren(widthMeasureSpec, heightMeasureSpec);
        }
        // 设置当前视图宽度及高度
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * 根据子标签数量、宽度，计算高度
     */
    private int measureHeightOfChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int resultHeight = measureHeight;
        // With no children the height is 0.
        if (count == 0) {
            resultHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        } else {
            int childrenLineHeight = 0;
            int childrenLineWidth = 0;
            int rowHeight = 0;
            // Example: widths 100 each, heights 40, 60 and 30, width 250, column spacing 10, row
            // spacing 8. The second child fits (210 ≤ 250) and raises the row to 60; the third
            // would reach 320, so it wraps: 60 + 8 + 30 = 98.
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                // A line's height is the height of the tallest child on that line.
                if (childrenLineWidth == 0) {
                    childrenLineHeight = view.getMeasuredHeight();
                    rowHeight = view.getMeasuredHeight();
                    childrenLineWidth += view.getMeasuredWidth();
                } else if (childrenLineWidth + columnInterval + view.getMeasuredWidth() > measureWidth) {
                    childrenLineHeight += rowInterval + view.getMeasuredHeight();
                    rowHeight = view.getMeasuredHeight();
                    // A wrapped line starts at the child width alone, as in onLayout.
                    childrenLineWidth = view.getMeasuredWidth();
                } else {
                    // Only the growth beyond the current row height is added, so the total stays
                    // equal to the sum of each row's tallest child plus the spacing between rows.
                    if (view.getMeasuredHeight() > rowHeight) {
                        childrenLineHeight += view.getMeasuredHeight() - rowHeight;
                        rowHeight = view.getMeasuredHeight();
                    }
                    childrenLineWidth += columnInterval + view.getMeasuredWidth();
                }
            }
            // Row spacing is added only between rows, never after the last one.
            resultHeight = MeasureSpec.makeMeasureSpec(childrenLineHeight, MeasureSpec.EXACTLY);
        }
        return resultHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int childrenLineWidth = 0;
        int startChild = 0;
        int lineCount = 0;
        // Reset so each layout pass starts its rows at the top; drawChildren moves it down one row
        // at a time.
        lineTop = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // The first child of a line always goes on it, even when it is wider than the
            // container, so no line is ever empty.
            if (childrenLineWidth == 0) {
                childrenLineWidth += view.getMeasuredWidth();
            } else if (childrenLineWidth + columnInterval + view.getMeasuredWidth() > getWidth()) {
                // Places the finished row from startChild to i - 1 before the current child starts
                // a new one.
                drawChildren(childrenLineWidth, startChild, i - 1, lineCount, l, t, r, b);
                // 换行
                startChild = i;
                childrenLineWidth = view.getMeasuredWidth();
                lineCount++;
            } else {
                childrenLineWidth += columnInterval + view.getMeasuredWidth();
            }
        }
        // Places the last row; with no children it is called with endChild -1, so both loops skip
        // and lineTop only moves by rowInterval.
        drawChildren(childrenLineWidth, startChild, count - 1, lineCount, l, t, r, b);
    }

    /**
     * 最终绘制子标签，并且设置显示位置
     */
    private void drawChildren(int childrenLineWidth, int startChild, int endChild, int lineCount, int
            l, int t, int r, int b) {
        // 根据显示方式，调整子标签绘制的左定点位置
        if (alignMode == ALIGN_MODE_HORIZONTAL_CENTER) {
            // Centring example: width 250 with a 210px row leaves 20px on each side; a row wider
            // than the view gives a negative left edge.
            l = (getWidth() - childrenLineWidth) / 2;
        } else if (alignMode == ALIGN_MODE_PARENT_LEFT) {
            l = 0;
        } else if (alignMode == ALIGN_MODE_PARENT_RIGHT) {
            // Right alignment puts the row's last child flush with the view's right edge.
            l = getWidth() - childrenLineWidth;
        }
        int lineHeight = 0;
        for (int i = startChild; i <= endChild; i++) {
            // The tallest child on the row decides how far below it the next row starts.
            lineHeight = Math.max(lineHeight, getChildAt(i).getMeasuredHeight());
        }
        // 逐个绘制子标签，组装成一行
        for (int i = startChild; i <= endChild; i++) {
            View view = getChildAt(i);
            int right = l + view.getMeasuredWidth();
            // Every child on a line starts at the line's top.
            int bottom = lineTop + view.getMeasuredHeight();
            view.layout(l, lineTop, right, bottom);
            // After layout, getWidth equals the measured width just applied, so the next child
            // starts one column spacing after this one.
            l += view.getWidth() + columnInterval;
        }
        // Moves down by the row's tallest child plus the row spacing, ready for the next
        // drawChildren call.
        lineTop += lineHeight + rowInterval;
    }
}
