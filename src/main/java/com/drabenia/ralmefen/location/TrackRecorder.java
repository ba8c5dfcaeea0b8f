/*
 * Records the user's GPS track as TrackLocation rows in the local ORMLite table and uploads them
 * in batches. Each recordLocation call stores one point tagged with the current segmentId. After
 * every five points, submitTrack sends all stored points as a one-segment JSON list under request
 * id 2008. On a "success" reply, rows with IDs up to submittedUpTo are deleted and a new segmentId
 * begins. One lazily created instance holds all this state for the process.
 */
package com.drabenia.ralmefen.location;

import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.BuildConfig;
import com.drabenia.ralmefen.bean.TrackLocation;
import com.drabenia.ralmefen.bean.TrackSegment;
import com.drabenia.ralmefen.map_data.Tracer;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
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

public class TrackRecorder implements ObjRequest{
    private static TrackRecorder instance = null;
    /**
     * Built on the first call; the constructor queries the database, so the first call does disk
     * I/O.
     */
    public static TrackRecorder getSingleton() {
        if (instance == null) {
            instance = new TrackRecorder();
        }
        return instance;
    }
    private String segmentId;
    // ID of the newest point in the segment last sent; IDs are timestamps, so older ones sort below.
    private String submittedUpTo;
    private ObjRequestManager manager;
    /**
     * Counts points recorded since the last submit in this process; it starts at 0 even when
     * stored points remain from before.
     */
    private int trackAmounts = 0;
    private static final int THRESHOLD = 5;
    private String scenicName = "";
    private OnSubmit onSubmitCallback;
    private TrackRecorder()
    {
        // If unsent points are stored, the segmentId of the first one is reused, so points
        // recorded after a restart join the same segment. Otherwise a fresh timestamp starts a new
        // one.
        TrackSegment segment = getTrackSegment();
        if(segment != null && segment.getLOCATIONS() != null && segment.getLOCATIONS().size() > 0) {
            segmentId = segment.getLOCATIONS().get(0).getCOORFLAG();
        } else {
            long segmentId = StringHelper.getTimestamp();
            this.segmentId = String.valueOf(segmentId);
        }
        manager = new ObjRequestManager(this);
    }

    public String getArea(){
        return scenicName;
    }

    public void recordLocation(ScenicDetailInfo area, ScenicDetailInfo spot, LatLng ll, TextView txt, AMap map) {
        this.scenicName = area == null ? "" : area.getChs_name();
        TrackLocation trackLocation = new TrackLocation();
        trackLocation.setUSERID(TokenUtils.getUser().getId());
        trackLocation.setAREA(AppConfig.LOCATION_CITY_NAME);
        trackLocation.setSTATUS(0);
        trackLocation.setLATITUDE(String.valueOf(ll.latitude));
        // A missing spot or area is stored as id 0 with an empty name, never as null.
        trackLocation.setHOTSPOTID(spot==null?0:spot.getHid());
        trackLocation.setHOTSPOTNAME(spot == null?"":spot.getChs_name());
        trackLocation.setCOORFLAG(segmentId);
        trackLocation.setCREATETIME(StringHelper.getTimeString());
        trackLocation.setTYPE(0);
        trackLocation.setSCENEID(area == null?0:area.getHid());
        trackLocation.setSCENENAME(area == null ? "" : area.getChs_name());
        trackLocation.setID(String.valueOf(StringHelper.getTimestamp()));
        trackLocation.setLONGITUDE(String.valueOf(ll.longitude));
        try {
            AppContext.getInstance().getLocaldb().
                    getTable(TrackLocation.class).create(trackLocation);
        } catch (SQLException e) {
            FileUtils.writeDebug("exception2.txt", Log.getStackTraceString(e), false);
            e.printStackTrace();
        }
        if(BuildConfig.debug)
        Tracer.getSingleton().drawSpot(map, ll);
        trackAmounts++;
        txt.setText(String.valueOf(trackAmounts));
        // With THRESHOLD 5, the fifth point triggers a submit with no callback and the count
        // returns to 0. A failed upload is therefore retried only after five more points.
        if (trackAmounts >= THRESHOLD) {
            UIHelper.log(String.format("达到阈值:%d 自动提交足迹点", THRESHOLD));
            submitTrack(false, null);
        }
    }
    public void submitTrack(boolean resetArea, OnSubmit callback) {
        if(resetArea) {
            scenicName = "";
        }
        // The callback is replaced on every submit, even by null, so an auto-submit drops a
        // callback left by an earlier manual submit whose reply has not arrived.
        onSubmitCallback = callback;
        TrackSegment segment = getTrackSegment();
        // getTrackSegment returns null on a query error, which skips the upload.
        if (segment != null && segment.getLOCATIONS().size() > 0) {
            //上传trackSegment
            List<TrackSegment> list = new ArrayList<>();
            list.add(segment);
            // The server receives a JSON array holding this single segment.
            String segmentStr = JSON.toJSONString(list);
            if(BuildConfig.debug) {
                UIHelper.log("point amounts : " + list.get(0).getLOCATIONS().size());
                FileUtils.writeDebug("足迹.txt", segmentStr, false);
            }
            String method = "track!InsertTracks";
            ArrayMap<String, String> params = ParameterUtil.getParamsMap(method,
                    "TracksJosn", segmentStr,
                    "appId", "1");
            manager.doPost(AppConfig.getURL(method), params,
                    2008);
            // The points sent stay stored until the server answers success (onSuccess).
            submittedUpTo = segment.getLOCATIONS().get(segment.getLOCATIONS().size() - 1).getID();
            // Reset right after posting, not on the reply. An empty table skips this branch,
            // leaving the count as it was, so every later point tries to submit again.
            trackAmounts = 0;
        }
    }
    private TrackSegment getTrackSegment()
    {
        List<TrackLocation> locations;
        try {
            locations = AppContext.getInstance().getLocaldb().
                    getTable(TrackLocation.class).queryForAll();
        } catch (SQLException e) {
            UIHelper.log(e.toString());
            return null;
        }
        TrackSegment trackSegment = new TrackSegment();
        // A new segment ID is made on each call; only the points' COORFLAG values carry segmentId.
        long ts = StringHelper.getTimestamp();
        trackSegment.setID(String.valueOf(ts));
        trackSegment.setNAME("我的足迹");
        trackSegment.setTHEME("0");
        trackSegment.setSTATUS("0");
        trackSegment.setLOCATIONS(locations);
        return trackSegment;
    }

    /**
     * The cache and default-data hooks of ObjRequest have nothing to show here and are left empty.
     */
    @Override
    public void showCacheData() {
    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public String resetData() {return null;    }

    @Override
    public void onSuccess(int what, String response) {
        switch(what) {
            case 2008:
                JSONObject object = JSON.parseObject(response);
                String result = object.getString("result");
                if(result.equals("success")){
                    // 清空本地已提交的足迹点，并开始新的足迹段
                    try {
                        // Points recorded while the reply was on its way stay for the next
                        // submit. A new segment id is taken only if the delete succeeds.
                        DeleteBuilder<TrackLocation, Object> sent = AppContext.getInstance().getLocaldb().
                                getTable(TrackLocation.class).deleteBuilder();
                        // le compares the stored ID strings against submittedUpTo.
                        sent.where().le("ID", new SelectArg(submittedUpTo));
                        sent.delete();
                        long ts = StringHelper.getTimestamp();
                        segmentId = String.valueOf(ts);
                    } catch (SQLException ignored) {
                    }
                    Toast.makeText(AppContext.getInstance(), "提交足迹成功", Toast.LENGTH_SHORT).show();
                    if (onSubmitCallback != null) {
                        onSubmitCallback.submitSuccess();
                    }
                } else {
                    Toast.makeText(AppContext.getInstance(), "提交足迹失败", Toast.LENGTH_SHORT).show();
                    if (onSubmitCallback != null) {
                        onSubmitCallback.submitFailed();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {
        // A network error reports failure to the callback but shows no toast and keeps every
        // stored point.
        if (what == 2008 && onSubmitCallback != null) {
            onSubmitCallback.submitFailed();
        }
    }

    /**
     * Outcome hooks for a submit; at most one of them is called for each reply on request id 2008.
     */
    public interface OnSubmit {
        void submitSuccess();
        void submitFailed();
    }
}
