/*
 * Keeps the user's footprint inside scenic areas: recordLocation stores each point as a
 * TrackLocation row, draws it through Tracer and, every THRESHOLD points, calls submitTrack.
 * submitTrack posts all stored rows as one JSON segment under request code 2008 and remembers the
 * last row sent. A successful reply deletes rows up to that row and starts a new segmentId; a
 * failed reply or onError keeps the rows and notifies the latest OnSubmit callback.
 */
package com.drabenia.ralmefen.hierarchy.root.map.track;

import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.BuildConfig;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackLocation;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.TrackSegment;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TrackRecorder implements ObjRequest {
    private static TrackRecorder instance;
    private ObjRequestManager manager;
    /**
     * Points recorded since the last post; it drops to 0 when a non-empty segment is sent, before
     * any reply, so a failed upload is retried only after THRESHOLD more points or a manual
     * submitTrack.
     */
    private int trackAmounts;
    /**
     * Written as COORFLAG on every new point so points group into one segment; replaced with a new
     * timestamp only after a successful upload.
     */
    private String segmentId;
    // ID of the newest point in the segment last sent; IDs are timestamps, so older ones sort below.
    private String submittedUpTo;
    private String scenicName;
    private OnSubmit onSubmitCallback;
    // 自动提交阈值,当点的数量达到阈值时会尝试提交
    private static final int THRESHOLD = 5;

    /**
     * If stored points survive from earlier, the first one's COORFLAG becomes segmentId so new
     * points join that unsent segment; otherwise a new timestamp starts one.
     */
    private TrackRecorder() {
        trackAmounts = 0;
        scenicName = "";
        TrackSegment segment = getTrackSegment();
        if (null != segment.getLOCATIONS() && segment.getLOCATIONS().size() > 0) {
            segmentId = segment.getLOCATIONS().get(0).getCOORFLAG();
        } else {
            segmentId = String.valueOf(StringHelper.getTimestamp());
        }
        manager = new ObjRequestManager(this);
    }

    public static TrackRecorder getSingleton() {
        if (instance == null)
            instance = new TrackRecorder();
        return instance;
    }

    public String getArea() {
        return scenicName;
    }

    /**
     * A sceneID of 0 returns before anything changes, so scenicName and the counter keep their
     * values. Each point's ID is the current timestamp, which the delete in onSuccess uses to tell
     * sent points from later ones.
     */
    public void recordLocation(String area, int sceneID, String sceneName, int hotspotID, String hotspotName,
                               LatLng latLng, AMap aMap) {
        if (sceneID == 0) // 当位置不在景区内时 不记录轨迹点
            return;

        scenicName = sceneName;
        TrackLocation location = new TrackLocation();
        location.setUSERID(TokenUtils.user().getId());
        location.setAREA(area);
        location.setSTATUS(0);
        location.setLATITUDE(String.valueOf(latLng.latitude));
        location.setHOTSPOTID(hotspotID);

        location.setHOTSPOTNAME(hotspotName);

        location.setCOORFLAG(segmentId);
        location.setCREATETIME(StringHelper.getTimeString());
        location.setTYPE(0);

        location.setSCENEID(sceneID);
        location.setSCENENAME(sceneName);
        location.setID(String.valueOf(StringHelper.getTimestamp()));
        location.setLONGITUDE(String.valueOf(latLng.longitude));
        // A failed insert is only logged; the point is still drawn and still counted, so it can
        // trigger a submit that does not contain it.
        try {
            LocalDBHelper.getInstance().getTable(TrackLocation.class).create(location);
        } catch (SQLException e) {
            FileUtils.writeDebug("exception2.txt", Log.getStackTraceString(e), false);
            e.printStackTrace();
        }
        Tracer.getSingleton().drawSpot(aMap, latLng);
        trackAmounts++;
        // With THRESHOLD 5 the fifth point posts; if that upload fails, the rows stay, the counter
        // is 0 again, and the tenth point posts all ten.
        if (trackAmounts >= THRESHOLD) {
            UIHelper.log(String.format("达到阈值:%d 自动提交足迹点", THRESHOLD));
            submitTrack(false, null);
        }
    }


    /**
     * Sends every stored row, not only those since the last post. reset clears scenicName first.
     * With no stored rows nothing is posted and a non-null callback hears submitFailed at once.
     */
    public void submitTrack(boolean reset, OnSubmit submitCallback) {
        if (reset)
            scenicName = "";
        onSubmitCallback = submitCallback;
        TrackSegment segment = getTrackSegment();

        if (0 < segment.getLOCATIONS().size()) {
            List<TrackSegment> segments = new ArrayList<>();
            segments.add(segment);
            String json = JSON.toJSONString(segments);
            if (BuildConfig.debug) {
                UIHelper.log("point amounts : " + segments.get(0).getLOCATIONS().size());
                FileUtils.writeDebug("足迹.txt", json, false);
            }
            String method = "track!InsertTracks";
            ArrayMap<String, String> params = ParameterUtil.getParamsMap(method, new String[]{"TracksJosn", json, "appId", "1"});
            manager.doPost(AppConfig.getURL(method), params, 2008);
            // The points sent stay stored until the server answers success (onSuccess).
            submittedUpTo = segment.getLOCATIONS().get(segment.getLOCATIONS().size() - 1).getID();
            trackAmounts = 0;
        } else if (submitCallback != null) {
            submitCallback.submitFailed();
        }
    }

    public interface OnSubmit {
        void submitFailed();

        void submitSuccess();
    }

    /**
     * Builds a fresh segment on each call whose ID is the current timestamp, not segmentId,
     * holding all stored rows in the order queryForAll returns them; it returns null if the query
     * throws.
     */
    private TrackSegment getTrackSegment() {
        List<TrackLocation> locations;
        try {
            locations = LocalDBHelper.getInstance().getTable(TrackLocation.class).queryForAll();
        } catch (SQLException e) {
            UIHelper.log(e.toString());
            return null;
        }
        TrackSegment segment = new TrackSegment();
        segment.setID(String.valueOf(StringHelper.getTimestamp()));
        segment.setNAME("我的足迹");
        segment.setTHEME("0");
        segment.setSTATUS("0");
        segment.setLOCATIONS(locations);
        return segment;
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {
        return null;
    }

    /**
     * Handles only code 2008. On a "success" result, rows with ID at or below submittedUpTo are
     * deleted: if rows 100 to 104 were sent and 105 was stored before the reply, only 105 remains.
     * A failing delete is ignored and the callback still hears success. Any other result keeps all
     * rows for the next submit and logs the response.
     */
    @Override
    public void onSuccess(int what, String response) {
        switch (what) {
            case 2008:
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getString("result").equals("success")) {
                    try {
                        // Points recorded while the reply was on its way stay for the next submit.
                        DeleteBuilder<TrackLocation, Object> sent = LocalDBHelper.getInstance().getTable(TrackLocation.class).deleteBuilder();
                        sent.where().le("ID", new SelectArg(submittedUpTo));
                        sent.delete();
                        segmentId = String.valueOf(StringHelper.getTimestamp());
                    } catch (SQLException ignored) {
                    }
                    if (BuildConfig.debug)
                        Toast.makeText(AppContext.getInstance(), "提交足迹成功", Toast.LENGTH_SHORT).show();
                    if (onSubmitCallback != null)
                        onSubmitCallback.submitSuccess();
                } else {
                    if (BuildConfig.debug)
                        Toast.makeText(AppContext.getInstance(), "提交足迹失败", Toast.LENGTH_SHORT).show();
                    if (onSubmitCallback != null)
                        onSubmitCallback.submitFailed();
                    FileUtils.writeLogFile("提交足迹失败", response);
                }
                break;
        }
    }

    /**
     * Only code 2008 is reported; stored rows and submittedUpTo stay as they are, so the next
     * submit resends those rows.
     */
    @Override
    public void onError(int what, int errorCode, String msg) {
        if (what == 2008 && onSubmitCallback != null)
            onSubmitCallback.submitFailed();

    }
}
