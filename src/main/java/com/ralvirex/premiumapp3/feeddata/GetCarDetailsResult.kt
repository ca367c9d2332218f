package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetCarDetailsResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: VehicleDetails

    val vehicleCallSign: String?
        get() = content.vehicleCallSign

    val isContentInitialised: Boolean
        get() = ::content.isInitialized
}
