/*
 * Stand-in of AMap's map SDK, whose map view draws with native code: a plain view that owns the AMap
 * object. It draws no map, only the markers made from views. The first onResume tells the map's
 * listeners that the map has loaded and the camera has settled, as the real view does once its first
 * frame is drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private AMap map;
    private boolean loaded;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public void onResume() {
        if (!loaded) {
            loaded = true;
            getMap().loaded();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Projection projection = getMap().getProjection();
        for (Marker marker : getMap().markers()) {
            Bitmap icon = marker.getIcons().isEmpty() ? null : marker.getIcons().get(0).getBitmap();
            if (icon != null && marker.getPosition() != null) {
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon, point.x - marker.getAnchorU() * icon.getWidth(), point.y - marker.getAnchorV() * icon.getHeight(), null);
            }
        }
        super.dispatchDraw(canvas);
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        getMap().setMyLocationEnabled(false);
    }
}
