/*
 * Tests the circle tab of the main screen (MaiquanFragment) through the Circle helpers. It covers
 * what a signed-out member sees, the groups and followed-areas lists of a signed-in member,
 * joining a group by its code, the unread count on the tab button and the nearby areas screen.
 * Each test signs in or out through TokenUtils before opening the tab. Server effects are read
 * from the StandIn rule's server data under its "circle" object, and asynchronous loads are
 * awaited with StandIn.waitFor.
 */
package com.drabenia.ralmefen.root.maiquan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.widget.RadioButtonTip;
import com.drabenia.ralmefen.root.maiquan.chat.ChatActivity;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.AddAttentionScenicActivity;
import com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.nearby.NearbyFragment;
import com.drabenia.ralmefen.util.TokenUtils;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiquanFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Selects the pager page and idles the main looper so the page's fragment has a view before
     * its list is fetched; in these tests page 1 holds the joined groups and page 2 the followed
     * areas.
     */
    private ListView list(MaiquanFragment tab, int page) throws Exception {
        tab.viewPager.setCurrentItem(page);
        Circle.idle();
        return (ListView) tab.fragmentPagerAdapter.getItem(page).getView().findViewById(R.id.listview);
    }

    @Test
    public void signedOutMemberIsAskedToSignIn() throws Exception {
        TokenUtils.logout();
        MaiquanFragment tab = Circle.tab();
        Activity host = tab.getActivity();

        // While signed out, the add button is hidden, yet the tab still shows three tabs, the
        // first titled 消息.
        assertEquals(View.GONE, tab.operateButton.getVisibility());
        assertEquals(3, tab.tabLayout.getTabCount());
        assertEquals("消息", tab.tabLayout.getTabAt(0).getText());
        View message = tab.fragmentPagerAdapter.getItem(0).getView();
        assertEquals(View.VISIBLE, message.findViewById(R.id.unlogin_layout).getVisibility());

        message.findViewById(R.id.login).performClick();
        // The sign-in screen is started for a result, so it is read with
        // getNextStartedActivityForResult and not getNextStartedActivity.
        Intent next = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(GateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInMemberSeesGroupsAndFollowedAreasAndItsMenu() throws Exception {
        Circle.signIn(1, "山间行者");
        MaiquanFragment tab = Circle.tab();
        Activity host = tab.getActivity();
        assertEquals(View.VISIBLE, tab.operateButton.getVisibility());
        // The add button shows whole above the tab bar.
        int[] button = new int[2], tabs = new int[2];
        // In window coordinates, the button's top must be below the window's top and its bottom no
        // lower than the top of the bottom tab bar.
        tab.operateButton.getLocationInWindow(button);
        host.findViewById(R.id.bottom_menu_rg).getLocationInWindow(tabs);
        assertTrue(button[1] > 0 && button[1] + tab.operateButton.getHeight() <= tabs[1]);

        ListView groups = list(tab, 1);
        StandIn.waitFor(() -> groups.getAdapter().getCount() == 1);
        // Laying the list out creates its row views, so getChildAt returns them.
        Circle.layout(groups);
        assertEquals("西湖徒步团", ((TextView) groups.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ListView areas = list(tab, 2);
        StandIn.waitFor(() -> areas.getAdapter().getCount() == 2);
        Circle.layout(areas);
        // Row 0 of the areas list is a plain TextView province header, and row 1 is a followed
        // area under it.
        assertEquals("浙江", ((TextView) areas.getChildAt(0)).getText().toString());
        assertEquals("西湖", ((TextView) areas.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // A followed area opens the chat of its group.
        Circle.tap(areas, 1);
        // Tapping the area opens ChatActivity with the group's id, 190101, as the userId extra.
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("190101", chat.getStringExtra("userId"));

        // The add button reveals the follow-area option, which opens AddAttentionScenicActivity.
        tab.operateButton.performClick();
        assertEquals(View.VISIBLE, tab.attentionScenicLayout.getVisibility());
        tab.attentionScenicText.performClick();
        assertEquals(AddAttentionScenicActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnAProvinceHeaderOffersNothing() throws Exception {
        Circle.signIn(1, "山间行者");
        MaiquanFragment tab = Circle.tab();
        ListView areas = list(tab, 2);
        StandIn.waitFor(() -> areas.getAdapter().getCount() == 2);
        Circle.layout(areas);

        View header = areas.getChildAt(0);
        assertEquals("浙江", ((TextView) header).getText().toString());
        // The long-click listener is called directly on the header row and must return false, so
        // the press is not consumed.
        assertTrue(!areas.getOnItemLongClickListener().onItemLongClick(areas, header, 0, areas.getItemIdAtPosition(0)));
    }

    /**
     * A four-character code is refused with a toast and an unknown five-character code shows the
     * tip. A valid code joins the group, closes the dialog and adds member 1 to the server's
     * second group.
     */
    @Test
    public void memberJoinsAGroupByItsId() throws Exception {
        Circle.signIn(1, "山间行者");
        MaiquanFragment tab = Circle.tab();
        tab.operateButton.performClick();
        tab.attentionGroupButton.performClick();
        assertTrue(tab.dialog.isShowing());

        EditText code = tab.editText;
        code.setText("bj5t");
        tab.join.performClick();
        assertEquals("请输入完整的群ID", ShadowToast.getTextOfLatestToast());
        // The code is shown one character per box: index 1 holds "J" for the input "bj5t", so the
        // box shows the character in upper case.
        assertEquals("J", tab.textViews[1].getText().toString());

        code.setText("ZZZZZ");
        tab.join.performClick();
        StandIn.waitFor(() -> tab.tip.getVisibility() == View.VISIBLE);

        code.setText("bj5tr");
        tab.join.performClick();
        StandIn.waitFor(() -> "已加入京城看古建".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!tab.dialog.isShowing());
        JSONObject group = (JSONObject) standIn.server.data().getJSONObject("circle").getJSONArray("groups").get(1);
        assertTrue(group.getJSONArray("members").contains(1));
        ListView groups = list(tab, 1);
        // refreshFragment(1) reloads the groups page so the joined group appears as a second row.
        tab.fragmentPagerAdapter.refreshFragment(1);
        StandIn.waitFor(() -> groups.getAdapter().getCount() == 2);
    }

    @Test
    public void theCircleTabCountsTheUnreadMessages() throws Exception {
        Circle.signIn(1, "山间行者");
        // One unread group message is saved locally before the tab is built; the tab button's
        // private unreadMessageAmounts field, read by reflection, must count it.
        Circle.arrive("2", "150001", "明早七点断桥见");

        RadioButtonTip circle = (RadioButtonTip) Circle.tab().getActivity().findViewById(R.id.group_tab);
        assertEquals(1, (int) ReflectionHelpers.getField(circle, "unreadMessageAmounts"));
    }

    @Test
    public void nearbyListsTheAreasByDistanceFromThePerson() throws Exception {
        Circle.signIn(1, "山间行者");
        // Stores the person's position as strings under AMapLocationClient.SETTING before the tab
        // opens, so the nearby list measures distances from it.
        AppContext.getInstance().getSharedPreferences(AMapLocationClient.SETTING, Context.MODE_PRIVATE).edit()
                .putString("latitude", "30.25").putString("longitude", "120.14").commit();
        MaiquanFragment tab = Circle.tab();

        tab.operateButton.performClick();
        tab.attentionScenicText.performClick();
        // Robolectric records started activities without launching them, so the screen is built
        // from the recorded intent.
        Activity screen = Robolectric.buildActivity(AddAttentionScenicActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        Circle.idle();
        Fragment nearby = null;
        // Keeps the last NearbyFragment among the screen's fragments; if none matches, nearby
        // stays null.
        for (Fragment page : screen.getFragmentManager().getFragments()) {
            nearby = page instanceof NearbyFragment ? page : nearby;
        }
        ListView list = (ListView) nearby.getView().findViewById(R.id.city_listview);
        StandIn.waitFor(() -> list.getCount() == 5);
        Circle.layout(list);
        // Rows are in order of increasing distance; the nearest is given in metres, the rest in
        // km.
        String[] rows = {"西湖 887m", "灵隐寺 3km", "天一阁 141km", "故宫 1127km", "颐和园 1139km"};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.scenic)).getText() + " " + ((TextView) row.findViewById(R.id.desc)).getText());
        }
    }
}
