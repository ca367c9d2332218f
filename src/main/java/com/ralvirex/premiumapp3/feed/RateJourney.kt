/*
 * Submits a star rating and feedback text for a booking and models the server's reply. perform
 * builds the request body and a separate parameters map, runs the task on an IO coroutine, then on
 * the main thread posts the parsed RateJourney to Bus unless it was cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.RateJourneyResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class RateJourney : BaseClass() {

    @SerializedName("RateJourneyResult")
    lateinit var payload: RateJourneyResult

    /**
     * Cast as Int, so the entry must hold an Int; perform stores the raw integer under this key
     * rather than the star word.
     */
    val bookingId: Int
        get() = parameters[BOOKING_ID] as Int

    val rating: Int
        get() = parameters[RATING] as Int

    /**
     * Checking isInitialized first avoids an exception when the reply carried no
     * RateJourneyResult.
     */
    override val isSuccess: Boolean get() {
        return this::payload.isInitialized && payload.content
    }

    companion object {
        private const val BOOKING_ID = "bookingId"
        private const val RATING = "rating"
        private const val FEEDBACK = "feedback"

        fun perform(bookingId: Int, starRating: Int, feedback: String): Tasks.Deferred {
            val body = mutableMapOf<String, Any>(
                BOOKING_ID to bookingId,
                FEEDBACK to feedback,
                RATING to when (starRating) {
                    0 -> "ZeroStar"
                    1 -> "OneStar"
                    2 -> "TwoStar"
                    3 -> "ThreeStar"
                    4 -> "FourStar"
                    else -> "FiveStar"
                }
            )

            val parameters = mutableMapOf<String, Any>(
                BOOKING_ID to bookingId,
                RATING to starRating
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.rateJourney)
                .setBody(body)
                .setParameters(parameters)
                .build(RateJourney::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled) {
                        Bus.postEvent(result)
                    }
                }
            })
        }
    }
}
