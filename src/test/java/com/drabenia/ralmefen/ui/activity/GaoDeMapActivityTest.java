/*
 * Starts GaoDeMapActivity with a place passed in a "Bundle" extra: latitude, longitude, title and
 * address. It checks that the map holds exactly one marker at that place, that the camera is
 * centred on it at zoom 12, and that the address and title appear on screen.
 */
package com.drabenia.ralmefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaoDeMapActivityTest {

    @Test
    public void thePassedPlaceIsMarkedAndTheMapCentresOnItOnceLoaded() {
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", 30.2589);
        bundle.putDouble("lng", 120.1512);
        bundle.putString("title", "断桥残雪");
        bundle.putString("address", "杭州市西湖区北山街");
        // The four values travel inside one nested Bundle stored under the extra key "Bundle", not
        // as top-level extras.
        Intent intent = new Intent(AppContext.getInstance(), GaoDeMapActivity.class).putExtra("Bundle", bundle);
        GaoDeMapActivity activity = Robolectric.buildActivity(GaoDeMapActivity.class, intent).setup().get();
        // Runs every task queued on the main looper, so work the activity posted during setup has
        // happened before the assertions. This includes what it does once the map loads.
        shadowOf(Looper.getMainLooper()).idle();

        AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        LatLng place = new LatLng(30.2589, 120.1512);
        assertEquals(1, map.markers().size());
        assertEquals(place, map.markers().get(0).getPosition());
        assertEquals(place, map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        assertEquals("杭州市西湖区北山街", ((TextView) activity.findViewById(R.id.address)).getText().toString());
        assertEquals("断桥残雪", activity.actionBarHelper.getActionTitleText());
    }
}
