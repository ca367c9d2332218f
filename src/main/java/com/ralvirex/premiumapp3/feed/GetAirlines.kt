/*
 * Fetches the airlines for one airport on one day: perform turns the airport and date into a
 * request body, builds a download typed as GetAirlines, and runs it on an IO coroutine. Back on
 * the main thread, the result is posted on Bus unless it was cancelled. The Gson field payload
 * holds the GetAirlinesResult part of the response, and isSuccess reports success only once that
 * payload is set and content-initialised.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AirlinesResult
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

class GetAirlines : BaseClass() {

    @SerializedName("GetAirlinesResult")
    lateinit var payload: AirlinesResult

    /**
     * isInitialized is checked first, so the && stops before an unset lateinit payload is read,
     * which would throw.
     */
    override val isSuccess: Boolean get() = this::payload.isInitialized && payload.isContentInitialised()

    companion object {
        private const val AIRPORT_CODE = "searchText"
        private const val DATE_TIME = "dateTime"
        private const val DIRECTION = "direction"
        private const val DIRECTION_VALUE = 2
        private const val DATE_PATTERN = "yyyy-MM-dd"

        /**
         * This high level service call function does the fetching of the list of airlines for the selected airport and date
         */
        fun perform(airport: String?, date: Calendar): Tasks.Deferred {
            // A null airport is put into the map as is.
            val parameters = mutableMapOf<String, Any?>(
                AIRPORT_CODE to airport,
                DATE_TIME to SimpleDateFormat(DATE_PATTERN, Locale.UK).format(date.time),
                DIRECTION to DIRECTION_VALUE
            )

            val download = Tasks.Builder()
                .setUrl(AppGlobals.flightAirlines)
                .setBody(parameters)
                .build(GetAirlines::class)

            return Tasks.Deferred(
                download,
                CoroutineScope(Dispatchers.IO).async {
                    // The download runs on the IO dispatcher.
                    val bc = download.doInBackground()
                    // Switching to Main makes Bus subscribers run on the main thread.
                    withContext(Dispatchers.Main) {
                        if (!bc.isCancelled) {
                            Bus.postEvent(bc)
                        }
                    }
                })
        }
    }
}
