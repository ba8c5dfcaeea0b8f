/*
 * Tests the full-screen photo viewer on its own. The test builds the launch intent by hand: a
 * Bundle in the extra Bundle holds three image URLs on the StandIn rule's server and a start
 * index. It then starts ImagesPagerActivity through Robolectric and checks its pager and how a tap
 * closes it.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.scanImage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesPagerActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void photosOpenAtTheChosenPageAndATapCloses() {
        String host = standIn.server.host();
        Bundle bundle = new Bundle();
        bundle.putStringArray(ImagesPagerActivity.KEY_IMAGESURL,
                new String[]{host + "images/101-1.jpg", host + "images/101-2.jpg", host + "images/101-3.jpg"});
        // Index 1 is the second of the three photos, so the pager must open there and not at 0.
        bundle.putInt(ImagesPagerActivity.KEY_CURRENTINDEX, 1);
        Intent intent = new Intent(AppContext.getInstance(), ImagesPagerActivity.class).putExtra("Bundle", bundle);
        ImagesPagerActivity activity = Robolectric.buildActivity(ImagesPagerActivity.class, intent).setup().get();
        // Idles the main looper so the pager's adapter and current item are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        PictureViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // getItem(1) must return the fragment that is shown, because its image view is the one
        // tapped. A tap on the photo finishes the activity.
        ScanImageFragment page = (ScanImageFragment) ((ScanImageFragmentAdapter) pager.getAdapter()).getItem(1);
        page.getView().findViewById(R.id.image).performClick();
        assertTrue(activity.isFinishing());
    }
}
