/*
 * Lets the user pick one day or a range in a DayPickerView, shows the start and end in two text
 * views and keeps each as a Bundle tag holding year, one-based month and day. On leaving by either
 * the back button or the back view, goBack returns both bundles as the "start" and "over" extras
 * with RESULT_OK. The picker calls back through the DatePickerController methods this activity
 * implements.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.calendarlistview.DatePickerController;
import com.drabenia.ralmefen.ui.widget.calendarlistview.DayPickerView;
import com.drabenia.ralmefen.ui.widget.calendarlistview.SimpleMonthAdapter;

import java.util.Calendar;

public class SelectCalendarActivity extends BaseActivity implements DatePickerController,View.OnClickListener {
    /**
     * Their tags hold the Bundles written by bindDate and stay null until a day is chosen, so the
     * returned extras can be null.
     */
    private TextView mStartDate,mOverDate;
    private DayPickerView mDayPickerView;

    private View mBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_select);
        mStartDate = (TextView) findViewById(R.id.start_date);
        mOverDate = (TextView) findViewById(R.id.over_date);

        mDayPickerView = (DayPickerView) findViewById(R.id.calendar);
        mDayPickerView.setController(this);

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the highlighted range to a fixed preset range.
        mDayPickerView.setSelectedDay(new SimpleMonthAdapter.CalendarDay(2016,1,10),new SimpleMonthAdapter.CalendarDay(2016,2,10));
    }

    @Override
    public int getMaxYear() {
        return 2017;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mStartDate.setText(String.format("%d/%d/%d",year,month+1,day));
        mOverDate.setText(String.format("%d/%d/%d",year,month+1,day));
        bindDate(year,month+1,day,mStartDate);
        bindDate(year,month+1,day,mOverDate);
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        UIHelper.log("Date range selected:"+selectedDays.getFirst().toString()+" --> "+selectedDays.getLast().toString());

        Calendar startDate = selectedDays.getFirst().getCalendar();
        Calendar overDate = selectedDays.getLast().getCalendar();

        // Orders the two ends so start is the earlier; picking the later day first swaps them, and
        // equal days give the same day for both.
        Calendar start = startDate.compareTo(overDate) == -1 ? startDate : overDate;
        Calendar over = startDate.compareTo(overDate) == -1 ? overDate : startDate;

        mStartDate.setText(String.format("%d/%d/%d",start.get(Calendar.YEAR),start.get(Calendar.MONTH)+1,start.get(Calendar.DAY_OF_MONTH)));
        mOverDate.setText(String.format("%d/%d/%d",over.get(Calendar.YEAR),over.get(Calendar.MONTH)+1,over.get(Calendar.DAY_OF_MONTH)));

        bindDate(start.get(Calendar.YEAR),start.get(Calendar.MONTH)+1,start.get(Calendar.DAY_OF_MONTH),mStartDate);
        bindDate(over.get(Calendar.YEAR),over.get(Calendar.MONTH)+1,over.get(Calendar.DAY_OF_MONTH),mOverDate);
    }

    /**
     * The month is expected already one-based, since both callers add 1 before calling.
     */
    private void bindDate(int year, int month, int day, TextView start) {
        Bundle bundle = new Bundle();
        bundle.putInt("year",year);
        bundle.putInt("month",month);
        bundle.putInt("day",day);
        start.setTag(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                goBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }
    /**
     * Reports RESULT_OK every time, even when nothing was picked, carrying whatever the two tags
     * hold.
     */
    private void goBack(){
        Intent intent = new Intent();
        intent.putExtra("start",(Bundle)mStartDate.getTag());
        intent.putExtra("over",(Bundle)mOverDate.getTag());
        setResult(RESULT_OK,intent);
        finish();
    }
}
