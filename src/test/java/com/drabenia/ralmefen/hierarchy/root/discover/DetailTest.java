package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.RunsLikeTheHost;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.pagers.DiscoverFragment;
import com.drabenia.ralmefen.oplatform.ShareActivity;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail of the West Lake area (101), opened from the Discover feed of Hangzhou. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Rule
    public RunsLikeTheHost host = new RunsLikeTheHost();

    private DetailScenicAreaActivity detail;

    @Before
    public void openWestLake() throws Exception {
        // Puts a latitude and longitude into the location client's SETTING preferences before
        // RootActivity starts, so that anything read there at start-up sees them.
        host.app.getSharedPreferences(AMapLocationClient.SETTING, Context.MODE_PRIVATE).edit()
                .putString("latitude", "30.25").putString("longitude", "120.15").commit();
        RootActivity root = host.start();
        root.findViewById(R.id.discover_tab).performClick();
        shadowOf(getMainLooper()).idle();
        // The Discover fragment is looked up by its class name, which serves as its tag.
        DiscoverFragment discover = (DiscoverFragment) root.getFragmentManager().findFragmentByTag(DiscoverFragment.class.getName());
        ListView cards = discover.getView().findViewById(R.id.viewpager).findViewById(R.id.listview);
        // The feed comes from the server, and the setup waits until all three cards are in.
        StandIn.waitFor(() -> cards.getAdapter().getCount() == 3);
        // Taps the second card. The view argument is null, so the item click listener must not
        // rely on it.
        cards.performItemClick(null, 1, 1);
        detail = host.follow();
        // The title arrives only after the detail's own request, so every test starts from a
        // loaded screen.
        StandIn.waitFor(() -> "西湖风景区".equals(text(R.id.title)));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The area as the server tells a member (its own call, not its storage). */
    private JSONObject westLakeFor(int member) throws Exception {
        // memberId picks whose is_fav flag the answer carries, while collect is the area's total
        // for everyone.
        URL url = new URL(host.server.host() + "api/v1/index!SearchFindDataInfo.action?objectId=101&type=1&memberId=" + member);
        try (InputStream in = url.openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONObject("dataInfo");
        }
    }

    @Test
    public void aSignedInMemberFavouritesAndUnfavouritesTheArea() throws Exception {
        int collect = Integer.parseInt(text(R.id.collect_amounts));
        detail.findViewById(R.id.collect_amounts).performClick();
        // Without a signed-in user the tap opens GateActivity and leaves the count as it was.
        assertEquals(GateActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(collect), text(R.id.collect_amounts));

        DBUser user = new DBUser();
        user.setId(8);
        TokenUtils.updateUser(user);
        detail.findViewById(R.id.collect_amounts).performClick();
        // The count rises at once on the tap, before the server answers, and the server's change
        // is then awaited.
        assertEquals(String.valueOf(collect + 1), text(R.id.collect_amounts));
        StandIn.waitFor(() -> westLakeFor(8).getBooleanValue("is_fav"));
        // Member 7 sees the new total without having favourited the area.
        assertEquals(collect + 1, westLakeFor(7).getIntValue("collect"));

        detail.findViewById(R.id.collect_amounts).performClick();
        assertEquals(String.valueOf(collect), text(R.id.collect_amounts));
        StandIn.waitFor(() -> !westLakeFor(8).getBooleanValue("is_fav"));
        assertEquals(collect, westLakeFor(7).getIntValue("collect"));
    }

    @Test
    public void aFavouriteTheServerRefusesIsUndone() throws Exception {
        int collect = Integer.parseInt(text(R.id.collect_amounts));
        DBUser user = new DBUser();
        user.setId(8);
        TokenUtils.updateUser(user);
        // The member has favourited the area elsewhere since this screen loaded.
        try (InputStream in = new URL(host.server.host()
                + "api/v1/fav!savenew.action?memberId=8&targetId=101&type=1&targetType=1").openStream()) {
            in.readAllBytes();
        }
        // The screen loaded before the favourite was made, so this tap tries to add a favourite
        // the server already holds.
        detail.findViewById(R.id.collect_amounts).performClick();
        assertEquals(String.valueOf(collect + 1), text(R.id.collect_amounts));
        // The count goes up at once and drops back when the server refuses.
        StandIn.waitFor(() -> String.valueOf(collect).equals(text(R.id.collect_amounts)));
        // The loaded data's is_fav flag is reset to false as well.
        assertFalse(((DetailActivity) detail).jData.getDataInfo().is_fav());
    }

    @Test
    public void backLeavesADetailThatHasNotLoaded() throws Exception {
        // Id 999 with type 2 is a spot this detail cannot load.
        Intent intent = new Intent(host.app, DetailScenicSpotActivity.class).putExtra("id", 999).putExtra("type", 2);
        DetailScenicSpotActivity missing = Robolectric.buildActivity(DetailScenicSpotActivity.class, intent).setup().get();
        // Back must close the screen even though no data arrived.
        missing.findViewById(R.id.back).performClick();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void theAreaIsSharedThroughTheChosenPlatform() throws Exception {
        detail.findViewById(R.id.share).performClick();
        ShareActivity share = host.follow();
        // The area's title reaches ShareActivity as the "shareTitle" extra.
        assertEquals("西湖风景区", share.getIntent().getStringExtra("shareTitle"));
        share.findViewById(R.id.share_btn_weixin).performClick();
        // Idles the main looper so the share result has shown its toast.
        shadowOf(getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // With a WeChat account stored in ShareSDK's accounts preferences, the same button now
        // succeeds.
        host.app.getSharedPreferences(ShareSDK.ACCOUNTS, Context.MODE_PRIVATE).edit()
                .putString(Wechat.NAME, "{\"userID\":\"wx7\",\"nickname\":\"旅人\"}").commit();
        share.findViewById(R.id.share_btn_weixin).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAreasGuideIsPlayedFromTheServer() throws Exception {
        List<DataSource> sounds = new ArrayList<>();
        // Robolectric's MediaPlayer needs media info for each data source it is given. This
        // provider records each source it is asked about and reports a 1000 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        detail.findViewById(R.id.play_button).performClick();
        String sound = host.server.host() + "audio/xihu.mp3";
        assertEquals(DataSource.toDataSource(sound), sounds.get(0));
        assertEquals(200, ((HttpURLConnection) new URL(sound).openConnection()).getResponseCode());
    }

    @Test
    public void allHotSpotsOfTheAreaAreListedAndOpen() throws Exception {
        // The link text carries the number of hot spots, 4.
        assertEquals("查看全部4个热门景点", text(R.id.to_all_hotspot));
        detail.findViewById(R.id.to_all_hotspot).performClick();
        AllSpotActivity spots = host.follow();
        StandIn.waitFor(() -> spots.listView.getAdapter().getCount() == 4);
        // The list is loaded from the server, and it starts with the first hot spot.
        assertEquals("断桥残雪", ((JHotspotRow) spots.listView.getAdapter().getItem(0)).getName());

        spots.listView.performItemClick(null, 0, 0);
        DetailScenicSpotActivity spot = host.follow();
        // The first spot's id, 10101, is passed to the spot detail in the "id" extra.
        assertEquals(10101, spot.getIntent().getIntExtra("id", 0));
        // Unlike the spot that could not load, this detail stays open.
        assertFalse(spot.isFinishing());
    }
}
