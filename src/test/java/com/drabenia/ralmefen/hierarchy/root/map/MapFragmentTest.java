/*
 * Exercises the map tab on a phone-sized screen through the MapScreen rule, with the StandIn rule
 * in place for the server the tests reach. Each test starts the screen at a device position,
 * either MapScreen.WEST_LAKE or null for no fix. It then drives the screen through MapScreen
 * helpers: moving the device or the camera, clicking views and markers, settling animations and
 * waiting for asynchronous loads. The checks read the camera, markers, polylines, polygons and
 * tile overlays of screen.map, as well as view texts, started intents, the Commentator player and
 * rows of LocalDBHelper tables.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.common.WebActivity;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicSpotActivity;
import com.drabenia.ralmefen.hierarchy.root.map.SearchScenic.ScenicRetrievalActivity;
import com.drabenia.ralmefen.hierarchy.root.map.data.MarkerProperty;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBTileRef;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.hierarchy.root.mine.track.TrackDetailActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.hierarchy.widget.LabelView;
import com.drabenia.ralmefen.util.audio.Commentator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MapScreen.PHONE)
public class MapFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public MapScreen screen = new MapScreen();

    /**
     * Used as the second device position and expected as the first stop of the classic route.
     */
    private static final LatLng BROKEN_BRIDGE = new LatLng(30.259, 120.1515);

    @Test
    public void theFirstFixCentresTheMapOnTheDeviceAndLaterFixesMoveTheArrow() throws Exception {
        SensorManager sensors = (SensorManager) screen.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before start so they exist when the fragment looks for them; the
        // arrow's turn below comes from their events.
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(compass);
        screen.start(MapScreen.WEST_LAKE);
        // The first fix centres the camera on the device at zoom 16. The position label shows both
        // coordinates with six decimals.
        assertEquals(16f, screen.map.getCameraPosition().zoom, 0);
        assertEquals(MapScreen.WEST_LAKE, screen.map.getCameraPosition().target);
        assertEquals("30.245000, 120.145000", screen.text(R.id.lalo));

        screen.moveDevice(BROKEN_BRIDGE);
        // A later fix leaves the camera where it was but updates the label and the arrow.
        assertEquals(MapScreen.WEST_LAKE, screen.map.getCameraPosition().target);
        assertEquals("30.259000, 120.151500", screen.text(R.id.lalo));
        Marker arrow = screen.map.markers().get(0);
        // The arrow is the first marker and carries no object, which sets it apart from the
        // markers that carry a MarkerProperty.
        assertNull(arrow.getObject());
        assertEquals(BROKEN_BRIDGE, arrow.getPosition());
        // The phone lies flat with the magnetic north on its left: the arrow points east.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.81f}).build());
        // Gravity along z alone means the phone lies flat. A field of -20 on x and 0 on y puts
        // magnetic north to the left, so the top of the phone faces east and the arrow turns 90
        // degrees, within 0.01.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[]{-20, 0, -40}).build());
        assertEquals(90f, arrow.getRotateAngle(), 0.01f);
    }

    @Test
    public void theLocationButtonBringsTheMapBackToTheDeviceAtTheSameZoom() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The camera is moved away to zoom 12. The location button then returns the target to the
        // device but keeps zoom 12 instead of going back to 16.
        screen.look(new LatLng(30.30, 120.20), 12);
        screen.click(R.id.location_iv);
        assertEquals(MapScreen.WEST_LAKE, screen.map.getCameraPosition().target);
        assertEquals(12f, screen.map.getCameraPosition().zoom, 0);
    }

    @Test
    public void withoutAFixTheMapLoadsTheCityInViewAndGoesToItsDefaultScenicArea() throws Exception {
        screen.start(null);
        // With no fix, the map loads the city in view. That city's default scenic area 故宫 names
        // the map, and the camera goes to 39.918, 116.397.
        screen.waitFor(() -> "故宫".equals(screen.text(R.id.title)));
        assertEquals(new LatLng(39.918, 116.397), screen.map.getCameraPosition().target);
        // Loading the city stores a DBCity row for 北京 whose now field holds the value the server
        // sent.
        DBCity city = LocalDBHelper.getInstance().getTable(DBCity.class).queryBuilder().where().eq("city", "北京").queryForFirst();
        assertEquals("20240301120000", city.getNow());
        // The outlines of Beijing's two scenic areas are on the map, unseen.
        assertEquals(2, screen.map.polygons().size());
    }

    @Test
    public void clustersAtLowZoomAndATapOnOneZoomsIn() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        screen.look(new LatLng(32, 118), 5);
        // At zoom 5 around 32, 118 the points are grouped into three aggregation markers, one for
        // each id in the set below.
        screen.waitFor(() -> screen.markers(MarkerProperty.AGGREGATION).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(330000, 110000, 320000)), ids());

        // Each cluster tap is followed by settle so the camera animation ends before the zoom is
        // read. The zoom goes 5 to 7 here, then 11, then 17.
        screen.map.clickMarker(cluster(330000));
        screen.settle();
        assertEquals(7f, screen.map.getCameraPosition().zoom, 0);
        // The clusters for the new zoom load asynchronously, so the test waits for id 330100
        // before tapping it.
        screen.waitFor(() -> ids().contains(330100));
        screen.map.clickMarker(cluster(330100));
        screen.settle();
        assertEquals(11f, screen.map.getCameraPosition().zoom, 0);
        // Nearer, each scenic area of the city is a cluster of its own; a tap goes to street level.
        screen.waitFor(() -> ids().contains(102));
        // Tapping the scenic area cluster 102 zooms to 17 and makes 灵隐寺 the map's title.
        screen.map.clickMarker(cluster(102));
        screen.settle();
        assertEquals(17f, screen.map.getCameraPosition().zoom, 0);
        assertEquals("灵隐寺", screen.text(R.id.title));
    }

    /**
     * Collects the ids of all aggregation markers. The cast assumes every such marker carries a
     * MarkerProperty.
     */
    private HashSet<Integer> ids() {
        HashSet<Integer> ids = new HashSet<>();
        for (Marker marker : screen.markers(MarkerProperty.AGGREGATION)) {
            ids.add(((MarkerProperty) marker.getObject()).id);
        }
        return ids;
    }

    /**
     * Returns the first aggregation marker with the given id. When none is on the map it fails
     * with an AssertionError that names the id.
     */
    private Marker cluster(int id) {
        for (Marker marker : screen.markers(MarkerProperty.AGGREGATION)) {
            if (((MarkerProperty) marker.getObject()).id == id) {
                return marker;
            }
        }
        throw new AssertionError("no cluster " + id);
    }

    @Test
    public void theScenicAreaInTheMiddleOfTheMapNamesTheMapAndOffersItsPages() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // At the West Lake fix, the area 西湖 in the middle of the map sets the title, the tip and
        // the download label, and shows the four buttons for its pages. Its DBScenic row 101 is
        // stored as well.
        assertEquals("西湖", screen.text(R.id.title));
        assertEquals("视图位置.进入景区:西湖", screen.text(R.id.tip0));
        assertEquals("下载", screen.text(R.id.download));
        for (int id : new int[]{R.id.activity, R.id.full_view, R.id.routes, R.id.download_icon}) {
            assertEquals(View.VISIBLE, screen.view(id).getVisibility());
        }
        assertNotNull(LocalDBHelper.getInstance().getTable(DBScenic.class).queryForId(101));

        // Moving the camera to 30.28, 120.20 leaves the area. The title falls back to the search
        // hint, the tip reports leaving, the label reads 不在景区 and the four buttons are gone.
        screen.look(new LatLng(30.28, 120.20), 16);
        assertEquals(screen.root.getString(R.string.map_search_text), screen.text(R.id.title));
        assertEquals("视图位置.离开景区:西湖", screen.text(R.id.tip0));
        assertEquals("不在景区", screen.text(R.id.download));
        for (int id : new int[]{R.id.activity, R.id.full_view, R.id.routes, R.id.download_icon}) {
            assertEquals(View.GONE, screen.view(id).getVisibility());
        }
    }

    @Test
    public void eachCategoryShowsItsOwnPointsAndABusinessOneOpensItsPage() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The category shown at start has four points. Their titles are compared as a set, so
        // their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("断桥残雪", "苏堤春晓", "三潭印月", "雷峰塔")), new HashSet<>(screen.titles(1)));

        ((TabLayout) screen.view(R.id.tablayout)).getTabAt(1).select();
        // Selecting tab 1 changes the category, and settle lets the markers be replaced before
        // they are read, leaving only 楼外楼.
        screen.settle();
        assertEquals(Arrays.asList("楼外楼"), screen.titles(1));
        // Tapping a point of this category opens a WebActivity with the point's page address and
        // name as the url and title extras.
        screen.map.clickMarker(screen.marker("楼外楼"));
        Intent page = shadowOf(screen.root).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://travel-guide.example/shop/10105.html", page.getStringExtra("url"));
        assertEquals("楼外楼", page.getStringExtra("title"));
    }

    @Test
    public void aTapOnAPointOpensItsCardWhichPlaysItsGuide() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        screen.map.clickMarker(screen.marker("三潭印月"));
        screen.settle();
        // Tapping a point shows the card pager and hides the guide switch.
        assertEquals(View.VISIBLE, screen.view(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, screen.view(R.id.guide).getVisibility());
        // The card is found by the point's id 10103, and the camera centres on the point.
        View card = screen.page(10103);
        assertEquals("三潭印月", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(new LatLng(30.238, 120.145), screen.map.getCameraPosition().target);
        // The visit count arrives after the card is shown, so the test waits for it.
        screen.waitFor(() -> "1人来过.".equals(((TextView) card.findViewById(R.id.viewed)).getText().toString()));

        // Play starts the Commentator with the point's name and its audio file from the server. A
        // second tap on the same button stops it.
        card.findViewById(R.id.play).performClick();
        screen.settle();
        assertTrue(Commentator.getInstance().isPlaying());
        assertEquals("三潭印月", Commentator.getInstance().getName());
        assertTrue(screen.played(standIn.server.host() + "audio/santan.mp3"));
        card.findViewById(R.id.play).performClick();
        assertFalse(Commentator.getInstance().isPlaying());
    }

    @Test
    public void aPointsCardOpensTheDetailOfItsSpot() throws Exception {
        screen.start(null);
        screen.waitFor(() -> "故宫".equals(screen.text(R.id.title)));
        // Starting with no fix brings the map to 故宫. Zoom 16 near 39.919, 116.3972 then shows the
        // marker of 乾清宫 to tap.
        screen.look(new LatLng(39.919, 116.3972), 16);
        screen.map.clickMarker(screen.marker("乾清宫"));
        screen.settle();
        // The card's poiinfo view starts the spot detail. The test builds DetailScenicSpotActivity
        // from that intent and waits for it to load the spot's title.
        screen.page(20102).findViewById(R.id.poiinfo).performClick();
        Intent intent = shadowOf(screen.root).getNextStartedActivity();
        DetailScenicSpotActivity detail = Robolectric.buildActivity(DetailScenicSpotActivity.class, intent).setup().get();
        StandIn.waitFor(() -> "乾清宫".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void theGuideSwitchLocationButtonAndCardSitAtTheBottomOfTheMap() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        int bottom = screen.view(R.id.map).getBottom();
        // The guide switch and the location button end 12 dp above the map's bottom, converted to
        // pixels with the screen density; at a density of 2.0 that is 24 pixels.
        int margin = Math.round(12 * screen.root.getResources().getDisplayMetrics().density);
        assertEquals(bottom - margin, screen.view(R.id.guide).getBottom());
        assertEquals(bottom - margin, screen.view(R.id.location_iv).getBottom());
        screen.map.clickMarker(screen.marker("三潭印月"));
        screen.settle();
        // Once a card shows, the card pager ends flush with the map's bottom, with no margin.
        assertEquals(bottom, screen.view(R.id.viewpager).getBottom());
    }

    @Test
    public void aRouteIsDrawnWithItsStopsAndASummary() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The routes button puts the area's routes on the line buttons. With two routes, the third
        // button is invisible rather than gone.
        screen.click(R.id.routes);
        assertEquals("经典环湖线", screen.text(R.id.line0_btn));
        assertEquals("苏堤漫步线", screen.text(R.id.line1_btn));
        assertEquals(View.INVISIBLE, screen.view(R.id.line2_btn).getVisibility());

        // Choosing the first route draws one polyline of seven points with four stop markers of
        // type ROUTE_NODE.
        screen.click(R.id.line0_btn);
        Polyline line = screen.map.polylines().get(0);
        assertEquals(7, line.getPoints().size());
        assertEquals(4, screen.markers(MarkerProperty.ROUTE_NODE).size());
        // The card found with null is the route summary.
        View summary = screen.page(null);
        assertEquals("经典环湖线", ((TextView) summary.findViewById(R.id.title)).getText().toString());
        assertEquals("4个景点", ((TextView) summary.findViewById(R.id.node_amounts)).getText().toString());
        assertEquals("建议步行游览约3小时", ((TextView) summary.findViewById(R.id.suggest)).getText().toString());
        // The map goes to the first stop.
        assertEquals(BROKEN_BRIDGE, screen.map.getCameraPosition().target);

        // Pressing routes again clears the drawn route: the polyline is removed and no stop
        // markers remain.
        screen.click(R.id.routes);
        assertTrue(line.isRemoved());
        assertTrue(screen.markers(MarkerProperty.ROUTE_NODE).isEmpty());
    }

    @Test
    public void theActivityAndPanoramaButtonsOpenTheirPages() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The activity button opens the area's activity page with the title 活动. Only the extras
        // are checked for this page.
        screen.click(R.id.activity);
        Intent page = shadowOf(screen.root).getNextStartedActivity();
        assertEquals("https://travel-guide.example/activity/101.html", page.getStringExtra("url"));
        assertEquals("活动", page.getStringExtra("title"));
        screen.click(R.id.full_view);
        page = shadowOf(screen.root).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://travel-guide.example/panorama/101.html", page.getStringExtra("url"));
        assertEquals("全景图", page.getStringExtra("title"));
    }

    @Test
    public void theHandDrawnMapCanBeTurnedOffAndOn() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The hand-drawn map is one tile overlay. tile_switcher removes it, and a second click
        // adds an overlay again.
        assertEquals(1, screen.map.tileOverlays().size());
        screen.click(R.id.tile_switcher);
        assertTrue(screen.map.tileOverlays().isEmpty());
        screen.click(R.id.tile_switcher);
        // Tile 54639/26986 at zoom 16 shows the West Lake; the server has it.
        assertNotNull(screen.map.tileOverlays().get(0).getTileProvider().getTile(54639, 26986, 16));
    }

    @Test
    public void theAutoGuidePlaysTheAreaAndItsPointsAndTheTripEndsWithATicketStub() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The user is signed in before the guide is turned on, and the trip and its ticket stub
        // are checked at the end.
        screen.signIn();
        screen.click(R.id.guide);
        // The guide button's label reads 关闭自动导览 while the guide is on and 打开自动导览 while it is off.
        assertEquals("关闭自动导览", screen.text(R.id.guide));
        // A fix inside the area enters 西湖 and plays the area's audio from the server.
        screen.moveDevice(new LatLng(30.250, 120.150));
        assertEquals("实时位置.进入景区:西湖", screen.text(R.id.tip));
        assertEquals("西湖", Commentator.getInstance().getName());
        assertTrue(screen.played(standIn.server.host() + "audio/xihu.mp3"));
        // Advances the main looper two seconds, by which time the area's commentary has stopped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(Commentator.getInstance().isPlaying());
        // The next fix at the bridge enters the spot 断桥残雪, and the Commentator then holds its
        // name.
        screen.moveDevice(BROKEN_BRIDGE);
        assertEquals("实时位置.进入景点:断桥残雪", screen.text(R.id.tip));
        assertEquals("断桥残雪", Commentator.getInstance().getName());
        // Each fix in the area is a point of the trip, drawn as a dotted line.
        Polyline trip = screen.map.polylines().get(0);
        assertTrue(trip.isDottedLine());
        // The two fixes are compared as a set, so the check does not depend on their order in the
        // line.
        assertEquals(new HashSet<>(Arrays.asList(new LatLng(30.250, 120.150), BROKEN_BRIDGE)), new HashSet<>(trip.getPoints()));

        // Turning the guide off ends the trip and shows a popup offering the area's ticket stub.
        screen.click(R.id.guide);
        assertEquals("打开自动导览", screen.text(R.id.guide));
        PopupWindow stub = shadowOf(screen.app).getLatestPopupWindow();
        assertEquals("发现了一张景区票根", ((TextView) stub.getContentView().findViewById(R.id.tile)).getText().toString());
        assertEquals("西湖", ((TextView) stub.getContentView().findViewById(R.id.title)).getText().toString());
        // look_up closes the popup and opens TrackDetailActivity. The popup closes asynchronously,
        // so the test waits for it.
        stub.getContentView().findViewById(R.id.look_up).performClick();
        screen.waitFor(() -> !stub.isShowing());
        assertEquals(TrackDetailActivity.class.getName(), shadowOf(screen.root).getNextStartedActivity().getComponent().getClassName());
        // The trip's stored locations are cleared once the trip ends.
        assertTrue(LocalDBHelper.getInstance().empty(TrackLocation.class));
    }

    @Test
    public void aScenicAreaFoundBySearchIsShownOnTheMap() throws Exception {
        screen.start(null);
        // From the start with no fix, the search button opens ScenicRetrievalActivity.
        screen.click(R.id.search);
        Intent search = shadowOf(screen.root).getNextStartedActivity();
        ScenicRetrievalActivity retrieval = Robolectric.buildActivity(ScenicRetrievalActivity.class, search).setup().get();
        LabelView provinces = (LabelView) retrieval.findViewById(R.id.label_view);
        // The province labels load asynchronously, so the test waits until the third label has
        // text. The three labels are then compared as a set.
        screen.waitFor(() -> provinces.getItem(2).length() > 0);
        assertEquals(new HashSet<>(Arrays.asList("浙江", "北京", "江苏")),
                new HashSet<>(Arrays.asList(provinces.getItem(0), provinces.getItem(1), provinces.getItem(2))));

        ((EditText) retrieval.findViewById(R.id.keywords)).setText("西湖");
        // Typing 西湖 filters the list at once to one visible result.
        ListView found = (ListView) retrieval.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getCount());
        // The click passes no view and 0 as both position and id. The chosen result starts an
        // intent back to the map.
        found.performItemClick(null, 0, 0);
        Intent toMap = shadowOf(retrieval).getNextStartedActivity();
        // The intent reaches the map the way a return would: the root activity is paused, receives
        // it through newIntent and resumes.
        screen.controller.pause().newIntent(toMap).resume();
        // The map names and centres itself on 西湖 once the area has loaded, so the test waits on
        // the title.
        screen.waitFor(() -> "西湖".equals(screen.text(R.id.title)));
        assertEquals(MapScreen.WEST_LAKE, screen.map.getCameraPosition().target);
        // Beijing's outlines gave way to Hangzhou's.
        assertEquals(2, screen.map.polygons().size());
        // Either polygon may be the one that holds the West Lake fix, so both are checked.
        assertTrue(screen.map.polygons().get(0).contains(MapScreen.WEST_LAKE) || screen.map.polygons().get(1).contains(MapScreen.WEST_LAKE));
    }

    @Test
    public void theOfflinePackageOfTheScenicAreaIsDownloadedAndUnpacked() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // The download icon opens OfflineSelectActivity for 西湖, which lists the full package at
        // 3.5M. Choosing that package closes the chooser.
        screen.click(R.id.download_icon);
        Intent choose = shadowOf(screen.root).getNextStartedActivity();
        OfflineSelectActivity select = Robolectric.buildActivity(OfflineSelectActivity.class, choose).setup().get();
        assertEquals("西湖", ((TextView) select.findViewById(R.id.title)).getText().toString());
        assertEquals("3.5M", ((TextView) select.findViewById(R.id.full).findViewById(R.id._size)).getText().toString());
        select.findViewById(R.id.full).performClick();
        assertTrue(select.isFinishing());

        // finishDownload completes the download under the offline id of area 101, with true for
        // success. The unpacking that follows ends with the toast 离线完成.
        screen.finishDownload(OfflineManager.retrieveOfflineId(101), true);
        screen.waitFor(() -> "离线完成".equals(ShadowToast.getTextOfLatestToast()));
        // Afterwards the label reads 已离线 and the download icon is gone.
        assertEquals("已离线", screen.text(R.id.download));
        assertEquals(View.GONE, screen.view(R.id.download_icon).getVisibility());
        // The pictures and sounds of the package are used from now on, and its tiles are on the device.
        assertEquals(AppConfig.OFFLINE + "101/audio/xihu.mp3", DBResMap.getPath("audio/xihu.mp3"));
        assertTrue(new File(AppConfig.TILE_PATH + "54639_26986_16.png").exists());
        // The unpacked tile has a DBTileRef count of 1, for the one package that uses it.
        assertEquals(1, LocalDBHelper.getInstance().getTable(DBTileRef.class).queryForId("54639_26986_16.png").getRefCount());
    }

    @Test
    public void anOlderPackageOnTheDeviceIsUpdatedFromTheLabel() throws Exception {
        screen.start(MapScreen.WEST_LAKE);
        // An empty folder for area 101 with the oldest possible modified time is taken as an older
        // package on the device. Both calls must succeed for the check that follows to hold.
        File old = new File(AppConfig.OFFLINE + 101);
        assertTrue(old.mkdirs() && old.setLastModified(0));
        // Pausing and resuming makes the fragment check the package again, so the label changes to
        // 更新.
        screen.controller.pause().resume();
        assertEquals("更新", screen.text(R.id.download));

        // Tapping the label deletes the old folder before the new download.
        screen.click(R.id.download);
        assertFalse(old.exists());
        // When the new download finishes successfully, the label goes back to 已离线.
        screen.finishDownload(OfflineManager.retrieveOfflineId(101), true);
        screen.waitFor(() -> "已离线".equals(screen.text(R.id.download)));
    }
}
