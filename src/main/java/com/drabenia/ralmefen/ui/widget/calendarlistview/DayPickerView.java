package com.drabenia.ralmefen.ui.widget.calendarlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A scrolling list of months in which the user picks one day or a range of days; the controller
 * hears each pick and gives the last year shown.
 */
public class DayPickerView extends ListView {

    private SimpleMonthAdapter adapter;

    public DayPickerView(Context context) {
        super(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(DatePickerController controller) {
        adapter = new SimpleMonthAdapter(getContext(), controller);
        setAdapter(adapter);
    }

    /** Marks the range and starts the list at the month of its first day. */
    public void setSelectedDay(SimpleMonthAdapter.CalendarDay first, SimpleMonthAdapter.CalendarDay last) {
        adapter.setFirstMonth(first.year, first.month);
        adapter.setSelectedDays(first, last);
    }
}
