package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * A flight arriving at the pickup airport. Chosen as the pickup, it takes the place of the pickup
 * address, whose position and text it keeps in enhancedAddress.
 */
class FlightDetails : EnhancedAddress() {
    @SerializedName("Airline")
    var flightAirline: FlightAirline = FlightAirline()

    @SerializedName("FlightNumber")
    var flightNumber: String = ""

    @SerializedName("DepartureAirport")
    var departureAirport: FlightAirport? = null

    @SerializedName("ArrivalAirport")
    var arrivalAirport: FlightAirport? = null

    @SerializedName("DepartureTime")
    var departureTime: String? = null

    @SerializedName("ArrivalTime")
    var arrivalTime: String? = null

    @SerializedName("enhancedAddress")
    var enhancedAddress: EnhancedAddress? = null

    val flightCodeAndNumber: String
        get() = flightAirline.preferredCode + flightNumber

    val flightIATACodeAndNumber: String
        get() = flightAirline.codeIATA + flightNumber

    val flightICAOCodeAndNumber: String
        get() = flightAirline.codeICAO + flightNumber

    val departureAirportCode: String?
        get() = departureAirport?.code

    val arrivalAirportCode: String?
        get() = arrivalAirport?.code

    override val latitude: Double
        get() = enhancedAddress?.latitude ?: 0.0

    override val longitude: Double
        get() = enhancedAddress?.longitude ?: 0.0

    override val latLng: LatLng?
        get() = enhancedAddress?.latLng

    override val address: Address?
        get() = enhancedAddress?.address

    override val placeId: String?
        get() = enhancedAddress?.placeId

    override val pointOfInterestId: String?
        get() = enhancedAddress?.pointOfInterestId

    override val favourite: Favourite?
        get() = enhancedAddress?.favourite

    override val enhancedPopular: EnhancedPopular?
        get() = enhancedAddress?.enhancedPopular
}
