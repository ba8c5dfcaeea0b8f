/*
 * Stand-in of AMap's map SDK: what feeds the map's location layer. The map activates it when the layer
 * is enabled and deactivates it when the layer is turned off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
