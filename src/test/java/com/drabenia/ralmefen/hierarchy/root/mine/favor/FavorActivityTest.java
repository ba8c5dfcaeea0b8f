/*
 * Checks the favourites screen, whose ViewPager holds one FavorFragment per kind: scenic areas at
 * 0, spots at 1 and travels at 2. Each tab's list is filled from the server for the signed-in
 * member, id 7. The tests open rows, select rows by long press or select-all, delete them, and
 * wait until both the list and the member's count of favourites on the server have changed. The
 * pager field must be set before the tab, list and item helpers are used.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.favor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailArticleActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicAreaActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.MineFragment;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavorActivityTest {

    @Rule
    public RunsLikeTheHost standIn = new RunsLikeTheHost();

    private ViewPager pager;

    private View tab(int position) {
        // The fragment has no view until the pager has created it, so the tests wait for a
        // non-null tab before reading its list.
        return ((FavorFragment) ((android.support.v13.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position)).getView();
    }

    private ListView list(int position) {
        return (ListView) tab(position).findViewById(R.id.listview);
    }

    private JFavor item(int tab, int position) {
        return (JFavor) list(tab).getAdapter().getItem(position);
    }

    private int favorites() {
        int count = 0;
        // Only favourites whose memberId is 7, the signed-in member, are counted, so the count
        // shows deletes reaching the server.
        for (Object favorite : standIn.server.data().getJSONArray("favorites").toArray()) {
            count += ((JSONObject) favorite).getIntValue("memberId") == 7 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void favouritesAreListedByKindAndTheCheckedOnesDeleted() throws Exception {
        TokenUtils.updateUser(JSON.parseObject(standIn.server.data().getJSONArray("members").getString(2), DBUser.class));
        FavorActivity activity = Robolectric.buildActivity(FavorActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Waits until the travels tab exists and the first two tabs each list two favourites.
        StandIn.waitFor(() -> tab(1) != null && list(0).getAdapter().getCount() == 2 && list(1).getAdapter().getCount() == 2);
        assertEquals("西湖风景区", item(0, 0).getName());
        assertEquals("断桥残雪", item(1, 0).getName());

        ListView areas = list(0);
        // Tapping the second area opens its detail screen with the favourite's id, 201, as the
        // "id" extra.
        areas.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailScenicAreaActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("id", 0));

        // A long press starts selecting with the pressed row; taps then toggle rows.
        areas.getOnItemLongClickListener().onItemLongClick(areas, null, 0, 0);
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.check_layout).getVisibility());
        areas.performItemClick(null, 1, 1);
        // The second tap undoes the first, so only the long-pressed row 0 remains checked.
        areas.performItemClick(null, 1, 1);
        assertTrue(item(0, 0).checked && !item(0, 1).checked);
        tab(0).findViewById(R.id.delete).performClick();
        // After the delete, the member has 4 favourites on the server and one area remains in the
        // list.
        StandIn.waitFor(() -> favorites() == 4 && list(0).getAdapter().getCount() == 1);
        assertEquals("故宫博物院", item(0, 0).getName());

        ListView spots = list(1);
        spots.getOnItemLongClickListener().onItemLongClick(spots, null, 1, 1);
        ((CheckBox) tab(1).findViewById(R.id.all_select)).setChecked(true);
        tab(1).findViewById(R.id.delete).performClick();
        StandIn.waitFor(() -> favorites() == 2 && list(1).getAdapter().getCount() == 0);
    }

    @Test
    public void travelsFavouritedInDiscoverAreListedOpenedAndRemoved() throws Exception {
        TokenUtils.updateUser(JSON.parseObject(standIn.server.data().getJSONArray("members").getString(2), DBUser.class));
        // Here favourites are reached from the Mine tab of the running main screen, and follow
        // returns each screen that was started.
        RootActivity root = standIn.start();
        root.findViewById(R.id.mine_tab).performClick();
        shadowOf(getMainLooper()).idle();
        root.getFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView().findViewById(R.id.favor).performClick();
        FavorActivity favor = standIn.follow();
        pager = (ViewPager) favor.findViewById(R.id.viewpager);
        StandIn.waitFor(() -> tab(2) != null && list(2).getAdapter().getCount() == 1);
        assertEquals("西湖一日慢行", item(2, 0).getName());

        list(2).performItemClick(null, 0, 0);
        DetailArticleActivity article = standIn.follow();
        // Opening the travel passes its id, 301, to the article screen, which then loads the
        // travel's title.
        assertEquals(301, article.getIntent().getIntExtra("id", 0));
        StandIn.waitFor(() -> "西湖一日慢行".equals(((TextView) article.findViewById(R.id.title)).getText().toString()));
        standIn.back();

        ListView travels = list(2);
        travels.getOnItemLongClickListener().onItemLongClick(travels, null, 0, 0);
        tab(2).findViewById(R.id.delete).performClick();
        // One long-pressed travel deleted leaves the member with 4 favourites and an empty travels
        // tab.
        StandIn.waitFor(() -> favorites() == 4 && list(2).getAdapter().getCount() == 0);
    }
}
