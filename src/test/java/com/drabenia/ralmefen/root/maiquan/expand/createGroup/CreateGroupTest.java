/*
 * Walks CreateGroupActivity's checks in the order it applies them. With a name but no dates it
 * asks for dates, and with dates but no city it asks for a city. Once a city is picked it creates
 * the group on the server and opens CompleteSharedActivity with the new group's code.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.common.selectcity.SelectCityActivity;
import com.drabenia.ralmefen.root.maiquan.Circle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void memberCreatesAGroup() throws Exception {
        Circle.signIn(1, "山间行者");
        // Picked cities are kept in a static list on SelectCityActivity, which can outlive a
        // single test, so it is emptied first.
        SelectCityActivity.getSelectedCity().clear();
        CreateGroupActivity form = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        form.groupName.setText("千岛湖骑行");
        form.findViewById(R.id.complete).performClick();
        assertEquals("往返日期不可以为空!", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.date_range_layout).performClick();
        Circle.idle();
        DialogFragment picker = (DialogFragment) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Circle.idle();
        form.findViewById(R.id.complete).performClick();
        assertEquals("去往城市不可以为空!", ShadowToast.getTextOfLatestToast());

        // The city picker leaves its picks in its list.
        form.target.performClick();
        assertEquals(SelectCityActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The test adds the pick itself, as the city screen would, instead of running that screen.
        SelectCityActivity.getSelectedCity().add("杭州");
        form.findViewById(R.id.complete).performClick();

        JSONArray groups = standIn.server.data().getJSONObject("circle").getJSONArray("groups");
        // The server holds two groups beforehand, so the new group is the third, at index 2.
        StandIn.waitFor(() -> groups.size() == 3);
        JSONObject group = groups.getJSONObject(2);
        assertEquals("千岛湖骑行", group.getString("groupName"));
        assertEquals("1", group.getString("owner"));
        assertEquals("杭州", group.getString("toCitys"));
        StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent done = shadowOf(form).getNextStartedActivity();
        assertEquals(CompleteSharedActivity.class.getName(), done.getComponent().getClassName());
        // The code passed on is the group_code the server stored for the new group.
        assertEquals(group.getString("group_code"), done.getBundleExtra("Bundle").getString("groupcode"));
    }
}
