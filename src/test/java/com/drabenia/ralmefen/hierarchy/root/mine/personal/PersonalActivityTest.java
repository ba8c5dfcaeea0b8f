/*
 * Checks that the profile screen shows the stored member, with the city name read from the local
 * country table. It checks that the screen redraws from the stored user when it comes back to the
 * front, and that its buttons start the editor and the tracks screen.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDataActivity;
import com.drabenia.ralmefen.hierarchy.widget.LabelContainer;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private static String text(PersonalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheMemberAndLeadsToEditingAndTracks() {
        DBCountry city = new DBCountry();
        city.setId(330100);
        city.setName("杭州");
        // The country table is cleared and holds only this city, so the city part of the mix line
        // can come only from this row.
        LocalDBHelper.getInstance().truncate(DBCountry.class);
        LocalDBHelper.getInstance().write(DBCountry.class, city);
        DBUser user = JSON.parseObject(standIn.server.data().getJSONArray("members").getString(2), DBUser.class);
        TokenUtils.updateUser(user);

        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity activity = controller.get();
        assertEquals("小麦", text(activity, R.id.nickname));
        assertEquals("在路上", text(activity, R.id.sign));
        // The mix line joins city, decade and sex with " | ".
        assertEquals("杭州 | 80后 | 女", text(activity, R.id.mix));
        // The member's stored tags give two labels.
        assertEquals(2, ((LabelContainer) activity.findViewById(R.id.label_container)).getChildCount());

        activity.findViewById(R.id.edit_info).performClick();
        assertEquals(PersonalEditableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // What the editor stored shows when the profile comes back to the front.
        user.setNickName("麦子");
        // Tags are comma-terminated, so "徒步," makes one label.
        user.setTags("徒步,");
        TokenUtils.updateUser(user);
        // A pause and resume is what makes the screen read the stored user again.
        controller.pause().resume();
        assertEquals("麦子", text(activity, R.id.nickname));
        assertEquals(1, ((LabelContainer) activity.findViewById(R.id.label_container)).getChildCount());

        activity.findViewById(R.id.tracks).performClick();
        assertEquals(TrackDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
