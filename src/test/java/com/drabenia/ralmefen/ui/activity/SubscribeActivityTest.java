/*
 * Checks that the start_time row of SubscribeActivity toggles a PopupWindow holding a date picker.
 * The popup's commit_tv closes it, and a second tap on the row while it is open closes it as well.
 */
package com.drabenia.ralmefen.ui.activity;

import android.widget.PopupWindow;

import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Test
    public void theStartTimeRowOpensAndClosesTheDatePicker() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.start_time).performClick();
        // Robolectric's application shadow keeps the latest PopupWindow shown; the later asserts
        // expect the row to reopen this same instance.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.datePicker));

        popup.getContentView().findViewById(R.id.commit_tv).performClick();
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.start_time).performClick();
        assertTrue(popup.isShowing());
        activity.findViewById(R.id.start_time).performClick();
        assertFalse(popup.isShowing());
    }
}
