/*
 * Checks that Geography turns coordinates into region names and reports them by local broadcast. A
 * receiver collects every intent that carries one of two actions. Three lookups are started with
 * different first arguments, then the main looper is idled. The collected intents are compared in
 * arrival order with an expected action, province, city and adcode.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeographyTest {

    private final AppContext app = AppContext.getInstance();

    /**
     * Flattens an intent to its action and the province, city and adcode extras, whose keys come
     * from string resources. A missing extra gives null, which String.join writes as the text
     * null.
     */
    private String[] named(Intent intent) {
        return new String[]{intent.getAction(), intent.getStringExtra(app.getString(R.string.province)),
                intent.getStringExtra(app.getString(R.string.city)), intent.getStringExtra(app.getString(R.string.adcode))};
    }

    @Test
    public void theViewCentreAndTheDeviceAreNamedByTheirRegion() {
        final List<Intent> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter(app.getString(R.string.action_parse_view_center_geography_success));
        filter.addAction(app.getString(R.string.action_parse_locational_geography_success));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);

        Geography geography = new Geography(app);
        // The first argument picks the broadcast: 1 gives the view-centre action and 0 gives the
        // device action. The lookup with 2 is heard under neither action, so only two intents
        // arrive.
        geography.parseLocationAsyn(1, 30.2450, 120.1450);
        geography.parseLocationAsyn(0, 39.9180, 116.3970);
        geography.parseLocationAsyn(2, 31.3240, 120.6270);
        // Idling the main looper lets the asynchronous lookups report and delivers their
        // broadcasts; until then heard stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        assertEquals(app.getString(R.string.action_parse_view_center_geography_success) + " 浙江省 杭州市 330106",
                String.join(" ", named(heard.get(0))));
        // A municipality has no city of its own.
        assertEquals(app.getString(R.string.action_parse_locational_geography_success) + " 北京市  110101",
                String.join(" ", named(heard.get(1))));
    }
}
