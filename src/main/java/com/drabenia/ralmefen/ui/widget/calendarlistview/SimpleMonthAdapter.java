/*
 * Builds one month view a row, computing its year and month from the first month and the row's
 * position, and keeps one shared selection that taps change and every redraw reads. setFirstMonth
 * fixes the row count; setFirstMonth, setSelectedDays and onDayClick each call
 * notifyDataSetChanged so the list redraws.
 */
package com.drabenia.ralmefen.ui.widget.calendarlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The months of a DayPickerView, one row a month: its title and a week a line. A first tap picks a
 * day (onDayOfMonthSelected), a second one closes the range (onDateRangeSelected); a tap after that
 * starts again. Months count from 0, as in Calendar.
 */
public class SimpleMonthAdapter extends BaseAdapter {

    /** A day: year, month (0-11) and day of month. */
    public static class CalendarDay {
        final int year, month, day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Calendar getCalendar() {
            Calendar calendar = Calendar.getInstance();
            // clear() wipes the time of day, so every CalendarDay of one day gives the same millis
            // and inRange compares whole days; without it the current time would leak into the
            // value.
            calendar.clear();
            calendar.set(year, month, day);
            return calendar;
        }

        boolean same(int y, int m, int d) {
            return year == y && month == m && day == d;
        }

        @Override
        public String toString() {
            return String.format("%d-%d-%d", year, month + 1, day);
        }
    }

    /** The two ends of a range, in the order they were picked. */
    public static class SelectedDays<K> {
        /**
         * Set only by the enclosing adapter, which reaches these private fields directly; last is
         * null while a range is half picked.
         */
        private K first, last;

        public K getFirst() {
            return first;
        }

        public K getLast() {
            return last;
        }
    }

    private final Context context;
    private final DatePickerController controller;
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();
    private int firstYear, firstMonth, count;

    SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        Calendar now = Calendar.getInstance();
        setFirstMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    /** Shows the months from this one to December of the controller's last year (or of this year). */
    void setFirstMonth(int year, int month) {
        firstYear = year;
        firstMonth = month;
        // Counts months from the first one to December of the last year: first month 3 in the last
        // year gives 0*12+12-3 = 9 rows, a last year one later gives 21. Math.max keeps an earlier
        // controller year from making the count too small.
        count = (Math.max(controller.getMaxYear(), year) - year) * 12 + 12 - month;
        notifyDataSetChanged();
    }

    void setSelectedDays(CalendarDay first, CalendarDay last) {
        selectedDays.first = first;
        selectedDays.last = last;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean inRange(int y, int m, int d) {
        if (selectedDays.first == null) {
            return false;
        }
        if (selectedDays.last == null) {
            return selectedDays.first.same(y, m, d);
        }
        long day = new CalendarDay(y, m, d).getCalendar().getTimeInMillis();
        long a = selectedDays.first.getCalendar().getTimeInMillis();
        long b = selectedDays.last.getCalendar().getTimeInMillis();
        // With both ends picked, every day between them counts, ends included and in either order,
        // so picking the later day first marks the same range.
        return day >= Math.min(a, b) && day <= Math.max(a, b);
    }

    private void onDayClick(int y, int m, int d) {
        CalendarDay day = new CalendarDay(y, m, d);
        // A half range is closed by this tap; with no pick yet or a closed range, the tap starts a
        // new one and drops the old end.
        if (selectedDays.first != null && selectedDays.last == null) {
            selectedDays.last = day;
            // The controller gets the adapter's own selection object, not a copy, so a later tap
            // changes what it holds.
            controller.onDateRangeSelected(selectedDays);
        } else {
            selectedDays.first = day;
            selectedDays.last = null;
            controller.onDayOfMonthSelected(y, m, d);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // First month 10 and position 3 give 13, so the year is one more and the month is 13 % 12
        // = 1.
        final int year = firstYear + (firstMonth + position) / 12;
        final int month = (firstMonth + position) % 12;
        LinearLayout monthView = new LinearLayout(context);
        monthView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(String.format("%d年%d月", year, month + 1));
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 12);
        monthView.addView(title);

        Calendar calendar = new CalendarDay(year, month, 1).getCalendar();
        // Sunday is the first column: DAY_OF_WEEK is 1 for Sunday, so a month starting on Sunday
        // has no blank cells and one starting on Saturday has six.
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < blanks + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(context);
                monthView.addView(week);
            }
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 16, 0, 16);
            if (cell >= blanks) {
                final int day = cell - blanks + 1;
                dayView.setText(String.valueOf(day));
                if (inRange(year, month, day)) {
                    dayView.setBackgroundColor(Color.rgb(0x3A, 0xB6, 0xC9));
                    dayView.setTextColor(Color.WHITE);
                }
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(year, month, day);
                    }
                });
            }
            // Width 0 with weight 1 splits each week line into seven equal columns.
            week.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last week so its days keep the columns.
        for (int cell = blanks + days; cell % 7 != 0; cell++) {
            // With 3 blanks and 30 days the cells reach 33, so two padding views bring the line to
            // 35.
            week.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        }
        return monthView;
    }
}
