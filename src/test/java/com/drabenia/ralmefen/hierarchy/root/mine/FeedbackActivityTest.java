/*
 * Fills the feedback form, submits it and checks the toast, that the screen finishes, and what the
 * server stored.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void tickedProblemsDescriptionAndContactAreSent() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.q1).performClick();
        activity.findViewById(R.id.q3).performClick();
        // The second tap on q4 unticks it, leaving problems 1 and 3 ticked.
        activity.findViewById(R.id.q4).performClick();
        activity.findViewById(R.id.q4).performClick();
        ((EditText) activity.findViewById(R.id.content)).setText("语音讲解没有声音");
        ((EditText) activity.findViewById(R.id.contacts)).setText("13800000000");
        activity.findViewById(R.id.submit).performClick();

        // The toast is checked before the wait, so it appears at submit time.
        assertEquals("谢谢您的反馈!", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(activity::isFinishing);
        // The entry at index 0 is read, so the server's feedbacks list starts empty in this test.
        JSONObject feedback = standIn.server.data().getJSONArray("feedbacks").getJSONObject(0);
        // scode lists each ticked code followed by a comma, giving "1,3,", and codeNames lists the
        // matching labels in the same way.
        assertEquals("1,3,", feedback.getString("scode"));
        assertEquals("软件卡顿、无故闪退,导游语音不播放,", feedback.getString("codeNames"));
        assertEquals("语音讲解没有声音", feedback.getString("content"));
        assertEquals("13800000000", feedback.getString("contact"));
    }
}
