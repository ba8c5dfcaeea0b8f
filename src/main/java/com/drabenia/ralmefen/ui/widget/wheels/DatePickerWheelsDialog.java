/*
 * A bottom dialog that wraps a DatePicker. Cancel dismisses it. Commit formats the picked date as
 * year-month-day, hands the string to the OnDateConfirmListener registered through
 * setOnConfirmListener, and dismisses. setPickerDateBegin can preset the picker from a string in
 * that same form.
 */
package com.drabenia.ralmefen.ui.widget.wheels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.widget.BaseBottomDialog;

/**
 * 描述: 选日期dialog
 */
public class DatePickerWheelsDialog extends BaseBottomDialog implements View.OnClickListener {

    private DatePicker datePicker;

    private OnDateConfirmListener onDateConfirmListener;

    public DatePickerWheelsDialog(Context context) {
        super(context);
    }

    @Override
    public View getCostumLayout() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_datepicker, null);
        datePicker = (DatePicker) layout.findViewById(R.id.datePicker);

        layout.findViewById(R.id.cancel_tv).setOnClickListener(this);
        layout.findViewById(R.id.commit_tv).setOnClickListener(this);

        return layout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.commit_tv:
                // DatePicker 的月份从 0 开始
                String birthday = datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
                // This field is set only when setOnConfirmListener was given an
                // OnDateConfirmListener.
                onDateConfirmListener.onDateChanged(birthday);
                dismiss();
                break;
        }
    }

    /**
     * Expects "year-month-day" form in the first 10 characters or fewer, with the month turned back to
     * 0-based. It needs getCostumLayout to have created datePicker. On any parse failure the
     * picker keeps its current date.
     */
    public void setPickerDateBegin(String birthdayStr) {
        try {
            String[] dateCell = birthdayStr.substring(0,Math.min(10, birthdayStr.length())).split("-");
            // A month field of 07 becomes index 6. The null listener means no callback fires as
            // the user changes the date.
            datePicker.init(Integer.valueOf(dateCell[0]),
                    Integer.valueOf(dateCell[1])-1,
                    Integer.valueOf(dateCell[2]),
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        super.setOnConfirmListener(onConfirmListener);

        // Other OnConfirmListener types are passed only to the superclass and never receive the
        // date string.
        if(onConfirmListener instanceof OnDateConfirmListener) {
            onDateConfirmListener = (OnDateConfirmListener) onConfirmListener;
        }
    }

    public static abstract class OnDateConfirmListener implements OnConfirmListener {

        public abstract void onDateChanged(String s);
    }
}
