/*
 * Checks that what one area of the app sends to the server shows up in another: a spot favourited
 * on its detail screen is listed and removed in the favourites, a trip recorded on the map appears
 * among the tracks by province, and a QQ member who renames himself signs in again under the new
 * name. The helpers read the server's data directly, and an @After clears Tracer's instance so
 * that one test's trip line does not carry into the next.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicSpotActivity;
import com.drabenia.ralmefen.hierarchy.root.map.track.Tracer;
import com.drabenia.ralmefen.hierarchy.root.map.track.TrackRecorder;
import com.drabenia.ralmefen.hierarchy.root.mine.favor.FavorActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.favor.FavorFragment;
import com.drabenia.ralmefen.hierarchy.root.mine.favor.JFavor;
import com.drabenia.ralmefen.hierarchy.root.mine.personal.PersonalEditableActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDataActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDetailActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDetailFragmentAdapter;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser.TrackData;
import com.drabenia.ralmefen.util.TokenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server is one server: what one area's calls store, another area's screens show. */
@RunWith(RobolectricTestRunner.class)
public class JoinedServerTest {

    @Rule
    public RunsLikeTheHost standIn = new RunsLikeTheHost();

    /** 阿岚 (id 8), a seeded member with one favourite area and one track, in 江苏. */
    private void logInAlan() {
        // The member at index 3 of the server's members is parsed into a DBUser and stored as the
        // signed-in user; its id, 8, is the one favourite() is asked about.
        TokenUtils.updateUser(JSON.parseObject(standIn.server.data().getJSONArray("members").getString(3), DBUser.class));
    }

    /**
     * Scans the favorites array for an entry with both ids; an empty array gives false.
     */
    private boolean favourite(int memberId, int targetId) {
        for (Object fav : standIn.server.data().getJSONArray("favorites").toArray()) {
            if (((JSONObject) fav).getIntValue("memberId") == memberId && ((JSONObject) fav).getIntValue("targetId") == targetId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSpotCollectedOnItsDetailScreenIsListedAndRemovedInMine() throws Exception {
        logInAlan();
        Intent intent = new Intent(AppContext.getInstance(), DetailScenicSpotActivity.class).putExtra("id", 10101).putExtra("type", 2);
        DetailScenicSpotActivity detail = Robolectric.buildActivity(DetailScenicSpotActivity.class, intent).setup().get();
        TextView collect = detail.findViewById(R.id.collect_amounts);
        // A filled collect count shows that the detail has loaded, so the tap comes after it.
        StandIn.waitFor(() -> collect.getText().length() > 0);
        collect.performClick();
        StandIn.waitFor(() -> favourite(8, 10101));

        FavorActivity favor = Robolectric.buildActivity(FavorActivity.class).setup().get();
        ViewPager pager = favor.findViewById(R.id.viewpager);
        // Page 1 of the favourites pager holds the spots; its fragment is taken from the adapter.
        FavorFragment spots = (FavorFragment) ((android.support.v13.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // The fragment's view may not exist yet, so the wait checks it before counting rows.
        StandIn.waitFor(() -> spots.getView() != null && ((ListView) spots.getView().findViewById(R.id.listview)).getCount() == 1);
        ListView list = spots.getView().findViewById(R.id.listview);
        assertEquals("断桥残雪", ((JFavor) list.getItemAtPosition(0)).getName());
        // The long press on the first row comes before the delete button; the wait then needs both
        // the server entry and the list row to be gone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        spots.getView().findViewById(R.id.delete).performClick();
        StandIn.waitFor(() -> !favourite(8, 10101) && list.getCount() == 0);
    }

    /** The map's line of the trip lives as long as the app: the next test starts a new one. */
    @After
    public void forgetTheTripsLine() throws Exception {
        // The field is private and static, so it is reached by reflection and set to null.
        Field tracer = Tracer.class.getDeclaredField("mInstance");
        tracer.setAccessible(true);
        tracer.set(null, null);
    }

    @Test
    public void aTripRecordedOnTheMapShowsInMineTracks() throws Exception {
        logInAlan();
        AMap map = new MapView(AppContext.getInstance()).getMap();
        // Five fixes 0.001 degrees apart in area 101, enough for the recorder to upload the trip.
        for (int i = 0; i < 5; i++) {
            TrackRecorder.getSingleton().recordLocation("杭州", 101, "西湖", 10101, "断桥残雪", new LatLng(30.2590 + i * 0.001, 120.1515), map);
        }
        StandIn.waitFor(() -> "提交足迹成功".equals(ShadowToast.getTextOfLatestToast()));

        TrackDataActivity provinces = Robolectric.buildActivity(TrackDataActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) provinces.findViewById(R.id.refresh_listview)).getRefreshableView();
        // The list is filled asynchronously, so the test waits until it holds more than seven
        // rows.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 7);
        int zhejiang = 0;
        // The walk skips rows that are not TrackData and stops at the row whose province name is
        // 浙江.
        while (!(list.getItemAtPosition(zhejiang) instanceof TrackData) || !"浙江".equals(((TrackData) list.getItemAtPosition(zhejiang)).getPname())) {
            zhejiang++;
        }
        // The province counts one track, the trip just uploaded.
        assertEquals(1, ((TrackData) list.getItemAtPosition(zhejiang)).getTrackCount());
        list.performItemClick(null, zhejiang, list.getAdapter().getItemId(zhejiang));

        // Tapping the province row started TrackDetailActivity, which is built from that intent.
        TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class, shadowOf(provinces).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // The wait needs the single page's fragment view to exist before its hotname label is
        // read.
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 1 && ((TrackDetailFragmentAdapter) pager.getAdapter()).getItem(0).getView() != null);
        TextView hotName = ((TrackDetailFragmentAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.hotname);
        assertEquals("西湖", hotName.getText().toString());
    }

    @Test
    public void aNewMemberEditsHisProfileAndSignsInUnderHisNewName() throws Exception {
        TokenUtils.logout();
        Context context = AppContext.getInstance();
        // The QQ account is written into ShareSDK's accounts preferences, so the QQ login button
        // signs in with it, its icon on the server.
        context.getSharedPreferences(ShareSDK.ACCOUNTS, Context.MODE_PRIVATE).edit().putString("QQ",
                "{\"userID\":\"qq-77\",\"nickname\":\"云游客\",\"icon\":\"" + standIn.server.host() + "files/qq-77.png\",\"gender\":\"m\"}").commit();
        GateActivity gate = Robolectric.buildActivity(GateActivity.class).setup().get();
        gate.findViewById(R.id.login_with_qq).performClick();
        StandIn.waitFor(() -> TokenUtils.isLogin());

        PersonalEditableActivity editor = Robolectric.buildActivity(PersonalEditableActivity.class).setup().get();
        ((TextView) editor.findViewById(R.id.nickname_edittext)).setText("云游四方");
        // Hiding the keyboard is what sends the edited nickname.
        editor.onKeyboardHidden();
        // The sign and nickname replies may come back in either order, so the server's record is awaited.
        StandIn.waitFor(() -> {
            JSONArray members = standIn.server.data().getJSONArray("members");
            for (int i = 0; i < members.size(); i++) {
                if ("云游四方".equals(members.getJSONObject(i).getString("nickName"))) {
                    return true;
                }
            }
            return false;
        });

        // Signing in again with the same QQ account now yields the nickname that the server
        // stored.
        TokenUtils.logout();
        gate = Robolectric.buildActivity(GateActivity.class).setup().get();
        gate.findViewById(R.id.login_with_qq).performClick();
        StandIn.waitFor(() -> TokenUtils.isLogin());
        assertEquals("云游四方", TokenUtils.user().getNickName());
    }
}
