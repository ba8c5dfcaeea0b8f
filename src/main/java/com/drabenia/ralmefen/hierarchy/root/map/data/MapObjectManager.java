/*
 * Draws and tracks the AMap overlays for the map screen: invisible scenic and POI polygons used
 * only for point-in-area tests, POI label markers, one route polyline with numbered node markers,
 * and aggregation markers with thumbnails. Data comes from MapDataRetriever, and each overlay
 * created is kept in an id-keyed map so later calls reuse, restyle or remove it instead of drawing
 * it again. Each POI marker carries a MarkerProperty saying whether it is a normal POI or a route
 * node, and the focus, defocus and route clean-up methods read it to restore the right style.
 * Route state (currentRouteId, routePoiIdIdxMap) and focusedPoiId are shared by drawPoi, drawRoute
 * and the focus methods, so a redraw of the visible POIs keeps route nodes and focus.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.map.MapFragment;
import com.drabenia.ralmefen.hierarchy.root.map.data.json.JPOI;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoi;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoint;
import com.drabenia.ralmefen.hierarchy.widget.FilletImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  作用：
 *  1、处理绘制逻辑，如 画多边形与 绘制标签。决定什么时候绘制、绘制啥内容等
 *  2、维护已绘制对象不被随意变动
 */
public class MapObjectManager {

    private AMap aMap;
    private MapDataRetriever mapDataRetriever;
    private Context context;

    /**
     * Polygons keyed by the id from MDBPoint.getId(); checkScenic scans this map, so an area whose
     * polygon is removed can no longer be detected.
     */
    private Map<Integer, Polygon> scenicPolygonMap = new ArrayMap<>();
    /**
     * Same as scenicPolygonMap but for POI areas; checkPoi scans this map.
     */
    private Map<Integer, Polygon> poiPolygonMap = new ArrayMap<>();
    /**
     * One marker per POI id, normal and route-node alike; drawPoi replaces the whole map, while
     * drawRoute and the focus methods restyle entries in place.
     */
    private Map<Integer, Marker> poiMap = new ArrayMap<>();
    /**
     * Aggregation markers keyed by aggregation id; entries are only added from the Glide callback
     * in isDrawAggregation, so they appear asynchronously.
     */
    private Map<Integer, Marker> aggregationPoiMap = new ArrayMap<>();

    /**
     * 0 means no route is drawn; cleanRoute tests it before touching polyline.
     */
    private int currentRouteId = 0;
    /**
     * POI id to its 1-based position along the drawn route; drawPoi keeps markers with these ids
     * even when they leave the view.
     */
    private Map<Integer, Integer> routePoiIdIdxMap = new ArrayMap<>();
    private Polyline polyline;

    /**
     * Last ids matched by checkScenic and checkPoi; each is tested first before a full scan.
     */
    private int lastScenicId = 0;
    private int lastPoiId = 0;

    /**
     * 0 means no marker is focused.
     */
    private int focusedPoiId = 0;

    public MapObjectManager(Context context, AMap aMap, MapDataRetriever mapDataRetriever) {
        this.context = context;
        this.aMap = aMap;
        this.mapDataRetriever = mapDataRetriever;
    }

    private static final int ZINDEX_LOW = 1;
    private static final int ZINDEX_MIDDLE = 3;
    private static final int ZINDEX_TOP = 5;

    public void drawScenicPolygon(String city) {
        // Points for all scenic areas of the city arrive as one flat list, which drawPolygon
        // splits by id.
        drawPolygon(scenicPolygonMap, mapDataRetriever.getScenicPolygonPoints(city));
    }

    public void drawPoiPolygon(int scenicId) {
        List<Integer> poiIds = mapDataRetriever.getPoiIds(scenicId);
        // 如果poiPolygonMap里已经存在关联信息（一般的poi）则直接返回，不再重画。
        for (Integer id : poiIds) {
            if (poiPolygonMap.containsKey(id)) {
                return;
            }
        }
        drawPolygon(poiPolygonMap, mapDataRetriever.getPoiPolygonPoints(scenicId));
    }

    /**
     * Expects the points of one polygon to be consecutive; each change of getId() closes the
     * current polygon and starts the next. For ids [7,7,7,9,9,9], polygon 7 gets the first three
     * points and polygon 9 the last three. A null or empty list adds nothing.
     */
    private void drawPolygon(Map<Integer, Polygon> map, List<MDBPoint> points) {
        if (points != null && points.size() != 0) {
            int id = points.get(0).getId();
            PolygonOptions options = buildPolygonOptions();
            for (MDBPoint point : points) {
                if (point.getId() != id) {
                    map.put(id, aMap.addPolygon(options));
                    id = point.getId();
                    options = buildPolygonOptions();
                }
                options.add(point.getLatLng());
            }
            // The last group is never closed inside the loop, so it is added here.
            map.put(id, aMap.addPolygon(options));
        }
    }

    /**
     * Fill and stroke both have alpha 0, so the polygons stay invisible; they exist only for
     * contains() tests in checkScenic and checkPoi.
     */
    private PolygonOptions buildPolygonOptions() {
        return new PolygonOptions()
                .fillColor(Color.argb(0, 255, 0, 0))
                .strokeColor(Color.argb(0, 255, 0, 0))
                .strokeWidth(10)
                .visible(true);
    }

    public void cleanScenicPolygon(String city) {
        cleanPolygon(mapDataRetriever.getScenicIds(city), scenicPolygonMap);
    }

    /********
     * 清除一个景区范围内的所有poi。这里有点小问题，如果这个poi关联也服务另外的景区。这样清除后就显示不出来这些关联了。
     *
     * @param scenicId
     */
    public void cleanPoiPolygon(int scenicId) {
        cleanPolygon(mapDataRetriever.getPoiIds(scenicId), poiPolygonMap);
    }

    /**
     * Removes each listed id's polygon from the map view and from the given map; ids with no
     * polygon, and a null list, are ignored.
     */
    private void cleanPolygon(List<Integer> ids, Map<Integer, Polygon> map) {
        if (ids != null) {
            for (Integer id : ids) {
                if (map.get(id) != null) {
                    map.get(id).remove();
                    map.remove(id);
                }
            }
        }
    }

    /**
     * 绘制景点标签
     *
     * @param scenicId
     */
    public void drawPoi(int scenicId, String pname) {
        // The retriever filters the scenic's POIs by the camera zoom, truncated to an int, and by
        // pname.
        List<MDBPoi> pois = mapDataRetriever.getPois(scenicId, (int) aMap.getCameraPosition().zoom, pname);

        /**
         * 维护标签集合，在已绘制的标签中寻找原先没有，现在本应绘制的标签。
         */
        Map<Integer, Marker> map = new ArrayMap<>();
        Marker marker;
        TextView nameTextVeiw;
        Drawable icon;
        // Builds the next poiMap. A visible POI that is already drawn moves over with its current
        // icon, so a route-node or focused style survives; a new visible POI gets a fresh normal
        // label. What is left in poiMap after this loop is off screen or no longer returned.
        for (MDBPoi poi : pois) {
            if (aMap.getProjection().getVisibleRegion().latLngBounds.contains(poi.getLatLng())) {
                if (poiMap.containsKey(poi.getId())) {
                    map.put(poi.getId(), poiMap.remove(poi.getId()));
                } else {
                    nameTextVeiw = (TextView) LayoutInflater.from(context).inflate(R.layout.map_fragment_marker0, null);
                    nameTextVeiw.setText(poi.getChs_name());
                    // The icon is chosen by using the POI type as an index into
                    // JPOI.POI_NORMAL_RESOURCE.
                    icon = context.getResources().getDrawable(JPOI.POI_NORMAL_RESOURCE[poi.getType()]);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    nameTextVeiw.setCompoundDrawables(null, icon, null, null);
                    marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(nameTextVeiw))
                            .position(poi.getLatLng())
                            .title(poi.getChs_name())
                            .draggable(false)
                            .zIndex(ZINDEX_LOW));
                    // New markers start as normal POIs; idx stays 0 until resetMarkerObject or
                    // drawRoute sets it.
                    marker.setObject(new MarkerProperty(MarkerProperty.NORMAO_POI, poi.getId()));
                    map.put(poi.getId(), marker);
                }
            }
        }

        // 处理未清除的资源。即poiMap里未被remove()的内容。
        List<Integer> intersectionSetWithRoutePoi = new ArrayList<Integer>();
        // 在poiMap中找到routePoi（路径点标签），将其保留到新集合中。
        for (Integer poiId : poiMap.keySet()) {
            // Leftover markers that are route nodes are carried over even when outside the view,
            // so the drawn route keeps its numbered nodes.
            if (routePoiIdIdxMap.containsKey(poiId)) {
                intersectionSetWithRoutePoi.add(poiId);
                map.put(poiId, poiMap.get(poiId));
            }
        }

        // 无需清除intersectionSetWithRoutePoi中的内容。
        for (Integer poiId : intersectionSetWithRoutePoi) {
            // Removal runs in a second loop because removing from poiMap while iterating its
            // keySet would break the iteration.
            poiMap.remove(poiId);
        }

        // 将剩余标签对象资源清除
        for (Marker remainedMarker : poiMap.values()) {
            remainedMarker.remove();
        }
        // The focused marker was just removed from the map, so focus is dropped with it.
        if (poiMap.containsKey(focusedPoiId)) {
            focusedPoiId = 0;
        }
        poiMap.clear();

        poiMap = map;
    }

    /**
     * 将被使用的Marker对象标注为普通poi / 路径点，并记录其索引
     *
     * @param poiIds
     * @param routePoiIds
     */
    public void resetMarkerObject(List<Integer> poiIds, List<Integer> routePoiIds) {
        // Sets type and idx on markers already in poiMap by list position; idx is 0-based here,
        // while drawRoute numbers from 1. Only the MarkerProperty changes, not the icon. The route
        // list is applied second, so an id in both lists ends up as a route node.
        if (poiIds != null && poiIds.size() > 0) {
            Marker tMarker;
            for (int i = 0; i < poiIds.size(); i++) {
                tMarker = poiMap.get(poiIds.get(i));
                if (tMarker != null) {
                    MarkerProperty markerProperty = (MarkerProperty) tMarker.getObject();
                    markerProperty.type = MarkerProperty.NORMAO_POI;
                    markerProperty.idx = i;
                }
            }
        }
        if (routePoiIds != null && routePoiIds.size() > 0) {
            Marker tMarker;
            for (int i = 0; i < routePoiIds.size(); i++) {
                tMarker = poiMap.get(routePoiIds.get(i));
                if (tMarker != null) {
                    MarkerProperty markerProperty = (MarkerProperty) tMarker.getObject();
                    markerProperty.type = MarkerProperty.ROUTE_NODE;
                    markerProperty.idx = i;
                }
            }
        }
    }

    public void cleanPoi(int scenicId) {
        // Removes the markers of this scenic's POIs from the map view and from poiMap; ids with no
        // marker are skipped.
        List<Integer> poiIds = mapDataRetriever.getPoiIds(scenicId);
        if (poiIds != null) {
            for (Integer id : poiIds) {
                if (poiMap.get(id) != null) {
                    poiMap.get(id).remove();
                    poiMap.remove(id);
                }
            }
        }
    }

    /**
     * 绘制某一条路径及其poi
     *
     * @param routeId
     */
    public void drawRoute(int routeId) {
        // Asking for the route already drawn does nothing; any other route first clears the
        // current one.
        if (currentRouteId != routeId) {
            cleanRoute();
            List<MDBPoint> routePoints = mapDataRetriever.getRouteNode(routeId);
            PolylineOptions options = new PolylineOptions()
                    .color(Color.BLACK)
                    .geodesic(true)
                    .width(10)
                    .zIndex(ZINDEX_TOP);

            MDBPoi mdbPoi;
            Marker tMarker;
            int idx = 0;
            // Every point extends the polyline, but only points with a non-zero poiId become
            // numbered nodes, counted from 1 in route order. For poiIds [0,12,0,34], POI 12
            // becomes node 1 and POI 34 node 2.
            for (MDBPoint point : routePoints) {
                options.add(point.getLatLng());
                if (point.getPoiId() != 0) {
                    idx += 1;
                    mdbPoi = mapDataRetriever.getPoi(point.getPoiId());
                    // getPoi must return a POI for every node's poiId, since the result is used
                    // without a null check.
                    routePoiIdIdxMap.put(mdbPoi.getId(), idx);

                    // 若无标签，则绘制
                    if (poiMap.get(mdbPoi.getId()) == null) {
                        // A route node with no marker yet gets a plain one here; its icon is set
                        // just below.
                        poiMap.put(mdbPoi.getId(), aMap.addMarker(new MarkerOptions()
                                .position(mdbPoi.getLatLng())
                                .title(mdbPoi.getChs_name())
                                .draggable(false)
                                .zIndex(ZINDEX_LOW)));
                        poiMap.get(mdbPoi.getId()).setObject(new MarkerProperty(MarkerProperty.ROUTE_NODE, mdbPoi.getId()));
                    }
                    // 将其变换为路径点标签
                    tMarker = poiMap.get(mdbPoi.getId());
                    MarkerProperty markerProperty = (MarkerProperty) tMarker.getObject();
                    // The node icon is a layout showing the node number, raised above normal
                    // labels.
                    TextView nameTextVeiw = (TextView) LayoutInflater.from(context).inflate(R.layout.map_fragment_marker2, null);
                    nameTextVeiw.setText(String.valueOf(idx));
                    tMarker.setIcon(BitmapDescriptorFactory.fromView(nameTextVeiw));
                    tMarker.setZIndex(ZINDEX_MIDDLE);
                    markerProperty.type = MarkerProperty.ROUTE_NODE;
                    markerProperty.idx = idx;
                }
            }
            if (currentRouteId != routeId) {
                // The Polyline is kept so cleanRoute can remove it later.
                currentRouteId = routeId;
                polyline = aMap.addPolyline(options);
            }
        }
    }

    /**
     * 绘制集合点标签
     * 集合点标签不设层级总绘制。
     */
    public void isDrawAggregation(int zoom, String adcode) {
        /**
         * 维护标签集合
         */
        Map<Integer, MDBAggregation> aggregations = mapDataRetriever.getAggregationPois(zoom, adcode);
        // First collects drawn aggregation markers that the retriever no longer returns for this
        // zoom and adcode, or that have left the view, then removes them in a separate loop so the
        // keySet is not changed while being iterated.
        List<Integer> willBeRemoveList = new ArrayList<>();
        for (Integer id : aggregationPoiMap.keySet()) {
            if (!aggregations.containsKey(id) || !aMap.getProjection().getVisibleRegion().latLngBounds.contains(aggregationPoiMap.get(id).getPosition())) {
                willBeRemoveList.add(id);
            }
        }

        for (Integer id : willBeRemoveList) {
            aggregationPoiMap.get(id).remove();
            aggregationPoiMap.remove(id);
        }

        boolean drawAggregation;
        for (MDBAggregation aggregation : aggregations.values()) {
            // A marker is wanted only if it is not drawn yet and lies in the view; if it belongs
            // to the scenic at the view centre, it is also wanted only while that scenic's POI is
            // unknown or the zoom is below its min_zoom.
            drawAggregation = !aggregationPoiMap.containsKey(aggregation.getId());
            drawAggregation = drawAggregation && aMap.getProjection().getVisibleRegion().latLngBounds.contains(aggregation.getLatLng());
            drawAggregation = drawAggregation && (
                    aggregation.getHid() != MapFragment.viewCenterScenicId
                            || isDrawAggregation(MapFragment.viewCenterScenicId, zoom));
            if (drawAggregation) {
                // The view is filled now but becomes a marker only when Glide delivers the
                // thumbnail; with a null getThumb_img() no marker is added.
                final View view = LayoutInflater.from(context).inflate(R.layout.map_fragment_aggregation, null);
                final FilletImageView bg = (FilletImageView) view.findViewById(R.id.bg);
                final TextView amounts = (TextView) view.findViewById(R.id.amounts);
                TextView title = (TextView) view.findViewById(R.id.title);

                bg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher2));
                // Id and position are stored as tags on bg so the callback reads them from the
                // view, not from the loop variable.
                bg.setTag(R.integer.aggregation_id, aggregation.getId());
                bg.setTag(R.integer.lalo, aggregation.getLatLng());
                SimpleTarget target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        bg.setImageBitmap(resource);
                        bg.postInvalidate();

                        int id = (int) bg.getTag(R.integer.aggregation_id);
                        // A load for the same id may have finished first; this check keeps one
                        // marker per id.
                        if (aggregationPoiMap.containsKey(id)) {
                            return;
                        }
                        aggregationPoiMap.put(id, aMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(view))
                                .position((LatLng) bg.getTag(R.integer.lalo))
                                .anchor(0.5f, 0.5f)
                                .draggable(false)
                                .zIndex(6)));
                        aggregationPoiMap.get(id).setObject(new MarkerProperty(MarkerProperty.AGGREGATION, id));
                    }
                };

                // 子集合点不显示数量
                if (aggregation.getHid() == 0) {
                    amounts.setText(aggregation.getNumString());
                } else {
                    amounts.setVisibility(View.GONE);
                }
                title.setText(aggregation.getShowName());

                if (aggregation.getThumb_img() != null) {
                    Glide
                            .with(context)
                            .load(aggregation.getThumb_img())
                            .asBitmap()
                            .centerCrop()
                            .into(target);
                }
            }
        }
    }

    /**
     * 只能针对本中心景区使用哦~~
     *
     * @param poiId
     * @param zoom
     */
    private boolean isDrawAggregation(int poiId, int zoom) {
        // True when the POI is unknown or the zoom is below its min_zoom, that is when the
        // aggregation marker should stand in for it.
        MDBPoi poi = mapDataRetriever.getPoi(poiId);
        return (poi == null
                || zoom < poi.getMin_zoom());
    }

    /**
     * 缩放级别足够显示中心景区时，移除其对应的集合点标签
     */
    public void resolvePoiConflict() {
        // Removes at most one marker per call: the aggregation of the view-centre scenic once the
        // camera zoom reaches that scenic's min_zoom. The loop breaks right after changing
        // aggregationPoiMap, so the iteration does not continue over a modified map.
        for (Integer id : aggregationPoiMap.keySet()) {
            MarkerProperty markerProperty = (MarkerProperty) aggregationPoiMap.get(id).getObject();
            // For aggregation markers, MarkerProperty.id holds the aggregation id set in the Glide
            // callback.
            MDBAggregation aggregation = mapDataRetriever.getAggregation(markerProperty.id);
            MDBPoi poi = mapDataRetriever.getPoi(aggregation.getHid());

            if (aggregation.getHid() == MapFragment.viewCenterScenicId
                    && poi != null
                    && aMap.getCameraPosition().zoom >= poi.getMin_zoom()) {
                aggregationPoiMap.get(id).remove();
                aggregationPoiMap.remove(id);
                break;
            }
        }
    }

    /**
     * 当前绘制的路径ID，未绘制为 0
     */
    public int currentRouteId() {
        return currentRouteId;
    }

    /**
     * 清除绘制上去的路径
     */
    public void cleanRoute() {
        // With no route drawn nothing happens, so polyline is only touched after drawRoute has set
        // it.
        if (currentRouteId > 0) {
            currentRouteId = 0;
            polyline.remove();
            for (Integer poiId : routePoiIdIdxMap.keySet()) {
                // Each route node goes back to the normal label style, including nodes that
                // drawRoute added outside drawPoi's set.
                toNormalMarker(poiId);
            }

            routePoiIdIdxMap.clear();
        }
    }

    /**
     * 检查给定坐标所处景区
     *
     * @param ll
     */
    public int checkScenic(LatLng ll) {
        // The last matched polygon is tried first; on a miss all polygons are scanned in map order
        // and the first that contains ll wins. Returns 0 when none contains it.
        if (lastScenicId == 0
                || scenicPolygonMap.get(lastScenicId) == null
                || !scenicPolygonMap.get(lastScenicId).contains(ll)) {
            for (Integer id : scenicPolygonMap.keySet()) {
                if (scenicPolygonMap.get(id).contains(ll)) {
                    lastScenicId = id;
                    return lastScenicId;
                }
            }
            return 0;
        } else {
            return lastScenicId;
        }
    }

    /**
     * 检查给定坐标所处POI
     *
     * @param ll
     */
    public int checkPoi(LatLng ll) {
        // Same lookup as checkScenic, over the POI polygons and lastPoiId.
        if (lastPoiId == 0
                || poiPolygonMap.get(lastPoiId) == null
                || !poiPolygonMap.get(lastPoiId).contains(ll)) {
            for (Integer id : poiPolygonMap.keySet()) {
                if (poiPolygonMap.get(id).contains(ll)) {
                    lastPoiId = id;
                    return lastPoiId;
                }
            }
            return 0;
        } else {
            return lastPoiId;
        }
    }

    /**
     * 使poi聚焦
     *
     * @param poiId
     * @return focus one poi's id
     */
    public int focusPoi(int poiId) {
        int returnId = 0;
        // Focusing the POI that is already focused returns 0 and changes nothing; otherwise the
        // old focus is restored first. The result is also 0 when the POI or its marker is missing.
        if (focusedPoiId != poiId) {
            defocusPoi();
            returnId = toFocusedMarker(poiId);
        }

        return returnId;
    }

    /**
     * 使已聚焦的poi被取消
     */
    public void defocusPoi() {
        if (focusedPoiId != 0 && poiMap.get(focusedPoiId) != null) {
            MarkerProperty markerProperty = (MarkerProperty) poiMap.get(focusedPoiId).getObject();

            // The stored type decides which style comes back: a normal label, or a route node with
            // its stored number.
            if (markerProperty.type == MarkerProperty.NORMAO_POI) {
                toNormalMarker(focusedPoiId);
            } else {
                toRouteNodeMarker(focusedPoiId);
            }

            focusedPoiId = 0;
        }
    }

    private void toNormalMarker(int poiId) {
        MDBPoi poi = mapDataRetriever.getPoi(poiId);
        Marker tMarker = poiMap.get(poiId);
        // Does nothing if the POI data or the marker is missing; idx is left unchanged.
        if (poi != null && tMarker != null) {
            MarkerProperty markerProperty = (MarkerProperty) tMarker.getObject();
            markerProperty.type = MarkerProperty.NORMAO_POI;
            TextView nameTextVeiw = (TextView) LayoutInflater.from(context).inflate(R.layout.map_fragment_marker0, null);
            nameTextVeiw.setText(poi.getChs_name());
            Drawable icon = context.getResources().getDrawable(JPOI.POI_NORMAL_RESOURCE[poi.getType()]);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            nameTextVeiw.setCompoundDrawables(null, icon, null, null);
            tMarker.setIcon(BitmapDescriptorFactory.fromView(nameTextVeiw));
            tMarker.setZIndex(ZINDEX_LOW);
        }
    }

    /**
     * 将标签变换为聚焦样式，失败时返回 0
     *
     * @param poiId
     */
    private int toFocusedMarker(int poiId) {
        MDBPoi poi = mapDataRetriever.getPoi(poiId);
        Marker tMarker = poiMap.get(poiId);
        // focusedPoiId is set only on success, and the MarkerProperty type is left as it was, so
        // defocusPoi can restore the earlier style.
        if (poi != null && tMarker != null) {
            focusedPoiId = poiId;
            TextView nameTextVeiw = (TextView) LayoutInflater.from(context).inflate(R.layout.map_fragment_marker1, null);
            nameTextVeiw.setText(poi.getChs_name());
            tMarker.setIcon(BitmapDescriptorFactory.fromView(nameTextVeiw));
            tMarker.setZIndex(ZINDEX_TOP);
        } else {
            poiId = 0;
        }

        return poiId;
    }

    private void toRouteNodeMarker(int poiId) {
        MDBPoi poi = mapDataRetriever.getPoi(poiId);
        Marker tMarker = poiMap.get(poiId);
        if (poi != null && tMarker != null) {
            MarkerProperty markerProperty = (MarkerProperty) tMarker.getObject();
            markerProperty.type = MarkerProperty.ROUTE_NODE;
            TextView nameTextVeiw = (TextView) LayoutInflater.from(context).inflate(R.layout.map_fragment_marker2, null);
            // The number shown comes from the idx stored in the marker's MarkerProperty.
            nameTextVeiw.setText(String.valueOf(markerProperty.idx));
            tMarker.setIcon(BitmapDescriptorFactory.fromView(nameTextVeiw));
            tMarker.setZIndex(ZINDEX_MIDDLE);
        }
    }
}
