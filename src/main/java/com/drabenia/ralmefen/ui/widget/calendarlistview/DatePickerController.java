/*
 * Callbacks for reporting a picked day or a picked range of days, plus a query for a maximum year.
 */
package com.drabenia.ralmefen.ui.widget.calendarlistview;

public interface DatePickerController {

	void onDayOfMonthSelected(int year, int month, int day);

	void onDateRangeSelected(
			SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

	int getMaxYear();

}
