/*
 * Tests following and unfollowing scenic areas from the hot page of AddAttentionScenicActivity,
 * checking member 1's list under the server's circle.attention after each tap: tapping an
 * unfollowed row adds its id, and tapping a followed row removes it.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.root.maiquan.Circle;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.hot.HotFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddAttentionScenicTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Returns the ids of the areas the member follows, keyed by the member id as a string.
     */
    private JSONArray followed(int member) {
        return standIn.server.data().getJSONObject("circle").getJSONObject("attention").getJSONArray(String.valueOf(member));
    }

    @Test
    public void memberFollowsAndUnfollowsHotScenicAreas() throws Exception {
        Circle.signIn(1, "山间行者");
        AddAttentionScenicActivity screen = Robolectric.buildActivity(AddAttentionScenicActivity.class).setup().get();
        Circle.idle();
        HotFragment hot = (HotFragment) screen.pagerAdapger.getItem(0);
        // HotFragment shows its lists in child fragments, so the wait covers both the first child
        // existing and its list holding two rows.
        StandIn.waitFor(() -> hot.getChildFragmentManager().getFragments().size() > 0
                && ((ListView) hot.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview)).getCount() == 2);
        ListView hangzhou = (ListView) hot.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        Circle.layout(hangzhou);
        assertEquals("灵隐寺", ((TextView) hangzhou.getChildAt(1).findViewById(R.id.scenic)).getText().toString());
        assertEquals("0 关注", ((TextView) hangzhou.getChildAt(1).findViewById(R.id.desc)).getText().toString());

        // Row 1 is 灵隐寺, id 102, with 0 follows; row 0 is area 101, which member 1 already follows,
        // so tapping it unfollows.
        Circle.tap(hangzhou, 1);
        StandIn.waitFor(() -> followed(1).contains(102));
        Circle.tap(hangzhou, 0);
        StandIn.waitFor(() -> !followed(1).contains(101));
    }
}
