package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

/**
 * Two kinds: a move has started (isMoving, no positions), or the camera has come to rest with the
 * visible corners and the centre.
 */
class EVENT_MAP_MOVE private constructor(
        val farLeft: LatLng?,
        val nearRight: LatLng?,
        val centre: LatLng?,
        val isMoving: Boolean,
        val isGesture: Boolean) {

    init { Bus.postEvent(this) }

    constructor(farLeft: LatLng, nearRight: LatLng, centre: LatLng?) : this(farLeft, nearRight, centre, false, false)

    constructor(isGesture: Boolean) : this(null, null, null, true, isGesture)
}
