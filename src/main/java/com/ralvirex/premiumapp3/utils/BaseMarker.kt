package com.ralvirex.premiumapp3.utils

import com.google.android.gms.maps.GoogleMap

/**
 * Something the map view model shows on the map: address pins and vehicles.
 */
interface BaseMarker {
    fun addMarker(map: GoogleMap?, fade: Boolean)
    fun isAddedToMap(): Boolean
    fun removeMarker(fade: Boolean)
}
