/*
 * Opens ZoneActivity with an identity in a nested "Bundle" extra: 22 is expected to give the guide
 * page and 11 the tourist page. It checks the counter strips, which guide-only views are shown or
 * gone, the comment count and signature texts, and that back finishes the page.
 */
package com.drabenia.ralmefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZoneActivityTest {

    private ZoneActivity open(int identity) {
        Bundle bundle = new Bundle();
        bundle.putInt("Identity", identity);
        Intent intent = new Intent(AppContext.getInstance(), ZoneActivity.class).putExtra("Bundle", bundle);
        return Robolectric.buildActivity(ZoneActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException when the id does not belong to a TextView.
     */
    private String text(ZoneActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGuideAndATouristEachGetTheirPage() {
        ZoneActivity guide = open(22);
        // The guide strips put the count and the label on two lines, while the tourist's
        // strip_tv_1 puts one space between them.
        assertEquals("0\n接单", text(guide, R.id.strip_tv_1));
        assertEquals("0\n活动", text(guide, R.id.strip_tv_4));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tourguide_auth_gv).getVisibility());
        assertEquals("—— 评论(10) ——", text(guide, R.id.userinfo_comment_count_tv));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.personal_btn1).getVisibility());

        ZoneActivity tourist = open(11);
        assertEquals("0 语音", text(tourist, R.id.strip_tv_1));
        assertEquals(View.GONE, tourist.findViewById(R.id.strip_tv_3).getVisibility());
        assertEquals(View.GONE, tourist.findViewById(R.id.tourguide_auth_gv).getVisibility());
        assertEquals(View.GONE, tourist.findViewById(R.id.personal_btn1).getVisibility());
        // Four spaces sit between the label and the signature.
        assertEquals("签名    这里是个性签名", text(tourist, R.id.userinfo_signature_tv));

        tourist.actionBarHelper.leftParent.performClick();
        assertTrue(tourist.isFinishing());
    }
}
