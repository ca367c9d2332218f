/*
 * Holds map bounds corners with padding and an animation duration; building it schedules a post on
 * Bus after a delay of 100.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

class EVENT_MAP_BOUNDS_UPDATED (
        val northEastBounds: LatLng,
        val southWestBounds: LatLng,
        val padding: Int,
        val animationDuration: Int = 300) {
    init { Bus.postEventDelayed(this, 100) }
}
