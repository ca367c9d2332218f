/*
 * Asks the server for an airline's flights at an airport, optionally limited to one day, and posts
 * the parsed GetFlightsByAirportAndAirline result on the bus. perform gathers the arguments into a
 * body map and builds a task from it. It runs that task on the IO dispatcher and switches back to
 * the main thread, where a cancelled result is dropped. isSuccess holds only once Gson has set
 * payload and its content is initialised.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.FlightDetailsResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetFlightsByAirportAndAirline : BaseClass() {

    override val isSuccess get() = this::payload.isInitialized && payload.isContentInitialised

    @SerializedName("GetFlightsByAirportAndAirlineResult")
    lateinit var payload: FlightDetailsResult

    companion object {
        private const val AIRPORT_CODE = "airportCode"
        private const val AIRLINE_CODE = "airlineCode"
        private const val DIRECTION = "direction"
        private const val DATE_TIME = "dateTime"

        private const val DIRECTION_VALUE = 2
        private const val DATE_PATTERN = "yyyy-MM-dd"

        /**
         * A null airport or airline still goes into the body as a null value, but a null date
         * leaves the dateTime key out entirely.
         */
        fun perform(airport: String?, airline: String?, date: Calendar?) = mutableMapOf<String, Any?>(
            AIRPORT_CODE to airport,
            AIRLINE_CODE to airline,
            DIRECTION to DIRECTION_VALUE
        ).run {
            date?.let {
                // Only the calendar day is sent, so the time of day is dropped. Locale.UK fixes
                // the formatting so it does not follow the device locale.
                this[DATE_TIME] = SimpleDateFormat(DATE_PATTERN, Locale.UK).format(it.time)
            }

            // no handler: the result is posted on the bus
            val responseHandler: ((BaseClass) -> Unit)? = null

            val task = Tasks.Builder()
                .setUrl(AppGlobals.flightsByAirportAndAirline)
                .setBody(this)
                .build(GetFlightsByAirportAndAirline::class)

            Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    task.doInBackground().let { bc ->
                        withContext(Dispatchers.Main) {
                            if (bc.isCancelled) return@withContext
                            responseHandler?.invoke(bc) ?: Bus.postEvent(bc)
                        }
                    }
                }
            )
        }
    }
}
