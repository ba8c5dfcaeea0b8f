/*
 * Checks that SelectCalendarActivity lets two days be picked in either order and hands the earlier
 * back as the start and the later as the end.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCalendarActivityTest {

    /** The day of the month view with this number. */
    private View day(View view, String number) {
        // A depth-first search returns the first TextView whose text equals the number, so if a
        // month shows the number twice, only the first match is found.
        if (view instanceof TextView && number.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = day(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoDaysPickedInEitherOrderComeBackAsTheTripsStartAndEnd() {
        SelectCalendarActivity activity = Robolectric.buildActivity(SelectCalendarActivity.class).setup().get();
        ListView months = activity.findViewById(R.id.calendar);
        // The first month row is built through the adapter, not taken from a laid-out list; its
        // first child is the month's title.
        View february = months.getAdapter().getView(0, null, months);
        assertEquals("2016年2月", ((TextView) ((ViewGroup) february).getChildAt(0)).getText().toString());

        // A single pick sets both start and over to that day; picking the 12th after the 20th then
        // makes the 12th the start and keeps the 20th as over.
        day(february, "20").performClick();
        assertEquals("2016/2/20", text(activity, R.id.start_date));
        assertEquals("2016/2/20", text(activity, R.id.over_date));
        day(february, "12").performClick();
        assertEquals("2016/2/12", text(activity, R.id.start_date));
        assertEquals("2016/2/20", text(activity, R.id.over_date));

        // Back finishes with RESULT_OK and puts the dates in "start" and "over" bundles of year,
        // month and day; month 2 for February shows months counted from 1.
        activity.findViewById(R.id.back).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(12, result.getBundleExtra("start").getInt("day"));
        assertEquals(2, result.getBundleExtra("start").getInt("month"));
        assertEquals(20, result.getBundleExtra("over").getInt("day"));
        assertEquals(2016, result.getBundleExtra("over").getInt("year"));
    }
}
