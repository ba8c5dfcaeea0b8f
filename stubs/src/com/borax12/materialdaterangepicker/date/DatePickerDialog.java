/*
 * Stand-in for borax12's material date-range picker (com.borax12.materialdaterangepicker), which
 * no registry serves: a dialog with a start and an end date picker that reports both days, with
 * their days of the week (Calendar.DAY_OF_WEEK, 1 = Sunday), when the user confirms.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Puts two DatePicker widgets, each under its label and starting on the day given to newInstance,
 * in one scrolled AlertDialog, where the library shows its own calendar with start and end tabs;
 * the listener is called only from the confirm button, with each weekday read back through
 * Calendar.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int dayOfWeek,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd, int dayOfWeekEnd);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private DatePicker start, end;

    /** A picker whose two dates start on year/monthOfYear (0-11)/dayOfMonth. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        start = picker(layout, "开始日期");
        end = picker(layout, "结束日期");
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this,
                                    start.getYear(), start.getMonth(), start.getDayOfMonth(), dayOfWeek(start),
                                    end.getYear(), end.getMonth(), end.getDayOfMonth(), dayOfWeek(end));
                        }
                    }
                })
                .create();
    }

    private DatePicker picker(LinearLayout layout, String label) {
        TextView title = new TextView(getActivity());
        title.setText(label);
        title.setPadding(32, 24, 32, 0);
        layout.addView(title);
        DatePicker picker = new DatePicker(getActivity());
        picker.init(year, month, day, null);
        layout.addView(picker);
        return picker;
    }

    private static int dayOfWeek(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
