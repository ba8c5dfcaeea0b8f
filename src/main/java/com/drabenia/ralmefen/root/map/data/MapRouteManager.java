/*
 * Looks up the routes for a sight and draws one of them at a time as an arrow-textured polyline.
 * refresh queries the Route rows with the given hid and keeps them for getRoutes. drawRoute loads
 * the RouteCoordinate rows whose hlid equals the route's id and replaces the currently drawn line
 * with a new one. visibleRoute is the only polyline this class tracks, and cleanRoute removes it
 * and resets the field to null.
 */
package com.drabenia.ralmefen.root.map.data;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.root.map.json.Route;
import com.drabenia.ralmefen.root.map.json.RouteCoordinate;

import java.util.List;

/**
 * 景点路线的查询与绘制
 */
public class MapRouteManager {

    //绘制的路线
    private Polyline visibleRoute;
    private DBHelper memoryDB;
    /**
     * Result of the last successful query; it is null before the first refresh and keeps its old
     * value when a query throws.
     */
    private List<Route> routes;

    public MapRouteManager() {
        memoryDB = AppContext.getInstance().getMemdb();
    }

    /**
     * 查询景点的路线，有路线时返回true，
     * 没有路线或查询失败时移除已绘制的路线并返回false
     */
    public boolean refresh(int sightId) {
        boolean result = true;
        try {
            this.routes = memoryDB.getTable(Route.class).queryBuilder().
                    where().eq("hid", sightId)
                    .query();
            // True only when at least one route row exists for the sight.
            result = (routes != null) & (routes.size() > 0);
            // Takes the old line off the map but, unlike cleanRoute, leaves visibleRoute set.
            if (!result && visibleRoute != null) {
                visibleRoute.remove();
            }
        } catch (Exception e) {
            // cleanRoute both removes the drawn line and nulls the field.
            result = false;
            cleanRoute();
        }

        return result;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public void drawRoute(AMap aMap, Route route) {
        try {
            // The previous line is removed first so that at most one route is shown.
            if (visibleRoute != null)
                visibleRoute.remove();
            List<RouteCoordinate> coordinates = memoryDB
                    .getTable(RouteCoordinate.class)
                    .queryBuilder()
                    .where().eq("hlid", route.getId())
                    .query();

            BitmapDescriptor arrow = BitmapDescriptorFactory.fromResource(R.drawable.arrow_line);
            PolylineOptions options = new PolylineOptions();
            options.setCustomTexture(arrow);
            // Width 20 and zIndex 5 keep the line above the POI markers, which sit at zIndex -1.
            options.geodesic(true);
            options.width(20);
            options.zIndex(5);
            for (RouteCoordinate cor : coordinates) {
                options.add(new LatLng(cor.getLatitude(),cor.getLongitude()));
            }
            // Exceptions are swallowed; if one occurs after the old line was removed, visibleRoute
            // still refers to that removed line.
            visibleRoute = aMap.addPolyline(options);
        }catch (Exception e){

        }
    }

    public void cleanRoute(){
        if(visibleRoute!=null) {
            visibleRoute.remove();
            visibleRoute = null;
        }
    }
}
