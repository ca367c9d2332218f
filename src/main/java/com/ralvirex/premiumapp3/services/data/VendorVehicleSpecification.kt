/*
 * Pairs a nullable vendor id with an integer vehicle specification for Gson.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

data class VendorVehicleSpecification(
    @field:SerializedName("vendorId")
    val vendorId: String?,
    @field:SerializedName("vehicleSpecification")
    val vehicleSpecification: Int
)
