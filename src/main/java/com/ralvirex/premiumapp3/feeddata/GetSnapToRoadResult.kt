package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * One point of a path moved onto the nearest road.
 */
class GetSnapToRoadResult {
    class Location {
        @SerializedName("latitude")
        var latitude: Double = 0.0

        @SerializedName("longitude")
        var longitude: Double = 0.0
    }

    @SerializedName("location")
    lateinit var location: Location

    /**
     * Index of the point of the requested path this one was snapped from; null for points the
     * road added in between.
     */
    @SerializedName("originalIndex")
    var originalIndex: Int? = null

    val latLng: LatLng
        get() = LatLng(location.latitude, location.longitude)
}
