/*
 * Wraps a vehicle position response whose content Gson may leave unset. Every convenience getter
 * reads content, so isContentInitialised must be checked first or the access throws
 * UninitializedPropertyAccessException.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetCarLocationResult : BaseResult() {

    @SerializedName("Content")
    lateinit var content: Content

    fun isContentInitialised(): Boolean = ::content.isInitialized

    val vehicleHeading: Float?
        get() = content.heading

    val vehicleLatLng: LatLng
        get() = content.latLng

    /**
     * Integer division truncates: 119 seconds gives 1 minute, and anything under 60 seconds gives
     * 0.
     */
    val ETAMinutes: Long
        get() = content.etaSeconds / 60

    val vehicleCallSign: String?
        get() = content.vehicleCallSign

    class Content : Serializable {

        @SerializedName("Distance")
        var distance = 0f

        @SerializedName("EtaSeconds")
        var etaSeconds: Long = 0

        @SerializedName("Heading")
        var heading: Float? = null

        @SerializedName("LocationDateTime")
        var locationDateTime: String? = null

        @SerializedName("LocationLatitude")
        var vehicleLatitude = 0.0

        @SerializedName("LocationLongitude")
        var vehicleLongitude = 0.0

        @SerializedName("VehicleCallSign")
        var vehicleCallSign: String? = null

        @SerializedName("Speed")
        var speed = 0.0

        /**
         * Built on each call from the two coordinate fields, which stay 0.0 when the JSON omits
         * them.
         */
        val latLng: LatLng
            get() = LatLng(vehicleLatitude, vehicleLongitude)
    }
}
