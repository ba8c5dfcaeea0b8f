/*
 * Draws the current section's header over the rows after they are drawn: dispatchDraw finds the
 * section of the first visible adapter row, rebinds the header through the adapter when that
 * section changes, and shifts it up as the next header arrives. Clicks are mapped from flat
 * positions to section and row through the same adapter.
 */
package com.drabenia.ralmefen.ui.widget.listviewex;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of a SectionedBaseAdapter whose current section header stays pinned at the top while its
 * rows scroll under it; the next header pushes it out. Clicks are reported as section and row.
 */
public class PinnedHeaderListView extends ListView {

    public interface OnSectionItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private SectionedBaseAdapter sectionedAdapter;
    /**
     * Never added as a child; it is measured, laid out and drawn by hand, and passed back to the
     * adapter as convertView to be rebound.
     */
    private View pinnedHeader;
    /**
     * -1 means no section is bound, which forces a rebind on the next draw.
     */
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // New data may change the header of the same section, so the bound section is forgotten
        // and the next draw rebinds it.
        pinnedSection = -1;
    }

    public void setOnSectionItemClickListener(final OnSectionItemClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count its header views first, so they are subtracted to get
                // the adapter's flat position; taps on header or footer views fall outside and are
                // ignored.
                int flat = position - getHeaderViewsCount();
                if (sectionedAdapter == null || flat < 0 || flat >= sectionedAdapter.getCount()) {
                    return;
                }
                int section = sectionedAdapter.getSectionForPosition(flat);
                if (sectionedAdapter.isSectionHeader(flat)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section, sectionedAdapter.getPositionInSectionForPosition(flat), id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Negative while a ListView header view is at the top, in which case nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || first < 0 || first >= sectionedAdapter.getCount() || getChildCount() == 0) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        if (pinnedHeader == null || section != pinnedSection) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
            pinnedSection = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        }
        // The header of the next section, once it reaches the pinned one, pushes it up.
        int offset = 0;
        if (first + 1 < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(first + 1) && getChildCount() > 1) {
            // Child 1 is the next section's header, so the pinned one moves up by the overlap:
            // height 40 and next top 25 give offset -15, and a next top of 40 or more leaves it in
            // place.
            offset = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
