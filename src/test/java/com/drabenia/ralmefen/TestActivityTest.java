/*
 * Drives TestActivity through its two background buttons and its move to TestActivity2 in one
 * Robolectric test. It checks that one button puts a bitmap behind the content view, that the
 * other replaces it with a plain colour, and that stopping the activity recycles that bitmap.
 */
package com.drabenia.ralmefen;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void theBackgroundIsSetClearedAndReleasedWhenTheNextScreenOpens() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        View container = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        activity.findViewById(R.id.reset_background).performClick();
        // The cast checks that the reset button sets a bitmap. The reference is kept so the same
        // bitmap can be checked for recycling after the stop.
        BitmapDrawable background = (BitmapDrawable) container.getBackground();
        activity.findViewById(R.id.clean_background).performClick();
        assertTrue(container.getBackground() instanceof ColorDrawable);

        activity.findViewById(R.id.to_next).performClick();
        assertEquals(TestActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Robolectric only records the start of TestActivity2 and does not move this activity
        // through its lifecycle, so pause and stop are driven here by hand before checking the
        // bitmap.
        controller.pause().stop();
        assertTrue(background.getBitmap().isRecycled());

        TestActivity2 next = Robolectric.buildActivity(TestActivity2.class).setup().get();
        next.findViewById(R.id.back).performClick();
        assertTrue(next.isFinishing());
    }
}
