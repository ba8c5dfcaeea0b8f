/*
 * Vertical container whose first child is a title row, with further views added below it. Removal
 * methods are overridden so the title row survives: removeAllViews does nothing, removeViewAt
 * ignores index 0, and clearViews drops everything after the title row. The title text is set only
 * when the String constructor is used; the XML constructors leave it empty.
 */
package com.drabenia.ralmefen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.ralmefen.R;

public class TitlelistHeaderLayout extends LinearLayout {

    /** 标题title */
    private String title = "";

    /** 标题行的高度 */
    private int titleHeigh;

    /**
     * Title row background, recolored by setColor; it stays null in edit mode, which is why
     * setColor checks it.
     */
    private RelativeLayout relativeLayout;

    public TitlelistHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TitlelistHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TitlelistHeaderLayout(Context context, String title) {
        super(context);
        this.title = title;
        initViews();
    }

    private void initViews() {
        if (!isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.widget_titlelist_layout, this);
            setOrientation(VERTICAL);

            relativeLayout = (RelativeLayout) findViewById(R.id.titlelist_rl);
            TextView titleTV = (TextView) findViewById(R.id.title_tv);
            titleTV.setText(title);
            TextView titleAllTV = (TextView) findViewById(R.id.title_all_tv);
            titleAllTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "all" label only shows a short toast and has no other action.
                    Toast.makeText(getContext(), "all txt", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        // getChildAt(0) is the title row, so this listener covers the whole row.
        getChildAt(0).setOnClickListener(listener);
    }

    public void setColor(int backgroundColor) {
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The body is empty, so removeAllViews never removes anything, the title row included.
     */
    @Override
    public void removeAllViews() {
    }

    /**
     * 清除非标题栏的View
     */
    @Override
    public void removeViewAt(int index) {
        if (index != 0) {
            super.removeViewAt(index);
        }
    }

    public void clearViews() {
        // Removes index 1 repeatedly until one child remains; with 4 children the loop runs for i
        // = 4, 3 and 2 and removes three views.
        for (int i = getChildCount(); i > 1; i--) {
            removeViewAt(1);
        }
    }

    public void setTitleVisibility(int visibility) {
        getChildAt(0).setVisibility(visibility);
    }

    /**
     * 获取标题栏的高度
     */
    public int getTitleHeigh() {
        // Caches the first non-zero height; before layout the title row reports 0, so the method
        // keeps reading the height until a real value exists.
        titleHeigh = (titleHeigh == 0) ? getChildAt(0).getHeight() : titleHeigh;
        return titleHeigh;
    }

}
