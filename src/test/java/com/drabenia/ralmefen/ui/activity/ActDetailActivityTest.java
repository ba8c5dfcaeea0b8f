/*
 * Launches ActDetailActivity with no intent extras under Robolectric. It checks the list's header
 * and footer counts, the label of the itinerary_btn1 view, and that the back control finishes the
 * activity.
 */
package com.drabenia.ralmefen.ui.activity;

import android.widget.ListView;

import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActDetailActivityTest {

    @Test
    public void theEventPageShowsItsPartsAndBackCloses() {
        // setup drives create, start and resume, so the layout is inflated before findViewById
        // runs.
        ActDetailActivity activity = Robolectric.buildActivity(ActDetailActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.place_lv);
        // The picture header's placeholder and the event's own part below the list.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(activity.getString(R.string.old_pictures),
                ((android.widget.TextView) activity.findViewById(R.id.itinerary_btn1)).getText().toString());

        // The test expects this click on actionBarHelper's leftParent to finish the activity,
        // which it reads through isFinishing.
        activity.actionBarHelper.leftParent.performClick();
        assertTrue(activity.isFinishing());
    }
}
