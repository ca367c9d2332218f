package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * A vehicle near the passenger, as shown on the map.
 */
class VehicleMarker {
    @SerializedName("Latitude")
    var latitude: Double = 0.0

    @SerializedName("Longitude")
    var longitude: Double = 0.0

    @SerializedName("Heading")
    var vehicleHeading: Float = 0f

    @SerializedName("VehicleCallSign")
    var vehicleCallSign: String? = null

    @SerializedName("VehicleVendorId")
    var vehicleVendorId: String? = null

    val vehicleLatLng: LatLng
        get() = LatLng(latitude, longitude)
}
