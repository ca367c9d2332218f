/*
 * Mutable vehicle details that Gson fills field by field. Keys missing from the JSON leave the
 * defaults of zero, false or null.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VehicleSpecification : Serializable {

    @SerializedName("id")
    var id: Int = 0

    /**
     * Stored as a Byte, so only values from -128 to 127 fit.
     */
    @SerializedName("passengerCount")
    var passengerCount: Byte = 0

    @SerializedName("luggageCount")
    var luggageCount: Byte = 0

    @SerializedName("color")
    var color: String? = null

    @SerializedName("name")
    var name: String? = null

    /**
     * Read from the JSON key "display", not "description".
     */
    @SerializedName("display")
    var description: String? = null

    @SerializedName("vehicleImage")
    var vehicleImage: String? = null

    @SerializedName("position")
    var position: Int = 0

    @SerializedName("accountOnly")
    var isAccountOnly: Boolean = false
}
