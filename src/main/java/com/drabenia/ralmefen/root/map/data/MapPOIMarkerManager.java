/*
 * Keeps the map's POI markers in step with the camera. Each refresh first drops drawn markers that
 * have left the visible bounds or whose stored zoom range no longer covers the current zoom. It
 * then queries the in-memory database for the city's POIs whose zoom range covers that zoom and
 * draws those inside the bounds that are not already shown. Drawn markers are keyed by hid in
 * visibleMarkers, and each carries a small JSON string holding its max and min zoom, which the
 * next refresh parses to decide whether to remove it. drawPoi picks a layout by POI type, and
 * drawMarker turns that layout into a marker icon labelled with getChs_name().
 */
package com.drabenia.ralmefen.root.map.data;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapPOIMarkerManager {
    //绘制过的标记
    private Map<Integer, Marker> visibleMarkers = new ArrayMap<>();
    /**
     * Shared in-memory database taken from AppContext when the manager is built; refresh queries
     * its ScenicDetailInfo table.
     */
    private DBHelper memoryDB;
    private AMap aMap;

    public MapPOIMarkerManager(AMap map) {
        this.aMap = map;
        this.memoryDB = AppContext.getInstance().getMemdb();
    }

    /**
     * 更新Marker，首先查找新显示范围，然后删除所有不在此范围
     * 或者当前地图缩放等级超出此Marker缩放等级范围的Marker
     * 然后同时检查在新显示范围或者新显示等级的Marker是否在已显示Marker的集合中
     * 如果不在，则新增该Marker
     */
    public void refresh(String city, CameraPosition cameraPosition) {
        float zoomLevel = cameraPosition.zoom;
        // The bounds come from the given camera position's target and zoom, not from the map's
        // current view, so every check in this pass uses the position that was passed in.
        LatLngBounds latLngBounds = aMap.getProjection().getMapBounds(cameraPosition.target, cameraPosition.zoom);
        List<Integer> removeList = new ArrayList<>();
        // Keys to drop are collected and removed from visibleMarkers after this loop, so the entry
        // set is not changed while it is being iterated.
        for (Map.Entry<Integer, Marker> visible : visibleMarkers.entrySet()) {
            Marker marker = visible.getValue();

            // Reads back the tag string written when the marker was created; only "max" and "min"
            // are used here.
            JSONObject result = JSON.parseObject((String) marker.getObject());
            int max = result.getInteger("max");
            int min = result.getInteger("min");
            // The zoom range is inclusive: with min 12 and max 16, a zoom of 12 or 16 keeps the
            // marker, while 17.5 removes it because 17.5 > 16.
            if (!latLngBounds.contains(marker.getPosition()) || (zoomLevel > max) || (zoomLevel < min)) {
                visible.getValue().remove();
                removeList.add(visible.getKey());
            }

        }

        for (Integer i : removeList)
            visibleMarkers.remove(i);

        // Any exception from the query or from drawing lands in the catch below; markers added
        // earlier in this pass stay both on the map and in visibleMarkers.
        try {
            //查询范围内Marker
            List<ScenicDetailInfo> cache = memoryDB.getTable(ScenicDetailInfo.class).queryBuilder().
                    where().eq("cname", city)
                    .and().ge("max_zoom", zoomLevel)
                    .and().le("min_zoom", zoomLevel)
                    .query();
            // The query keeps rows with min_zoom <= zoom <= max_zoom, the same inclusive range the
            // removal check uses, so a marker drawn here survives a later refresh at the same
            // zoom.
            for (ScenicDetailInfo info : cache) {
                // The query filters only by city and zoom, so the bounds test happens here, along
                // with a hid check that prevents drawing a POI twice.
                if (!visibleMarkers.containsKey(info.getHid())
                        && latLngBounds.contains(new LatLng(info.getLatitude(), info.getLongitude()))) {
                    Marker m = drawPoi(info);
                    // drawPoi returns null for a type that matches none of the ten POIType codes;
                    // such rows are never recorded, so they are tried again on every refresh.
                    if (m == null)
                        continue;
                    // For max 16, min 12 and hid 305 this stores {"max":16,"min":12,
                    // "scenicid":305}, which the removal loop parses on the next refresh.
                    m.setObject(String.format("{\"max\":%d,\"min\":%d, \"scenicid\":%d}", info.getMax_zoom(), info.getMin_zoom(), info.getHid()));
                    visibleMarkers.put(info.getHid(), m);
                }
            }

        } catch (Exception e) {
             UIHelper.log(e.getStackTrace().toString());
            // todo 暂时使用Log显示异常
            UIHelper.exception(e.getStackTrace()[2], e.toString());
        }
    }

    /**
     * Inflates a fresh view with no parent for each POI from the layout matching its type; a null
     * poiInfo or an unknown type yields null and adds nothing to the map.
     */
    private Marker drawPoi(ScenicDetailInfo poiInfo) {
        Marker area = null;
        if (poiInfo != null) {
            if (poiInfo.getType() == POIType.POI_TYPE_JingQu) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_area, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_JingDian) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_spot, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_YinHang) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_bank, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_CheZhan) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_station, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_ZhuSu) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_hotel, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_CeSuo) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_toilet, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_YiYuan) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_hospital, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_MeiShi) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_eatery, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_TingCheChang) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_park, null),
                        poiInfo);
            } else if (poiInfo.getType() == POIType.POI_TYPE_FuWu) {
                area = drawMarker(aMap, LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_marker_service, null),
                        poiInfo);
            }
        }
        return area;
    }

    /**
     * The layout must contain a TextView with id R.id.scenic for the label; zIndex -1 places the
     * marker below the polygons and route lines, which use zIndex 5.
     */
    private Marker drawMarker(AMap aMap, View markerView, ScenicDetailInfo poiInfo) {
        TextView areaName = (TextView) markerView.findViewById(R.id.scenic);
        areaName.setText(poiInfo.getChs_name());
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromView(markerView));
        markerOption.position(new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude()));
        markerOption.title(poiInfo.getChs_name());
        markerOption.draggable(false);
        markerOption.zIndex(-1);
        return aMap.addMarker(markerOption);
    }
}
