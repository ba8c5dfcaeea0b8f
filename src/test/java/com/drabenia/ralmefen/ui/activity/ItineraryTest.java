/*
 * Drives the itinerary screens against standIn.server: the list fragment loads three lines, and a
 * tap starts ItineraryDetailActivity with the chosen Itinerary, whose detail then fills in from
 * the server. On the detail, place_btn4 adds or removes a targetType 3 favourite for a signed-in
 * member and sends a guest to GateActivity. Other buttons open the picture pager and the comment
 * list. Sign-in goes through TokenUtils, which the tests set or clear themselves.
 */
package com.drabenia.ralmefen.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.discover.scanImage.ImagesPagerActivity;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.ItineraryListFragment;
import com.drabenia.ralmefen.util.TokenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The favourites of lines (targetType 3) in the server's favourite list. */
    private JSONArray serverFavs() {
        JSONArray favs = new JSONArray();
        // Filters afresh on each call, so every assertion sees the server's current favourites.
        // getIntValue gives 0 for a missing targetType, so such entries are left out.
        for (Object fav : standIn.server.data().getJSONArray("favorites")) {
            if (((JSONObject) fav).getIntValue("targetType") == 3) {
                favs.add(fav);
            }
        }
        return favs;
    }

    /**
     * Only the id is set and the screen must load the rest, which is why callers wait for the
     * title before asserting.
     */
    private ItineraryDetailActivity openDetail(int id) throws Exception {
        Itinerary itinerary = new Itinerary();
        itinerary.setId(id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Itinerary", itinerary);
        Intent intent = new Intent(AppContext.getInstance(), ItineraryDetailActivity.class).putExtra("Bundle", bundle);
        return Robolectric.buildActivity(ItineraryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theListOpensALineWhoseDetailShows() throws Exception {
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ItineraryListFragment()).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.refresh_listview)).getRefreshableView();
        // The wrapped adapter's count leaves out the pull-to-refresh header views and reaches 3
        // once the server's lines arrive.
        StandIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);

        // Click positions count header views, so the first line sits at getHeaderViewsCount();
        // with one header it is position 1.
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ItineraryDetailActivity.class.getName(), next.getComponent().getClassName());
        Itinerary chosen = (Itinerary) next.getBundleExtra("Bundle").getSerializable("Itinerary");
        assertEquals("西湖一日徒步", chosen.getName());

        // Robolectric only records the started intent, so the detail is built here by hand from
        // the chosen id.
        ItineraryDetailActivity detail = openDetail(chosen.getId());
        TextView title = detail.findViewById(R.id.header_main_title_tv);
        StandIn.waitFor(() -> "西湖一日徒步".equals(title.getText().toString()));
        assertEquals("山间行者", ((TextView) detail.findViewById(R.id.guide_name)).getText().toString());
        assertEquals("出发地：杭州", ((TextView) detail.findViewById(R.id.start_city_tv)).getText().toString());

        detail.findViewById(R.id.place_btn1).performClick();
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagesPagerActivity.class.getName(), pictures.getComponent().getClassName());
        // Index 1 is the line's second picture, expected as the server host followed by its path.
        assertEquals(standIn.server.host() + "upload/line/1-2.jpg",
                pictures.getBundleExtra("Bundle").getStringArray(ImagesPagerActivity.KEY_IMAGESURL)[1]);
    }

    @Test
    public void aMemberCollectsALineAndTakesItBack() throws Exception {
        // Signs in user 7, the memberId that the stored favourite must carry.
        DBUser user = new DBUser();
        user.setId(7);
        TokenUtils.updateUser(user);
        ItineraryDetailActivity detail = openDetail(2);
        TextView title = detail.findViewById(R.id.header_main_title_tv);
        StandIn.waitFor(() -> "故宫半日讲解".equals(title.getText().toString()));

        // The first click adds the favourite and the second, on the same screen, takes it away.
        // Each click waits for its toast before the server is read.
        detail.findViewById(R.id.place_btn4).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, serverFavs().size());
        assertEquals(7, serverFavs().getJSONObject(0).getIntValue("memberId"));
        assertEquals(3, serverFavs().getJSONObject(0).getIntValue("targetType"));

        detail.findViewById(R.id.place_btn4).performClick();
        StandIn.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverFavs().size());

        detail.findViewById(R.id.place_btn3).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        // The comment list gets the line's id and type 3, the same targetType that line favourites
        // use.
        assertEquals("com.drabenia.ralmefen.hierarchy.root.discover.AllCommentActivity", comments.getComponent().getClassName());
        assertEquals(2, comments.getIntExtra("id", 0));
        assertEquals(3, comments.getIntExtra("type", 0));
        // Clears the sign-in so that user 7 does not carry into other tests.
        TokenUtils.logout();
    }

    @Test
    public void aGuestIsSentToSignInAndAnUnknownLineShowsNothing() throws Exception {
        TokenUtils.logout();
        ItineraryDetailActivity detail = openDetail(1);
        TextView title = detail.findViewById(R.id.header_main_title_tv);
        StandIn.waitFor(() -> "西湖一日徒步".equals(title.getText().toString()));
        detail.findViewById(R.id.place_btn4).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.drabenia.ralmefen.hierarchy.gate.GateActivity", next.getComponent().getClassName());
        // A guest's click must leave the server's favourites untouched.
        assertEquals(0, serverFavs().size());

        ItineraryDetailActivity unknown = openDetail(99);
        // The latest dialog right after opening is taken as the loading one. An unknown id never
        // sets a title, so the dialog closing is what the wait can watch.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> !loading.isShowing());
        TextView unknownTitle = unknown.findViewById(R.id.header_main_title_tv);
        assertEquals("", unknownTitle.getText().toString());
    }
}
