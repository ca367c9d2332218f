package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The way a booking's vehicle has driven, point by point.
 */
class GetBookingRouteResult : BaseResult() {
    class RoutePoint : Serializable {
        @SerializedName("Latitude")
        var latitude: Double = 0.0

        @SerializedName("Longitude")
        var longitude: Double = 0.0
    }

    @SerializedName("Content")
    lateinit var content: List<RoutePoint>

    val route: ArrayList<LatLng>
        get() = content.mapTo(ArrayList()) { LatLng(it.latitude, it.longitude) }

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
