/*
 * Holds one shared red dotted PolylineOptions that collects every point passed to drawSpot; each
 * call adds the point, removes the previously drawn Polyline and draws a new one from the full
 * list, so the map shows one continuous track. Points are never cleared, and the single instance
 * is created lazily.
 */
package com.drabenia.ralmefen.hierarchy.root.map.track;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

/**
 * 每次定位成功后 用该单例记载上一次的位置
 * 存在意义是为了方便每次添加位置点时 绘制上一个到现在的点的点线
 */
public class Tracer {
    private PolylineOptions mPolylineOptions;
    private Polyline mPolyline;
    private static Tracer mInstance;

    public static Tracer getSingleton() {
        if (mInstance == null)
            mInstance = new Tracer();
        return mInstance;
    }

    private Tracer() {
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.setDottedLine(true);
        mPolylineOptions.color(Color.argb(255, 255, 0, 0)).zIndex(5f);
    }

    public void drawSpot(AMap aMap, LatLng latLng) {
        mPolylineOptions.add(latLng);
        if (null != mPolyline) {
            mPolyline.remove();
        }
        mPolyline = aMap.addPolyline(mPolylineOptions);
    }
}
