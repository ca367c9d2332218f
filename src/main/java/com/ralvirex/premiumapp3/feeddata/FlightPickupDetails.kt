package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The flight to meet, as sent with a booking whose pickup is a flight.
 */
class FlightPickupDetails(flightDetails: FlightDetails) {
    @SerializedName("FlightNumber")
    val flightNumber: String = flightDetails.flightCodeAndNumber

    @SerializedName("AirlineCode")
    val airlineCode: String = flightDetails.flightAirline.preferredCode

    @SerializedName("ArrivalAirportCode")
    val arrivalAirportCode: String? = flightDetails.arrivalAirportCode

    @SerializedName("ArrivalTime")
    val arrivalTime: String? = flightDetails.arrivalTime
}
