/*
 * Drives the profile editor through each of its pickers: sex, age, region and labels, then the
 * avatar photo, and finally the sign and nickname fields. Each picker is built from the intent the
 * editor started, and its result is handed back with receiveResult. The test then waits until the
 * member's record on the server, and where checked the stored user, holds the new value. open
 * stores the started intent that giveBack returns with, so each giveBack must follow the open of
 * the same picker.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.PhotoSelectorActivity;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.widget.LabelContainer;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalEditableActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private PersonalEditableActivity editor;
    /**
     * The intent of the last picker opened. It goes back with the result so the editor can match
     * the result to its request.
     */
    private Intent started;

    private JSONObject member() {
        // The live record of member 2 in the server data, read again on each call so that waits
        // see the server's updates.
        return (JSONObject) standIn.server.data().getJSONArray("members").get(2);
    }

    /**
     * Provinces here use level 2 with pid 0. Cities use level 3 with their province's id as pid.
     */
    private static DBCountry region(int id, int pid, String name, int level) {
        DBCountry country = new DBCountry();
        country.setId(id);
        country.setPid(pid);
        country.setName(name);
        country.setLevel(level);
        return country;
    }

    /** Taps the view of the editor, opens the picker it starts and returns the picker once it is up. */
    private <T extends Activity> T open(int view, Class<T> picker) {
        editor.findViewById(view).performClick();
        started = shadowOf(editor).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(picker, started).setup().get();
    }

    /** Hands the picker's result to the editor, as the system does when the picker closes. */
    private void giveBack(Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // A picker must have finished itself before its result is handed over.
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void pick(ListView list, int position) throws Exception {
        // Rows may load after the picker opens, so the tap waits until the list has a row at the
        // position.
        StandIn.waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
    }

    @Test
    public void eachEditorReturnsItsValueAndTheChangeIsSentAtOnce() throws Exception {
        LocalDBHelper db = LocalDBHelper.getInstance();
        // Only these four regions exist, which fixes the order of what the region picker lists.
        db.truncate(DBCountry.class);
        db.write(DBCountry.class, Arrays.asList(region(32, 0, "江苏", 2), region(33, 0, "浙江", 2),
                region(330100, 33, "杭州", 3), region(330200, 33, "宁波", 3)));
        // Parsing the record's JSON text gives the stored user its own object, apart from the
        // server's record.
        TokenUtils.updateUser(JSON.parseObject(member().toJSONString(), DBUser.class));
        editor = Robolectric.buildActivity(PersonalEditableActivity.class).setup().get();
        assertEquals("杭州", ((TextView) editor.findViewById(R.id.city)).getText().toString());
        assertEquals("女", ((TextView) editor.findViewById(R.id.sex)).getText().toString());

        SelectSexActivity sex = open(R.id.sex, SelectSexActivity.class);
        pick((ListView) sex.findViewById(R.id.listview), 0);
        giveBack(sex);
        assertEquals("男", ((TextView) editor.findViewById(R.id.sex)).getText().toString());
        // Row 0 is 男. It is sent as sex "0" and also written to the stored user.
        StandIn.waitFor(() -> "0".equals(member().getString("sex")) && "0".equals(TokenUtils.user().getSex()));

        SelectAgeActivity age = open(R.id.age, SelectAgeActivity.class);
        // Row 4 of the age list is the one that comes back as "90后".
        pick((ListView) age.findViewById(R.id.listview), 4);
        giveBack(age);
        StandIn.waitFor(() -> "90后".equals(member().getString("decade")));
        assertEquals("90后", ((TextView) editor.findViewById(R.id.age)).getText().toString());

        // The region picker goes down a level (浙江's cities) before it returns a city.
        SelectAddressActivity address = open(R.id.city, SelectAddressActivity.class);
        ListView regions = (ListView) address.findViewById(R.id.listview);
        // Position 1 is 浙江, the second province. The picker then lists its cities, where position
        // 1 is 宁波, area 330200.
        pick(regions, 1);
        assertEquals("宁波", ((DBCountry) regions.getAdapter().getItem(1)).getName());
        pick(regions, 1);
        giveBack(address);
        StandIn.waitFor(() -> member().getIntValue("areaId") == 330200);
        assertEquals("宁波", ((TextView) editor.findViewById(R.id.city)).getText().toString());

        // The chooser shows the server's labels with mine chosen; one more is chosen and one dropped.
        PersonalLabelChooseActivity labels = open(R.id.append, PersonalLabelChooseActivity.class);
        LabelContainer chips = (LabelContainer) labels.findViewById(R.id.label_container);
        StandIn.waitFor(() -> chips.getChildCount() == 8);
        // The counter starts at 2 because the member's two labels are already chosen among the
        // eight offered.
        assertEquals("2 / 5", ((TextView) labels.findViewById(R.id.amounts)).getText().toString());
        chips.getChildAt(0).performClick();
        // Tapping two chips drops one of the member's labels and chooses a new one, leaving 徒步 and
        // 美食.
        chips.getChildAt(2).performClick();
        labels.findViewById(R.id.submit).performClick();
        giveBack(labels);
        StandIn.waitFor(() -> member().getString("tags").contains("美食,"));
        // Matching the length of "徒步,美食," together with both contains checks allows exactly these
        // two labels, in either order.
        assertEquals("徒步,美食,".length(), member().getString("tags").length());
        assertTrue(member().getString("tags").contains("徒步,"));
        // Two labels and the add button
        assertEquals(3, ((LabelContainer) editor.findViewById(R.id.label_container)).getChildCount());

        // A picked photo is uploaded as the avatar.
        editor.findViewById(R.id.header).performClick();
        Intent photo = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), photo.getComponent().getClassName());
        // The picked photo is a three-byte file, so the upload can be compared byte for byte.
        File file = new File(editor.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{9, 8, 7});
        }
        shadowOf(editor).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(file)));
        StandIn.waitFor(() -> member().getString("midImg").contains("headPic"));
        // The server keeps the upload under the path it stores in midImg. The stored user gets the
        // host followed by that path.
        assertArrayEquals(new byte[]{9, 8, 7}, (byte[]) standIn.server.data().getJSONObject("uploads").get(member().getString("midImg")));
        StandIn.waitFor(() -> TokenUtils.user().getMidImg().equals(standIn.server.host() + member().getString("midImg")));

        // Sign and nickname go up when the keyboard closes.
        ((EditText) editor.findViewById(R.id.sign_edittext)).setText("看山看水");
        ((EditText) editor.findViewById(R.id.nickname_edittext)).setText("麦子");
        // Hiding the keyboard is what sends both edited fields to the server.
        editor.onKeyboardHidden();
        // The two replies may come back in either order, so the server's record is what is checked.
        StandIn.waitFor(() -> "看山看水".equals(member().getString("sign")) && "麦子".equals(member().getString("nickName")));
    }
}
