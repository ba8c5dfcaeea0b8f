/*
 * Tests TrackRecorder through its singleton: fixes recorded in a scenic area are uploaded as one
 * track, the trip is drawn as a line on the map, and a trip ends with a reported failure when it
 * has no points in an area or the server cannot be reached. Results are read from the server's
 * data, the map's polylines and the local TrackLocation table.
 */
package com.drabenia.ralmefen.hierarchy.root.map.track;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.StandIn;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.gate.DBUser;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.util.TokenUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrackRecorderTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theFifthPointInAScenicAreaUploadsTheSegment() throws Exception {
        DBUser user = new DBUser();
        // Member 7 is signed in so that the uploaded points carry uSERID 7.
        user.setId(7);
        TokenUtils.updateUser(user);
        // The segment is kept as a track of the member in the server's track list, after the seeded ones.
        JSONArray tracks = standIn.server.data().getJSONArray("tracks");
        // The count is taken before recording, so the new track is found at index seeded.
        int seeded = tracks.size();
        AMap map = new MapView(AppContext.getInstance()).getMap();
        TrackRecorder recorder = TrackRecorder.getSingleton();
        // Five fixes in area 101, each 0.0001 degrees further north; by the test's name the fifth
        // starts the upload, and i = 4 gives the latitude 30.2594 checked below.
        for (int i = 0; i < 5; i++) {
            recorder.recordLocation("杭州", 101, "西湖", 10101, "断桥残雪", new LatLng(30.2590 + i * 0.0001, 120.1515), map);
        }

        // The upload replies asynchronously, so the first toast is awaited before its text is
        // checked.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交足迹成功", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded + 1, tracks.size());
        JSONArray points = tracks.getJSONObject(seeded).getJSONArray("points");
        assertEquals(5, points.size());
        // Index 4 is the last fix; the field names are read as the server stores them, such as
        // "sCENENAME".
        JSONObject point = points.getJSONObject(4);
        assertEquals("西湖", point.getString("sCENENAME"));
        assertEquals("杭州", point.getString("aREA"));
        assertEquals(7, point.getIntValue("uSERID"));
        assertEquals("30.2594", point.getString("lATITUDE"));
        // The ticket stub of the trip names the scenic area, and the points are drawn as one line.
        assertEquals("西湖", recorder.getArea());
        assertEquals(5, map.polylines().get(0).getPoints().size());
        // After a successful upload the local TrackLocation table holds no points.
        assertTrue(LocalDBHelper.getInstance().empty(TrackLocation.class));
    }

    /** Ends the trip with an upload; the returned flag turns true when the recorder reports the failure. */
    private static boolean[] submitExpectingFailure() {
        // A one-element array lets the anonymous callback set the flag that the caller reads.
        final boolean[] failed = {false};
        TrackRecorder.getSingleton().submitTrack(true, new TrackRecorder.OnSubmit() {
            @Override
            public void submitFailed() {
                failed[0] = true;
            }

            @Override
            public void submitSuccess() {
                // A success here means the expected failure did not happen, so the test fails.
                fail();
            }
        });
        return failed;
    }

    @Test
    public void aTripWithoutPointsInAScenicAreaEndsWithoutUpload() {
        int seeded = standIn.server.data().getJSONArray("tracks").size();
        AMap map = new MapView(AppContext.getInstance()).getMap();
        // A fix with scenic id 0 and empty names counts as a trip with no points in a scenic area.
        TrackRecorder.getSingleton().recordLocation("杭州", 0, "", 0, "", new LatLng(30.30, 120.20), map);
        boolean[] failed = submitExpectingFailure();
        // The failure is asserted without waiting, so it is reported during submitTrack itself,
        // before any upload.
        assertTrue(failed[0]);
        assertEquals("", TrackRecorder.getSingleton().getArea());
        assertTrue(map.polylines().isEmpty());
        assertEquals(seeded, standIn.server.data().getJSONArray("tracks").size());
    }

    @Test
    public void aTripEndedWhileTheServerIsUnreachableReportsTheFailureAndKeepsItsPoints() throws Exception {
        DBUser user = new DBUser();
        user.setId(7);
        TokenUtils.updateUser(user);
        AMap map = new MapView(AppContext.getInstance()).getMap();
        TrackRecorder.getSingleton().recordLocation("杭州", 101, "西湖", 10101, "断桥残雪", new LatLng(30.2590, 120.1515), map);
        // The server stops after one fix in area 101, so the upload cannot reach it and the
        // failure arrives asynchronously.
        standIn.server.stop();
        boolean[] failed = submitExpectingFailure();
        StandIn.waitFor(() -> failed[0]);
        // The fix stays in the local TrackLocation table after the failed upload.
        assertFalse(LocalDBHelper.getInstance().empty(TrackLocation.class));
    }
}
