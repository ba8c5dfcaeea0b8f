/*
 * Checks HotspotFiltrateActivity's list of scenic spots for the located city. Each test first
 * writes Area rows through LocalDBHelper and ORMLite, the cities the screen is expected to look
 * up, then waits until spots from standIn.server fill the list. The first test uses the default
 * city, reads the rows and opens a spot from its picture. The second opens the screen for one
 * city, destroys it, changes the stored located city, and expects the next opening to list the new
 * city's spots.
 */
package com.drabenia.ralmefen.ui.activity.filtrate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicSpotActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.table.TableUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotspotFiltrateActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theSpotsOfTheLocatedCityAreListedAndAPictureOpensTheSpot() throws Exception {
        // The area table, as the area sync leaves it: the located city defaults to 杭州.
        LocalDBHelper db = LocalDBHelper.getInstance();
        TableUtils.createTableIfNotExists(db.getConnectionSource(), Area.class);
        Area hangzhou = new Area();
        hangzhou.setId(3301);
        hangzhou.setName("杭州");
        hangzhou.setLevel(3);
        // createOrUpdate writes by id, so repeating it leaves one row for 3301.
        db.getTable(Area.class).createOrUpdate(hangzhou);

        HotspotFiltrateActivity activity = Robolectric.buildActivity(HotspotFiltrateActivity.class).setup().get();
        // The test expects the filtrate_layout bar to be hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.filtrate_layout).getVisibility());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_listview)).getRefreshableView();
        // The wrapped adapter's count leaves out the list's header views; 3 is the number of spots
        // expected for 杭州.
        StandIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);

        ListAdapter spots = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // getView with a null convertView inflates a fresh row, enough to read its texts and click
        // its picture without laying out the list.
        View first = spots.getView(0, null, list);
        assertEquals("断桥残雪", ((TextView) first.findViewById(R.id.place_title)).getText().toString());
        assertEquals("雷峰塔", ((TextView) spots.getView(2, null, list).findViewById(R.id.place_title)).getText().toString());

        first.findViewById(R.id.item_biglogo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailScenicSpotActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra returns the default 0 when an extra is missing, so a missing id or type
        // fails these asserts.
        assertEquals(10101, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("type", 0));

        activity.actionBarHelper.leftParent.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondOpeningListsTheSpotsOfTheCityLocatedSince() throws Exception {
        LocalDBHelper db = LocalDBHelper.getInstance();
        TableUtils.createTableIfNotExists(db.getConnectionSource(), Area.class);
        // Both names are ones later stored under USER_LOCATE_CITY, so the located city always
        // names a row written here.
        for (Object[] city : new Object[][]{{1101, "北京"}, {3301, "杭州"}}) {
            Area area = new Area();
            area.setId((Integer) city[0]);
            area.setName((String) city[1]);
            area.setLevel(3);
            db.getTable(Area.class).createOrUpdate(area);
        }
        SharedPreferences located = AppContext.getInstance().getLocationPreference();
        // commit writes synchronously, so the activity built next reads the new city.
        located.edit().putString("USER_LOCATE_CITY", "北京").commit();
        ActivityController<HotspotFiltrateActivity> beijing = Robolectric.buildActivity(HotspotFiltrateActivity.class).setup();
        ListView list = ((PullToRefreshListView) beijing.get().findViewById(R.id.refresh_listview)).getRefreshableView();
        // 北京 is expected to have one spot, which tells this list apart from the three spots of 杭州
        // later.
        StandIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // The first screen goes through pause, stop and destroy, as leaving it would, before the
        // located city changes.
        beijing.pause().stop().destroy();

        located.edit().putString("USER_LOCATE_CITY", "杭州").commit();
        HotspotFiltrateActivity hangzhou = Robolectric.buildActivity(HotspotFiltrateActivity.class).setup().get();
        ListView again = ((PullToRefreshListView) hangzhou.findViewById(R.id.refresh_listview)).getRefreshableView();
        ListAdapter spots = ((HeaderViewListAdapter) again.getAdapter()).getWrappedAdapter();
        // The adapter is read before waiting, which holds only if the list keeps this wrapped
        // adapter while it fills.
        StandIn.waitFor(() -> spots.getCount() == 3);
        assertEquals("断桥残雪", ((TextView) spots.getView(0, null, again).findViewById(R.id.place_title)).getText().toString());
    }
}
