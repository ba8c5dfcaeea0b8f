/*
 * Tests group chat: the conversation list in MessageFragment, sending in ChatActivity, and the
 * GroupDetailActivity and GroupMemberActivity screens, seen by a member and by the owner. Members
 * are signed in with Circle.signIn using server seed ids, 1 as the owner of group 150001 and 2 as
 * its other member. Conversation rows come from locally saved messages. Group details, leaving and
 * dissolving go through the StandIn rule's server, whose data is checked after StandIn.waitFor.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.root.maiquan.Circle;
import com.drabenia.ralmefen.root.maiquan.messageFragment.MessageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds the intent ChatActivity reads: chatType 2, the group id under "userId" and the group
     * name under "group_name".
     */
    private static Intent chat(String groupId, String name) {
        Intent intent = new Intent();
        intent.putExtra("chatType", 2);
        intent.putExtra("userId", groupId);
        intent.putExtra("group_name", name);
        return intent;
    }

    @Test
    public void memberChatsInAGroupAndSeesItInTheMessages() throws Exception {
        Circle.signIn(1, "山间行者");
        // 湖边的风 wrote to the group before.
        Circle.arrive("2", "150001", "明早七点断桥见");

        MessageFragment messages = new MessageFragment();
        Circle.host(messages);
        ListView conversations = (ListView) messages.getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> conversations.getCount() == 1);
        Circle.layout(conversations);
        View row = conversations.getChildAt(0);
        assertEquals("西湖徒步团", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("明早七点断桥见", ((TextView) row.findViewById(R.id.recent)).getText().toString());
        // The badge shows 1 for the one arrived message.
        assertEquals("1", ((TextView) row.findViewById(R.id.amounts)).getText().toString());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chat("150001", "西湖徒步团")).setup().get();
        // The members' profiles name the senders once they are stored.
        StandIn.waitFor(() -> MemoryDBHelper.getInstance().all(DBMemberProfile.class).size() == 2);
        View screen = chat.findViewById(R.id.container);
        ((EditText) screen.findViewWithTag("input")).setText("收到，带上伞");
        screen.findViewWithTag("send").performClick();
        ListView lines = (ListView) screen.findViewWithTag("list");
        // Items are plain strings of sender and text, and the member's own line is labelled 我.
        assertEquals("湖边的风: 明早七点断桥见", lines.getItemAtPosition(0));
        assertEquals("我: 收到，带上伞", lines.getItemAtPosition(1));

        // onResume is called directly to make the list reload; each check asks the adapter for a
        // new row view, not the laid-out child.
        messages.onResume();
        StandIn.waitFor(() -> "收到，带上伞".equals(((TextView) conversations.getAdapter().getView(0, null, conversations)
                .findViewById(R.id.recent)).getText().toString()));
        View again = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("收到，带上伞", ((TextView) again.findViewById(R.id.recent)).getText().toString());
        // After the member has opened and written in the chat, the unread badge is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.amounts).getVisibility());

        screen.findViewWithTag("detail").performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("150001", detail.getStringExtra("groupId"));
    }

    /**
     * Member 2 sees the details with the leave label and no edit button. Leaving removes member 2
     * from the server's first group and then returns to RootActivity.
     */
    @Test
    public void memberReadsGroupDetailsAndLeaves() throws Exception {
        Circle.signIn(2, "湖边的风");
        Intent intent = new Intent().putExtra("groupId", "150001");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        StandIn.waitFor(() -> "西湖徒步团".equals(detail.groupName.getText().toString()));
        assertEquals("ID: XH2QK", detail.groupCode.getText().toString());
        assertEquals("2016年5月1日 - 2016年5月3日", detail.goBackDate.getText().toString());
        assertEquals("2人已经加入", detail.alreadJoinMember.getText().toString());
        assertEquals("退出该群", detail.exit.getText().toString());
        assertEquals(View.GONE, detail.edit.getVisibility());
        // The owner's picture comes first, then the others, then the add slot.
        assertEquals(3, detail.membersHeaderContainer.getChildCount());
        // There are three children, the owner, the other member and the add slot; the first
        // carries the owner's id as its tag.
        assertEquals("1", detail.membersHeaderContainer.getChildAt(0).getTag());

        detail.alreadJoinMember.performClick();
        Intent members = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
        // Both members are passed on to GroupMemberActivity as a parcelable list.
        assertEquals(2, members.getParcelableArrayListExtra("members").size());

        detail.exit.performClick();
        JSONObject group = (JSONObject) standIn.server.data().getJSONObject("circle").getJSONArray("groups").get(0);
        StandIn.waitFor(() -> !group.getJSONArray("members").contains(2));
        // The next screen is awaited separately, because it may start after the server change is
        // already visible.
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("com.drabenia.ralmefen.hierarchy.RootActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * In edit mode, tapping the owner's own row must not open the dialog.
     */
    @Test
    public void ownerEditingTheMembersCannotRemoveThemself() throws Exception {
        Circle.signIn(1, "山间行者");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("groupId", "150001")).setup().get();
        StandIn.waitFor(() -> "2人已经加入".equals(detail.alreadJoinMember.getText().toString()));
        detail.alreadJoinMember.performClick();
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        members.edit.performClick();
        // The owner's row comes first.
        Circle.tap(members.listView, 0);
        assertEquals(false, members.dialog.isShowing());
    }

    /**
     * The owner sees the dissolve label and the edit button; dissolving removes group 150001 from
     * the server and leaves only 150002.
     */
    @Test
    public void ownerDissolvesTheGroup() throws Exception {
        Circle.signIn(1, "山间行者");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("groupId", "150001")).setup().get();
        StandIn.waitFor(() -> "解散该群".equals(detail.exit.getText().toString()));
        assertEquals(View.VISIBLE, detail.edit.getVisibility());
        detail.exit.performClick();
        StandIn.waitFor(() -> standIn.server.data().getJSONObject("circle").getJSONArray("groups").size() == 1);
        assertEquals("150002", standIn.server.data().getJSONObject("circle").getJSONArray("groups").getJSONObject(0).getString("groupid"));
    }
}
