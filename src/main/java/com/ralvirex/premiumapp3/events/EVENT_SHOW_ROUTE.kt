package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

/**
 * A null route removes the route shown on the map.
 */
class EVENT_SHOW_ROUTE(val route: ArrayList<LatLng>?) {
    init { Bus.postEvent(this) }
}
