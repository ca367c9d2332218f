/*
 * Immutable record of a vehicle's description and position, read from the same JSON keys as
 * VehicleDetails but with nullable coordinates, so an absent location stays null.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

data class VehicleDetailsAppEventDetails(
    @SerializedName("VehicleColour") val vehicleColour: String?,
    @SerializedName("VehicleMake") val vehicleMake: String?,
    @SerializedName("VehicleModel") val vehicleModel: String?,
    @SerializedName("VehicleRegistrationNumber") val vehicleRegistrationNumber: String?,
    @SerializedName("LocationLatitude") val latitude: Double?,
    @SerializedName("LocationLongitude") val longitude: Double?,
)
