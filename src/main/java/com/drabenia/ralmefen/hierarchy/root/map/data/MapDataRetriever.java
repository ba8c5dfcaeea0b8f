/*
 * Reads map data for scenic areas, points of interest, polygon and route points, routes, cities
 * and zoom-level aggregations out of the database behind MemoryDBHelper, using ORMLite query
 * builders and raw SQL whose single id column is mapped to Integer. Most methods fetch a DAO with
 * getTable, run one query and return the result. The two polygon methods instead run a raw id
 * query first and feed its results into an IN clause on MDBPoint. Each query method catches any
 * exception and logs it through UIHelper, so callers get null, or an empty string from the string
 * getters, rather than an exception.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data;

import android.support.v4.util.ArrayMap;

import com.amap.api.maps.model.LatLng;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoi;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoint;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBRoute;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBScenic;
import com.drabenia.ralmefen.ui.UIHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Retrieve data from MemoryDB.
 */
public class MapDataRetriever {

    /**
     * Taken from MemoryDBHelper.getInstance() when the retriever is created; every query in this
     * class goes through it.
     */
    private DBHelper memdb = MemoryDBHelper.getInstance();

    /**
     * Finds the distinct MDBScenic ids whose cname equals cityName, then loads every MDBPoint
     * whose id column is one of them. MDBPoint.id is matched here against scenic ids, as the route
     * methods below match it against route ids. Returns null if either query fails.
     */
    public List<MDBPoint> getScenicPolygonPoints(String cityName) {

        List<MDBPoint> points = null;
        try {
            // cityName is bound to the ? placeholder, so it needs no quoting.
            GenericRawResults<Integer> raws = memdb.getTable(MDBScenic.class).queryRaw(
                    "select distinct id from MDBScenic where cname=?",
                    new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {
                            // Each row holds one column. A non-numeric value throws
                            // NumberFormatException while the results are iterated inside the try,
                            // so the method logs it and returns null.
                            return Integer.valueOf(resultColumns[0]);
                        }
                    }, cityName);
            // ORMLite's in() takes the raw results as an Iterable and turns the mapped ids into
            // the IN list.
            points = memdb.getTable(MDBPoint.class).queryBuilder().where().in("id", raws).query();
        } catch (Exception e) {
            UIHelper.log("getScenicPolygonPoints().exception." + e.toString());
        }
        return points;
    }

    /**
     * Collects the ids of POIs whose scenicId equals mdbScenic but whose own id differs from it,
     * then returns the MDBPoint rows for those POI ids. For mdbScenic = 12 the SQL is "select id
     * from MDBPoi where scenicId=12 and id<>12", so a POI that reuses the scenic id is left out.
     */
    public List<MDBPoint> getPoiPolygonPoints(int mdbScenic) {

        List<MDBPoint> polygonPoint = null;
        try {
            GenericRawResults<Integer> poiSet = memdb.getTable(MDBPoi.class).queryRaw(
                    String.format("select id from MDBPoi where scenicId=%d and id<>%d", mdbScenic,
                            mdbScenic), new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {
                            return Integer.valueOf(resultColumns[0]);
                        }
                    });

            polygonPoint = memdb.getTable(MDBPoint.class).queryBuilder().where().in("id", poiSet)
                    .query();
        } catch (Exception e) {
            UIHelper.log("[exception] getPoiPolygonPoints(). " + e.toString());
        }
        return polygonPoint;
    }

    /**
     * Keeps POIs of one scenic area and pname whose zoom window holds zoom, with both bounds
     * inclusive. With zoom 15, a POI with min_zoom 12 and max_zoom 16 matches, and one with
     * min_zoom 16 does not.
     */
    public List<MDBPoi> getPois(int scenicId, int zoom, String pName) {

        List<MDBPoi> pois = null;
        try {
            pois = memdb.getTable(MDBPoi.class).queryBuilder().where()
                    .eq("scenicId", scenicId)
                    .and().eq("pname", pName)
                    .and().ge("max_zoom", zoom)
                    .and().le("min_zoom", zoom)
                    .query();
        } catch (Exception e) {
            UIHelper.log("[exception] getPois(). " + e.toString());
        }
        return pois;
    }

    /**
     * Builds an id-to-aggregation map for one zoom level and adcode; if two rows share an id, the
     * later one replaces the earlier.
     */
    public Map<Integer, MDBAggregation> getAggregationPois(int zoom, String adcode) {

        Map<Integer, MDBAggregation> poiMap = null;
        try {
            List<MDBAggregation> mdbAggregationPois = memdb.getTable(MDBAggregation.class)
                    .queryBuilder().where()
                    .eq("zoom", zoom)
                    .and().eq("adcode", adcode)
                    .query();

            poiMap = new ArrayMap<Integer, MDBAggregation>();
            for (MDBAggregation mdbAggregation : mdbAggregationPois) {
                poiMap.put(mdbAggregation.getId(), mdbAggregation);
            }
        } catch (Exception e) {
            UIHelper.log("[exception] getAggregationPois(). " + e.toString());
            // Discards a map that may be only partly filled when the exception came from inside
            // the loop.
            poiMap = null;
        }
        return poiMap;
    }

    /**
     * Looks up the aggregation whose id equals the given scenicId and returns the first match or
     * null.
     */
    public MDBAggregation getAggregation(int scenicId) {

        MDBAggregation result = null;
        try {
            result = memdb.getTable(MDBAggregation.class).queryBuilder().where()
                    .eq("id", scenicId)
                    .queryForFirst();
        } catch (Exception e) {
            UIHelper.log("[exception] getAggregation(). " + e.toString());
        }
        return result;
    }

    /**
     * Same filter as getScenicPolygonPoints but without distinct, so repeated ids come back
     * repeated.
     */
    public List<Integer> getScenicIds(String cityName) {

        List<Integer> scenicIds = null;
        try {
            GenericRawResults<Integer> raws = memdb.getTable(MDBScenic.class).queryRaw("select id from MDBScenic where cname=?",
                    new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {
                            return Integer.valueOf(resultColumns[0]);
                        }
                    }, cityName);
            // getResults reads every mapped row into a list.
            scenicIds = raws.getResults();
        } catch (Exception e) {
            UIHelper.log("[exception] getScenicIds(). " + e.toString());
        }
        return scenicIds;
    }

    /**
     * Returns every POI id of the scenic area, ignoring zoom and pname. scenicId is an int, so
     * concatenating it into the SQL yields a plain number.
     */
    public List<Integer> getPoiIds(int scenicId) {

        List<Integer> poiIds = null;
        try {
            GenericRawResults<Integer> raws = memdb.getTable(MDBPoi.class).queryRaw("select id from MDBPoi where scenicId=" + scenicId,
                    new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {
                            return Integer.valueOf(resultColumns[0]);
                        }
                    });
            poiIds = raws.getResults();
        } catch (Exception e) {
            UIHelper.log("[exception] getPoiIds(). " + e.toString());
        }
        return poiIds;
    }

    /**
     * Id-only version of getPois with the same inclusive zoom window. For scenicId 3 and zoom 14
     * the SQL reads "scenicId=3 and pname=? and max_zoom>=14 and 14>=min_zoom", with pname bound.
     */
    public List<Integer> getPoiIds(int scenicId, int zoom, String pname){
        List<Integer> poiIds = null;
        try {
            GenericRawResults<Integer> raws = memdb.getTable(MDBPoi.class).queryRaw(
                    String.format("select id from MDBPoi where scenicId=%d and pname=? and max_zoom>=%d and %d>=min_zoom", scenicId, zoom, zoom),
                    new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {
                            return Integer.valueOf(resultColumns[0]);
                        }
            }, pname);
            poiIds = raws.getResults();
        } catch (Exception e) {
            UIHelper.log("[exception] getPoiIds(). " + e.toString());
        }
        return poiIds;
    }

    /**
     * Lists the positive poiId values on the MDBPoint rows of a route, in the order the query
     * returns them, since there is no ORDER BY.
     */
    public List<Integer> getRoutePoiIdsForPagerUse(int routeId) {

        List<Integer> poiIds = null;
        try {
            GenericRawResults<Integer> raw = memdb.getTable(MDBPoint.class).queryRaw("select poiId from MDBPoint where id=" + routeId + " and poiId>0",
                    new RawRowMapper<Integer>() {
                        @Override
                        public Integer mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {
                            return Integer.valueOf(resultColumns[0]);
                        }
                    });
            poiIds = raw.getResults();
            // The 0 prepended below makes the list one longer than the route's POI count: ids [7,
            // 9] become [0, 7, 9].
            if (poiIds != null) {
                // prepend a 0 entry ahead of the route's poi ids
                poiIds.add(0, 0);
            }
        } catch (Exception e) {
            UIHelper.log("[exception] getRoutePoiIds(). " + e.toString());
        }
        return poiIds;
    }

    /**
     * Returns the points whose id column equals routeId and whose type is 3, or null on error.
     */
    public List<MDBPoint> getRouteNode(int routeId) {

        List<MDBPoint> pointList = null;
        try {
            pointList = memdb.getTable(MDBPoint.class).queryBuilder().where()
                    .eq("id", routeId).and()
                    .eq("type", 3) // route node points
                    .query();
        } catch (Exception e) {
            UIHelper.log("[exception] getRouteNode(). " + e.toString());
        }
        return pointList;
    }

    /**
     * Gives "" when no scenic row has this id or the query fails. It can still return null when
     * the row's name is null.
     */
    public String getScenicName(int scenicId) {

        String scenicName = "";
        try {
            MDBScenic scenic = memdb.getTable(MDBScenic.class).queryBuilder().where()
                    .eq("id", scenicId).queryForFirst();
            if (scenic != null) {
                scenicName = scenic.getName();
            }
        } catch (Exception e) {
            UIHelper.log("[exception] getScenicName(). " + e.toString());
        }
        return scenicName;
    }

    /**
     * Returns the LatLng of the first MDBCity row whose city column equals cityName, or null if
     * there is none or the query fails.
     */
    public LatLng getDefaultScenicOfCity(String cityName){

        LatLng latlng = null;
        try {
            MDBCity city = memdb.getTable(MDBCity.class).queryBuilder().where()
                    .eq("city", cityName)
                    .queryForFirst();
            if (city != null) {
                latlng = city.getLatLng();
            }
        } catch (Exception e) {
            UIHelper.log("[exception] getDefaultScenicOfCity(). " + e.toString());
        }
        return latlng;
    }

    /**
     * Returns the first route with this id, or null.
     */
    public MDBRoute getRoute(int routeId) {

        MDBRoute route = null;
        try {
            route = memdb.getTable(MDBRoute.class).queryBuilder().where()
                    .eq("id", routeId)
                    .queryForFirst();
        } catch (Exception e) {
            UIHelper.log("[exception] getRoute(). " + e.toString());
        }
        return route;
    }

    /**
     * Routes are linked to their scenic area through the hid column.
     */
    public List<MDBRoute> getRoutes(int scenicId) {

        List<MDBRoute> routes = null;
        try {
            routes = memdb.getTable(MDBRoute.class).queryBuilder().where()
                    .eq("hid", scenicId)
                    .query();
        } catch (Exception e) {
            UIHelper.log("[exception] getRoutes(). " + e.toString());
        }
        return routes;
    }

    /**
     * Normalises a missing scenic row, a null URL and an empty URL all to "", so callers can test
     * for "no URL" with length() == 0 alone.
     */
    public String getExturl(int scenicId){

        String exturl = "";
        try {
            MDBScenic scenic = memdb.getTable(MDBScenic.class).queryBuilder().where()
                    .eq("id", scenicId)
                    .queryForFirst();
            if (scenic == null) {
                exturl = "";
            } else {
                exturl = scenic.getExturl();
                if (exturl == null || exturl.length() == 0) {
                    exturl = "";
                }
            }
        } catch (Exception e) {
            UIHelper.log("[exception] existExturl(). " + e.toString());
        }

        return exturl;
    }

    /**
     * Same normalisation as getExturl, applied to the full-view URL.
     */
    public String getFullView(int scenicId) {

        String fvu = "";
        try {
            MDBScenic scenic = memdb.getTable(MDBScenic.class).queryBuilder().where()
                    .eq("id", scenicId)
                    .queryForFirst();
            if (scenic == null) {
                fvu = "";
            } else {
                fvu = scenic.getFull_view_url();
                if (fvu == null || fvu.length() == 0) {
                    fvu = "";
                }
            }
        } catch (Exception e) {
            UIHelper.log("[exception] existExturl(). " + e.toString());
        }

        return fvu;
    }

    /**
     * Returns the first scenic row with this id, or null if there is none or the query fails.
     */
    public MDBScenic getScenic(int scenicId) {

        MDBScenic scenic = null;
        try {
            scenic = memdb.getTable(MDBScenic.class).queryBuilder().where()
                    .eq("id", scenicId)
                    .queryForFirst();
        } catch (Exception e) {
            UIHelper.log("[exception] getScenic(). " + e.toString());
        }
        return scenic;
    }

    /**
     * Returns the first POI with this id, or null if there is none or the query fails.
     */
    public MDBPoi getPoi(int poiId) {

        MDBPoi poi = null;
        try {
            poi = memdb.getTable(MDBPoi.class).queryBuilder().where()
                    .eq("id", poiId)
                    .queryForFirst();
        } catch (Exception e) {
            UIHelper.log("[exception] getScenic(). " + e.toString());
        }

        return poi;
    }

    /**
     * Has no try block of its own because getPoi already catches and logs. It returns "" for a
     * missing POI, but null when the POI's chs_name is null.
     */
    public String getPoiName(int poiId) {

        String name = "";

        MDBPoi poi = getPoi(poiId);
        if (poi != null) {
            name = poi.getChs_name();
        }

        return name;
    }
}
