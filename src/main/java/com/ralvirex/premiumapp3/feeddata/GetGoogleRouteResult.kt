/*
 * Gson target for a directions response, holding the bounds, per-leg distance and duration values,
 * and the encoded overview polyline.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
Route returned by a Google Directions call
 */
class GetGoogleRouteResult : Serializable {

    @SerializedName("bounds")
    var bounds: Bounds? = null

    @SerializedName("legs")
    var legs: List<Legs>? = null

    @SerializedName("overview_polyline")
    var overviewPolyline: Polyline? = null

    class Bounds {

        @SerializedName("northeast")
        var northEast: GoogleLatLng? = null

        @SerializedName("southwest")
        var southWest: GoogleLatLng? = null

        /**
         * A missing corner or coordinate falls back to 0.0 separately, so a half-filled corner
         * still yields a LatLng.
         */
        val northEastLatLng: LatLng
            get() = LatLng(northEast?.lat ?: 0.0, northEast?.lng ?: 0.0)

        val southWestLatLng: LatLng
            get() = LatLng(southWest?.lat ?: 0.0, southWest?.lng ?: 0.0)
    }

    class GoogleLatLng {

        @SerializedName("lat")
        var lat: Double? = null

        @SerializedName("lng")
        var lng: Double? = null

    }

    /**
     * Each Value pairs display text with a number; in the Directions format distance values are
     * metres and duration values seconds, and durationInTraffic stays null unless the response
     * includes it.
     */
    class Legs {

        @SerializedName("distance")
        var distance: Value? = null

        @SerializedName("duration")
        var duration: Value? = null

        @SerializedName("duration_in_traffic")
        var durationInTraffic: Value? = null
    }

    class Polyline {

        /**
         * Holds the route in the encoded polyline format, not decoded here.
         */
        @SerializedName("points")
        var points: String? = null
    }

    class Value {

        @SerializedName("text")
        var text: String? = null

        @SerializedName("value")
        var value: Long? = null
    }

}
