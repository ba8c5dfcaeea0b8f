package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllCommentActivityTest {

    /** Also keeps Glide off the app's fixed image host. */
    @Rule
    public RunsLikeTheHost standIn = new RunsLikeTheHost();

    /**
     * Waits until the adapter has at least one row, meaning the list has loaded. Each target
     * opened here must have comments on the server, or the wait times out.
     */
    private AllCommentActivity open(int id, int type) throws Exception {
        Intent intent = new Intent(AppContext.getInstance(), AllCommentActivity.class).putExtra("id", id).putExtra("type", type);
        AllCommentActivity activity = Robolectric.buildActivity(AllCommentActivity.class, intent).setup().get();
        StandIn.waitFor(() -> activity.listView.getAdapter().getCount() > 0);
        return activity;
    }

    private JSONArray serverComments() {
        return standIn.server.data().getJSONObject("discover").getJSONArray("comments");
    }

    @Test
    public void allCommentsAreListedAndAPostedOneShowsFirst() throws Exception {
        DBUser user = new DBUser();
        user.setId(7);
        user.setNickName("旅人");
        // Signs in user 7 locally only, without any login request.
        TokenUtils.updateUser(user);
        AllCommentActivity activity = open(101, 1);
        assertEquals(2, activity.listView.getAdapter().getCount());

        EditText text = activity.findViewById(R.id.edittext);
        text.setText("湖边的柳树真美");
        activity.findViewById(R.id.send).performClick();
        // The new comment appears only once the server has answered, bringing the list to 3 rows.
        StandIn.waitFor(() -> activity.listView.getAdapter().getCount() == 3);

        JCommentRow first = (JCommentRow) activity.listView.getAdapter().getItem(0);
        assertEquals("湖边的柳树真美", first.getContent());
        assertEquals(7, first.getMemberId());
        // After posting, the text box is emptied.
        assertEquals("", text.getText().toString());
        // The newest stored comment is last in the server's list, and it must carry the target id
        // and type from the intent.
        JSONObject stored = serverComments().getJSONObject(serverComments().size() - 1);
        assertEquals(101, stored.getIntValue("targetId"));
        assertEquals(1, stored.getIntValue("targetType"));
    }

    @Test
    public void emptyTextOrNoLoginPostsNothing() throws Exception {
        DBUser user = new DBUser();
        user.setId(7);
        TokenUtils.updateUser(user);
        AllCommentActivity activity = open(301, 4);
        // The server's comment count is taken now so the end of the test can show that nothing was
        // posted.
        int before = serverComments().size();
        activity.findViewById(R.id.send).performClick();
        // The empty-text check is made while a user is still signed in, so it cannot be the
        // missing login that stops the post.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // With no user signed in, the send button opens GateActivity instead of posting.
        TokenUtils.logout();
        ((TextView) activity.findViewById(R.id.edittext)).setText("写点什么");
        activity.findViewById(R.id.send).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.drabenia.ralmefen.hierarchy.gate.GateActivity", next.getComponent().getClassName());
        assertEquals(before, serverComments().size());
    }
}
