/*
 * Turns each location check into enter, stay and leave events for scenic areas and POIs.
 * checkLocation asks MapObjectManager which scenic polygon, then which POI polygon, contains the
 * point, compares the answers with the ids kept from the previous call, fires the matching
 * OnMoveListener callbacks and writes a log line. lastAreaId and lastPoiId persist between calls;
 * reset() sets both to 0 so the next check reports fresh entries without leave events.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data;

import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.StringHelper;

/**
 * 定位管理
 */
public class PolygonDetector {

    public interface OnMoveListener {
        void onEnterPoi(int id, int poiId);

        void onLeavePoi(int scenicId, int poiId);

        void onStayScenic(int id);

        void onEnterScenic(int scenicId, int id);

        void onLeaveScenic(int scenicId);
    }

    private OnMoveListener onMoveListener;
    private MapObjectManager mapObjectManager;

    private int lastAreaId = 0;
    private int lastPoiId = 0;

    // 日志文件名
    private String fname = "CheckLocation.txt";

    public PolygonDetector(MapObjectManager mapObjectManager, OnMoveListener onMove, String logname) {
        this.mapObjectManager = mapObjectManager;
        this.onMoveListener = onMove;
        // logname is prefixed to the default name, so each caller writes its own log file.
        fname = logname + fname;
    }

    public void reset() {
        lastAreaId = 0;
        lastPoiId = 0;
    }

    /**
     * 监测我在哪？。
     *
     * @param city
     * @param ll
     */
    public void checkLocation(String city, LatLng ll) {
        int tAreaId = mapObjectManager.checkScenic(ll);
        FileUtils.writeLogFile2(fname, String.format("time:[%s] city:%s lola:%f,%f 侦测到的景区:%d \t\t", StringHelper.getTimeString(), city, ll.longitude, ll.latitude, tAreaId));

        if (tAreaId == 0) {
            // When outside all scenic areas, leaving the POI is reported before leaving the
            // scenic.
            if (lastPoiId != 0) {
                onMoveListener.onLeavePoi(lastAreaId, lastPoiId);
                lastPoiId = 0;
            }
            if (lastAreaId != 0) {
                onMoveListener.onLeaveScenic(lastAreaId);
                lastAreaId = 0;
            }
        } else {
            if (lastAreaId != tAreaId) {
                // The first argument is the previous scenic id, 0 when none.
                onMoveListener.onEnterScenic(lastAreaId, tAreaId);
                lastAreaId = tAreaId;
            } else {
                onMoveListener.onStayScenic(tAreaId);
            }

            int tPoiId = mapObjectManager.checkPoi(ll);
            FileUtils.writeLogFile2(fname, String.format("在景区:%d 侦测到的景点:%d \n", lastAreaId, tPoiId));
            // Moving straight from one POI to another reports the leave for the old POI and then
            // the enter for the new one.
            if (tPoiId != 0 && tPoiId != lastPoiId) {
                if (lastPoiId != 0) {
                    onMoveListener.onLeavePoi(lastAreaId, lastPoiId);
                }
                onMoveListener.onEnterPoi(lastAreaId, tPoiId);
            } else if (tPoiId == 0 && tPoiId != lastPoiId) {
                onMoveListener.onLeavePoi(lastAreaId, lastPoiId);
            }
            // Stored even when 0, so a later POI counts as a fresh entry.
            lastPoiId = tPoiId;
        }
    }
}
