package com.ralvirex.premiumapp3.events

import android.location.Location
import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

/**
 * A new device position; both values are null when no location is given.
 */
class EVENT_NEW_LOCATION(location: Location?) {
    val latLng: LatLng? = location?.let { LatLng(it.latitude, it.longitude) }
    val heading: Float? = location?.takeIf { it.hasBearing() }?.bearing

    init { Bus.postEvent(this) }
}
