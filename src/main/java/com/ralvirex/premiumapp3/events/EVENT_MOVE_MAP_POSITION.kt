/*
 * Asks for the map to move to a position, optionally animated, with default duration and zoom; it
 * is posted on Bus when constructed.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

class EVENT_MOVE_MAP_POSITION (
        val latLng: LatLng?,
        val animate: Boolean = true,
        val duration: Int = 300,
        val zoom: Float = 14f) {
    init {
        Bus.postEvent(this)
    }
}
