package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_AIRLINES_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.feed.GetAirlines
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe

/**
 * Picking up from an airport: the day of the flight, the airlines landing there that day, their
 * flights, and the flight chosen.
 */
object FlightsController {
    var selectedDate: Calendar = Calendar.getInstance()
    var selectedFlight: FlightDetails? = null

    /**
     * The airport the airlines were searched for, so their flights are looked up at the same one.
     */
    private var airportCode: String? = null
    private var airlinesCall: Tasks.Deferred? = null
    private var flightsCall: Tasks.Deferred? = null

    val isPickupAirport: Boolean
        get() = BookingController.pickup?.isAirport == true

    init {
        Bus.registerSubscriber(this)
    }

    /**
     * The pickup's airport is searched by its code.
     */
    fun sendGetAirlinesRequest(date: Calendar) {
        airlinesCall?.cancel()
        airportCode = BookingController.pickup?.enhancedAddress?.enhancedPopular?.locationCode
        airlinesCall = GetAirlines.perform(airportCode, date)
    }

    fun sendGetFlightsByAirportAndAirlineRequest(airlineCode: String?) {
        flightsCall?.cancel()
        flightsCall = GetFlightsByAirportAndAirline.perform(airportCode, airlineCode, selectedDate)
    }

    @Subscribe
    fun handle(response: GetAirlines) {
        if (response.isSuccess) {
            EVENT_FLIGHT_AIRLINES_RESPONSE(response.payload.content)
        } else {
            EVENT_FLIGHT_AIRLINES_RESPONSE(null)
        }
    }

    @Subscribe
    fun handle(response: GetFlightsByAirportAndAirline) {
        EVENT_FLIGHT_DETAILS_RESPONSE(if (response.isSuccess) response.payload.content else null)
    }
}
