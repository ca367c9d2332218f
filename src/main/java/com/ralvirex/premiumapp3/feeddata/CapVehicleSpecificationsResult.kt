package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The vehicle types a CAP (travel) account may book, with the account's own names for them.
 */
class CapVehicleSpecificationsResult : BaseResult() {
    class CapVehicleSpecifications : Serializable {
        @SerializedName("SpecificationId")
        var specificationId: Int = 0

        @SerializedName("Name")
        var name: String? = null
    }

    @SerializedName("Content")
    lateinit var content: List<CapVehicleSpecifications>

    val capVehicleSpecifications: List<CapVehicleSpecifications>
        get() = content

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
