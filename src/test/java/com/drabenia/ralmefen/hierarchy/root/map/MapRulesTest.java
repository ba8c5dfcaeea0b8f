/*
 * Checks the map screen's error paths and rules at phone size: a failed location fix, a guest
 * asking for the auto guide, the point card's buttons, when the card closes, clusters yielding to
 * points by zoom, and a failed offline download. Before each test the MapScreen rule clears the
 * map's statics, tables and sign-in, and after it closes the activity. Each test acts on a view or
 * on the map, then lets services and the main thread settle before asserting.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicSpotActivity;
import com.drabenia.ralmefen.hierarchy.root.map.data.MarkerProperty;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the map's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MapScreen.PHONE)
public class MapRulesTest {

    @Rule
    public StandIn standIn = new StandIn();
    /**
     * Its before() runs the reset, so every test here starts signed out with empty map tables; its
     * after() closes the screen that start() opened.
     */
    @Rule
    public MapScreen screen = new MapScreen();

    @Test
    public void aFailingLocationIsReportedOnceAndMovesNothing() throws Exception {
        // The errorCode is written into the AMapLocationClient.SETTING preferences before start,
        // and start(null) writes no coordinates, so the screen's first fix is a failure and yields
        // the permission toast.
        screen.app.getSharedPreferences(AMapLocationClient.SETTING, 0).edit().putInt("errorCode", 12).commit();
        screen.start(null);
        assertEquals("缺少定位权限.请在设备的设置中开启app的定位权限", ShadowToast.getTextOfLatestToast());
        // A second, different error arrives while the screen runs; the count of one toast shows
        // the later failure is not announced again.
        screen.app.getSharedPreferences(AMapLocationClient.SETTING, 0).edit().putInt("errorCode", 13).commit();
        screen.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        // The coordinate label stays empty and the title keeps the place shown without a fix, so
        // the failed fix moved nothing.
        assertEquals("", screen.text(R.id.lalo));
        assertEquals("故宫", screen.text(R.id.title));
    }

    @Test
    public void theAutoGuideAsksAGuestToSignIn() throws Exception {
        // newProcess logged out, so the tap on the guide comes from a guest; the guide's unchanged
        // label shows it did not switch on.
        screen.start(MapScreen.WEST_LAKE);
        screen.click(R.id.guide);
        assertEquals(GateActivity.class.getName(), shadowOf(screen.root).getNextStartedActivity().getComponent().getClassName());
        assertEquals("打开自动导览", screen.text(R.id.guide));
    }

    @Test
    public void theCardNavigatesWithAnInstalledMapAppAndOpensThePointsDetail() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The marker tap opens the pager card, and page(10103) picks the page whose poi_id tag
        // equals that id.
        screen.map.clickMarker(screen.marker("三潭印月"));
        screen.settle();
        View card = screen.page(10103);
        card.findViewById(R.id.navigate).performClick();
        // With no map app installed, navigate only shows this toast; the package installed next
        // makes the same button start an intent aimed at it.
        assertEquals("请安装高德地图或者百度地图进行导航", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = screen.root.getString(R.string.gaode_map);
        shadowOf(screen.app.getPackageManager()).installPackage(amap);
        card.findViewById(R.id.navigate).performClick();
        Intent navigation = shadowOf(screen.root).getNextStartedActivity();
        assertEquals(amap.packageName, navigation.getPackage());
        assertTrue(navigation.getDataString().startsWith("androidamap://navi?sourceApplication="));
        // The point's coordinates are written with six decimals, so 30.238 and 120.145 become
        // lat=30.238000 and lon=120.145000.
        assertTrue(navigation.getDataString().endsWith("&lat=30.238000&lon=120.145000&dev=1&style=2"));

        card.findViewById(R.id.poiinfo).performClick();
        Intent detail = shadowOf(screen.root).getNextStartedActivity();
        assertEquals(DetailScenicSpotActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the POI's id as the int extra "id".
        assertEquals(10103, detail.getIntExtra("id", 0));
    }

    @Test
    public void theCardClosesOnAnotherZoomAndOnATapOnTheMap() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        screen.map.clickMarker(screen.marker("三潭印月"));
        screen.settle();
        // A zoom change alone closes the card and brings the guide button back.
        screen.look(MapScreen.WEST_LAKE, 17);
        assertEquals(View.GONE, screen.view(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, screen.view(R.id.guide).getVisibility());

        // The card is reopened by a fresh marker tap, so the tap on the map below is the only
        // cause of its closing.
        screen.map.clickMarker(screen.marker("三潭印月"));
        screen.settle();
        assertEquals(View.VISIBLE, screen.view(R.id.viewpager).getVisibility());
        screen.map.clickMap(MapScreen.WEST_LAKE);
        assertEquals(View.GONE, screen.view(R.id.viewpager).getVisibility());
    }

    @Test
    public void theClusterOfTheScenicAreaInViewGivesWayToItsPointsAtItsZoom() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // Clusters load through the data service over several steps, so the check polls with
        // waitFor, which fails with "timed out" after 200 steps.
        screen.look(MapScreen.WEST_LAKE, 12);
        screen.waitFor(() -> clusters().contains(102));
        // Once cluster 102 shows at zoom 12 over the lake, cluster 101 is absent; with the view at
        // 30.28, 120.20 and the same zoom, 101 returns.
        assertFalse(clusters().contains(101));
        screen.look(new LatLng(30.28, 120.20), 12);
        screen.waitFor(() -> clusters().contains(101));
    }

    private List<Integer> clusters() {
        List<Integer> ids = new ArrayList<>();
        // markers() keeps only markers whose object is a MarkerProperty of the given type, so the
        // cast holds.
        for (Marker marker : screen.markers(MarkerProperty.AGGREGATION)) {
            ids.add(((MarkerProperty) marker.getObject()).id);
        }
        return ids;
    }

    @Test
    public void aFailedDownloadLeavesNothingOffline() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        screen.click(R.id.download_icon);
        // The download icon starts OfflineSelectActivity; building it from that started intent and
        // tapping base begins the download.
        Robolectric.buildActivity(OfflineSelectActivity.class, shadowOf(screen.root).getNextStartedActivity()).setup().get()
                .findViewById(R.id.base).performClick();
        // retrieveOfflineId(101) gives the download-manager id the app recorded for area 101, and
        // finishing it with false sets it failed and broadcasts completion.
        screen.finishDownload(OfflineManager.retrieveOfflineId(101), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConfig.OFFLINE + "101").exists());
        // The thumbnail still resolves to the server's address, so a failed download changes no
        // resource path.
        assertEquals(standIn.server.host() + "thumb/xihu.png", DBResMap.getPath("thumb/xihu.png"));
    }
}
