package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetVehicleMarkersResult : BaseResult() {
    class Content {
        @SerializedName("VehicleMarkers")
        var vehicleMarkers: List<VehicleMarker>? = null
    }

    @SerializedName("Content")
    lateinit var content: Content

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
