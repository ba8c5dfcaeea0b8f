/*
 * Drives the member's track screens under Robolectric: TrackDataActivity lists the signed-in
 * member's provinces, and a province row opens TrackDetailActivity, whose ViewPager holds one page
 * per track. Every test signs in the third entry of the server data's members array through
 * TokenUtils. The screens are either built directly or reached by tapping through the Mine tab.
 * Edits made on a page (rename on focus loss, delete, share) are checked on screen and in the
 * server data, where track() finds a track by its id. Loads are asynchronous, so each step that
 * waits on the server goes through StandIn.waitFor before asserting.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.mine.MineFragment;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Tracks;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser.TrackData;
import com.drabenia.ralmefen.oplatform.ShareActivity;
import com.drabenia.ralmefen.util.TokenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {

    /**
     * Supplies the server whose data() the tests inspect after each action, and start() and
     * follow() for opening the main screen and the next started activity.
     */
    @Rule
    public RunsLikeTheHost standIn = new RunsLikeTheHost();

    /**
     * Scans the server's tracks array for the entry with this integer id, so assertions see the
     * server-side state after an edit; it returns null when no id matches, and callers call
     * getString on the result without a null check.
     */
    private JSONObject track(int id) {
        for (Object track : standIn.server.data().getJSONArray("tracks")) {
            if (((JSONObject) track).getIntValue("id") == id) {
                return (JSONObject) track;
            }
        }
        return null;
    }

    /** The list position of a province's row. */
    private static int row(ListView list, String province) {
        // Items that are not TrackData are skipped by the instanceof check; a province that is
        // absent fails the test with its name as the message.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TrackData && province.equals(((TrackData) adapter.getItem(i)).getPname())) {
                return i;
            }
        }
        throw new AssertionError(province);
    }

    private static View page(ViewPager pager) {
        // The current page's fragment view is null until that fragment has created it, which is
        // why the waits below also require page(pager) != null.
        return ((TrackDetailFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Signs in the member with tracks and opens 浙江's tracks from the Mine tab. */
    private TrackDetailActivity openZhejiangFromTheMineTab() throws Exception {
        // Index 2 of the members array is parsed into a DBUser, the same member the first test
        // signs in directly.
        TokenUtils.updateUser(JSON.parseObject(standIn.server.data().getJSONArray("members").getString(2), DBUser.class));
        RootActivity root = standIn.start();
        root.findViewById(R.id.mine_tab).performClick();
        // Runs the pending main-looper tasks so the tab switch completes and MineFragment is
        // attached before it is looked up by its class-name tag.
        shadowOf(getMainLooper()).idle();
        root.getFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView().findViewById(R.id.track).performClick();
        TrackDataActivity provinces = standIn.follow();
        ListView list = ((PullToRefreshListView) provinces.findViewById(R.id.refresh_listview)).getRefreshableView();
        // Row lookups only start once the adapter holds more than eight items.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 8);
        // row() is evaluated twice, once for the position and once for the id; the click starts
        // TrackDetailActivity, which follow() returns.
        list.performItemClick(null, row(list, "浙江"), list.getAdapter().getItemId(row(list, "浙江")));
        return standIn.follow();
    }

    /**
     * Builds the province list directly and checks one province's track count and picture. Tapping
     * 江苏 must start nothing, and tapping 浙江 must start the detail screen with the province as an
     * extra. That detail screen is then paused and resumed, and its two tracks are renamed and
     * deleted in turn.
     */
    @Test
    public void tracksByProvinceCanBeRenamedAndDeleted() throws Exception {
        TokenUtils.updateUser(JSON.parseObject(standIn.server.data().getJSONArray("members").getString(2), DBUser.class));
        TrackDataActivity provinces = Robolectric.buildActivity(TrackDataActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) provinces.findViewById(R.id.refresh_listview)).getRefreshableView();
        // The seven provinces, and 云南, which has no picture.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 8);
        int zhejiang = row(list, "浙江");
        // The asserted count of 2 matches the two pager pages waited for below.
        assertEquals(2, ((TrackData) list.getAdapter().getItem(zhejiang)).getTrackCount());
        assertEquals(0, ((TrackData) list.getAdapter().getItem(row(list, "云南"))).getRes());

        list.performItemClick(null, row(list, "江苏"), list.getAdapter().getItemId(row(list, "江苏")));
        // No activity is started for 江苏, so a province row does not always lead to the detail
        // screen.
        assertNull(shadowOf(provinces).getNextStartedActivity());
        list.performItemClick(null, zhejiang, list.getAdapter().getItemId(zhejiang));
        Intent intent = shadowOf(provinces).getNextStartedActivity();
        assertEquals("浙江", intent.getStringExtra("province"));

        ActivityController<TrackDetailActivity> controller = Robolectric.buildActivity(TrackDetailActivity.class, intent).setup();
        TrackDetailActivity detail = controller.get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 2 && page(pager) != null);
        // Back from another screen, the list is fetched again but its pages are not added twice.
        TrackDetailFragmentAdapter pages = (TrackDetailFragmentAdapter) pager.getAdapter();
        // Keeps the first page fragment so that the wait after resume can tell when the adapter's
        // content has been replaced.
        Object first = pages.getItem(0);
        controller.pause().resume();
        // The wait ends when the adapter has either a different count or a new first fragment,
        // that is, once the refetch has landed; the count of exactly 2 afterwards shows that the
        // pages were replaced and not appended.
        StandIn.waitFor(() -> (pages.getCount() != 2 || pages.getItem(0) != first) && page(pager) != null);
        assertEquals(2, pages.getCount());
        // The header date belongs to the shown track, 302 here; the third test shows it changing
        // to 2016-05-01 once this track is deleted.
        assertEquals("2016-05-02", ((TextView) detail.findViewById(R.id.create_date)).getText().toString());
        assertEquals("灵隐寺", ((TextView) page(pager).findViewById(R.id.hotname)).getText().toString());

        EditText title = (EditText) page(pager).findViewById(R.id.track_title);
        // The rename is saved by clearing focus after setText, so the save is expected to happen
        // when the title loses focus.
        title.requestFocus();
        title.setText("灵隐寺晨游");
        title.clearFocus();
        StandIn.waitFor(() -> "灵隐寺晨游".equals(track(302).getString("name")));

        page(pager).findViewById(R.id.delete).performClick();
        // The page goes away at once, before the server answers; on the server the track is not
        // removed but gets status "1".
        assertEquals(1, pager.getAdapter().getCount());
        StandIn.waitFor(() -> "1".equals(track(302).getString("status")) && page(pager) != null);
        assertEquals("西湖风景名胜区", ((TextView) page(pager).findViewById(R.id.hotname)).getText().toString());
        page(pager).findViewById(R.id.delete).performClick();
        // Deleting the last remaining page finishes the detail activity.
        assertTrue(detail.isFinishing());
        StandIn.waitFor(() -> "1".equals(track(301).getString("status")));
    }

    @Test
    public void aRenamedTrackIsSharedUnderItsNewName() throws Exception {
        TrackDetailActivity detail = openZhejiangFromTheMineTab();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 2 && page(pager) != null);

        EditText title = (EditText) page(pager).findViewById(R.id.track_title);
        title.requestFocus();
        title.setText("灵隐寺晨游");
        title.clearFocus();
        // The Tracks object comes from the page fragment's "tracks" argument; the wait below
        // relies on the rename updating this same object in place.
        Tracks shown = (Tracks) ((TrackDetailFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getArguments().getSerializable("tracks");
        StandIn.waitFor(() -> "灵隐寺晨游".equals(shown.getName()));
        page(pager).findViewById(R.id.share).performClick();
        ShareActivity share = standIn.follow();
        assertEquals("灵隐寺晨游", share.getIntent().getStringExtra("shareTitle"));
        assertEquals("灵隐寺晨游", track(302).getString("name"));
    }

    /**
     * Once the first track is deleted, the pager drops to one page and the header shows the
     * remaining track's date.
     */
    @Test
    public void deletingTheShownTrackShowsTheNextOnesDate() throws Exception {
        TrackDetailActivity detail = openZhejiangFromTheMineTab();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 2 && page(pager) != null);
        assertEquals("2016-05-02", ((TextView) detail.findViewById(R.id.create_date)).getText().toString());

        page(pager).findViewById(R.id.delete).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("2016-05-01", ((TextView) detail.findViewById(R.id.create_date)).getText().toString());
        StandIn.waitFor(() -> "1".equals(track(302).getString("status")));
    }
}
