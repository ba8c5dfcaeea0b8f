/*
 * Draws polygons for a city's top-level areas, which are the rows with a null pid, and, on demand,
 * for the spots of whichever area contains a point; it then reports which area or spot a
 * coordinate lies in. initializeCityPolygon must run first, because it stores the AMap that
 * drawPolygon uses and fills areaPolygons. inSpotId calls inAreaId, and when the area found
 * differs from the cached areaId it replaces spotPolygons with the spots whose pid equals the new
 * area before testing the point. Polygon vertices are the POIPolygonCoordinate rows sharing the
 * row's hid, taken in query order.
 */
package com.drabenia.ralmefen.root.map.data;

import android.graphics.Color;
import android.support.v4.util.ArrayMap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.root.map.json.POIPolygonCoordinate;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.List;
import java.util.Map;

/**
 * 管理地图上的区域和景点多边形，
 * 用于检测坐标所在的区域和景点
 */
public class MapPolygonManager {
    //绘制过的多边形
    // 区域
    private Map<Integer, Polygon> areaPolygons = new ArrayMap<>();

    // 景点
    private Map<Integer, Polygon> spotPolygons = new ArrayMap<>();

    /**
     * Set by initializeCityPolygon and used by drawPolygon whenever area or spot polygons are
     * drawn.
     */
    private AMap aMap;
    /**
     * Fetched from AppContext when the object is constructed.
     */
    private DBHelper memoryDB = AppContext.getInstance().getMemdb();
    /**
     * Area whose spots are currently in spotPolygons; it starts at 0, the same value inAreaId
     * returns outside every area, so a first point outside all areas loads no spots.
     */
    private int areaId = 0;

    /**
     * 初始化地图绘制，查询城市内所有顶级区域并完成绘制。
     */
    public void initializeCityPolygon(AMap map, String cname) {
        try {
            this.aMap = map;
            List<ScenicDetailInfo> cache = memoryDB.getTable(ScenicDetailInfo.class).queryBuilder().
                    where().eq("cname", cname).and().isNull("pid").query();
            drawPolygon(areaPolygons, cache);
        } catch (Exception e) {
            // todo 暂时使用Log显示异常
            UIHelper.log(e.toString());
        }
    }

    /**
     * 根据输入集合绘制多边形集合
     */
    private void drawPolygon(Map<Integer, Polygon> polygons, List<ScenicDetailInfo> cache) {
        try {
            for (ScenicDetailInfo area : cache) {
                List<POIPolygonCoordinate> maxCollection = memoryDB.getTable(POIPolygonCoordinate.class).queryBuilder().
                        where().eq("hid", area.getHid()).query();
                // A row with no coordinates gets no polygon and no map entry, so it can never
                // match a coordinate.
                if (maxCollection.size() > 0) {
                    // Fill and stroke both have alpha 0, so the polygons are invisible and serve
                    // only for contains() hit tests.
                    PolygonOptions polygonOption = new PolygonOptions().fillColor(Color.argb(0x00, 0xff, 0x00, 0x00))
                            .strokeColor(Color.argb(0x00, 0xff, 0x00, 0x00)).strokeWidth(10).zIndex(5).visible(true);
                    for (POIPolygonCoordinate c : maxCollection) {
                        polygonOption.add(new LatLng(c.getLatitude(), c.getLongitude()));
                    }
                    polygons.put(area.getHid(), aMap.addPolygon(polygonOption));
                }
            }
        } catch (Exception e) {
            // todo 暂时使用Log显示异常
            UIHelper.log(e.toString());
        }
    }

    /**
     * 索引坐标所在区域，不在任何区域时返回0
     */
    public int inAreaId(LatLng coordinate) {
        // If areas overlap, the first containing polygon in the map's iteration order wins.
        for (Map.Entry<Integer, Polygon> myPolygon : areaPolygons.entrySet()) {
            if (myPolygon.getValue().contains(coordinate))
                return myPolygon.getKey();
        }
        return 0;
    }

    public int inSpotId(LatLng coordinate) {
        int aid = inAreaId(coordinate);
        // For example, a point moving from area 3 into area 7 makes aid 7, which differs from 3,
        // so the spots of area 3 are removed and those of area 7 are loaded; a point outside all
        // areas gives aid 0 and loads the rows with pid 0.
        if (aid != areaId)
            convertArea(aid);
        if (spotPolygons.size() != 0) {
            for (Map.Entry<Integer, Polygon> myPolygon : spotPolygons.entrySet()) {
                if (myPolygon.getValue().contains(coordinate))
                    return myPolygon.getKey();
            }
        }
        return 0;
    }

    private void convertArea(int _aid) {
        this.areaId = _aid;
        // Polygons are removed from the map before the collection is cleared; otherwise they would
        // stay drawn with no reference left to remove them.
        for (Polygon polygon : spotPolygons.values()) {
            polygon.remove();
        }
        spotPolygons.clear();
        // areaId is already updated, so a failed load is not retried until the point reaches a
        // different area.
        try {
            //查询所有景点区域
            List<ScenicDetailInfo> ScenicList = memoryDB.getTable(ScenicDetailInfo.class).queryBuilder().
                    where().eq("pid", areaId).query();
            drawPolygon(spotPolygons, ScenicList);

        } catch (Exception e) {
            // todo 暂时使用Log显示异常
            UIHelper.log(e.toString());
        }
    }
}
