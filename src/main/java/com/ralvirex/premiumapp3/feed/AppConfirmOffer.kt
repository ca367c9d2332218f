/*
 * Builds and sends the request that confirms a chosen offer, then delivers the parsed reply on the
 * event bus. perform gathers locale, time zone offset, screen size, contact details and capability
 * flags into a body map, adding optional entries from settings and the pickup. It then runs the
 * task on the IO dispatcher and switches to the main dispatcher to post the result unless the task
 * was cancelled. The reply is read back through payload, isSuccess and cv2.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.FlightPickupDetails
import com.ralvirex.premiumapp3.feeddata.SelectedAddress
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.talrono.devicedna.DeviceDNA

import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AppConfirmOffer : BaseClass() {

    /**
     * Key/value pair sent under clientDetails; Gson writes the fields with the names held in
     * DEVICE_DNA_KEY and DEVICE_DNA_VALUE, and either may be null when the source map lacks that
     * entry.
     */
    data class ClientDetails(
        @SerializedName(DEVICE_DNA_KEY)
        val key: String?,
        @SerializedName(DEVICE_DNA_VALUE)
        val value: String?
    ) : Serializable

    @SerializedName("AppConfirmOfferResult")
    var payload: AppConfirmOfferResult? = null

    /**
     * A missing payload makes both safe calls yield null, and null == true is false, so the reply
     * counts as successful only when content is initialised and the status reports success.
     */
    override val isSuccess: Boolean get() {
        return payload?.isContentInitialised == true && payload?.isStatusSuccess == true
    }

    /**
     * Reads the cv2 entry from the inherited parameters map; an absent key gives null, while a
     * non-String value would fail the cast.
     */
    val cv2: String?
        get() = parameters[CV2] as String?

    companion object {
        private const val OFFER_ID = "offerId"
        private const val BROWSER_LANGUAGE = "browserLanguage"
        private const val BROWSER_TZ = "browserTZ"
        private const val BROWSER_SCREEN_HEIGHT = "browserScreenHeight"
        private const val BROWSER_SCREEN_WIDTH = "browserScreenWidth"
        private const val BROWSER_COLOR_DEPTH = "browserColorDepth"
        private const val FULL_NAME = "fullName"
        private const val SUPPORT_APP_INITIATED_PURCHASE = "isAppInitiatedPurchaseSupported"
        private const val PHONE_NUMBER = "phoneNo"
        private const val CV2 = "cv2"
        private const val DETECT_DUPLICATE_BOOKINGS = "detectDuplicateBookings"
        private const val IS_PAY_AT_END_SUPPORTED = "isPayAtEnd3DSSupported"
        private const val MEETING_POINT_ID = "meetingPointId"
        private const val FLIGHT_DETAILS = "flightDetails"
        private const val SUPPORT_CHARGE_CANCELLATION_FEE = "CanChargeCancellationFee"
        private const val SUPPORT_FOLLOW_ON_BOOKING = "supportFollowOnBooking"
        private const val CLIENT_DETAILS = "clientDetails"
        private const val SUPPORT_OFFERED_DRIVER_EVENT = "supportOfferedDriverEvent"
        private const val DEVICE_DNA_KEY = "key"
        private const val DEVICE_DNA_VALUE = "value"

        // Preconditions: searchOfferResult.payload and pickup must be non-null, a flight pickup
        // must carry flightDetails, and a selected-address pickup must hold a SelectedAddress with
        // a meetingPointId, otherwise a !! or the cast throws before any request is made. Returns
        // at once, while the network call runs later on the IO dispatcher.
        fun perform(
            searchOfferResult: SearchBestOffer,
            fullName: String,
            telephone: String?,
            height: Int,
            width: Int
        ): Tasks.Deferred {
            val language = Locale.getDefault().toLanguageTag()

            // The raw offset is in milliseconds; the body carries minutes with the sign inverted.
            val calendar = Calendar.getInstance()
            val rawOffset = calendar.timeZone.rawOffset
            val offset = rawOffset.toLong()
            // rawOffset leaves out daylight saving. Example: UTC+1 gives 3600000 ms, which
            // converts to 60 minutes and is sent as -60, while UTC-5 is sent as 300.
            val timezone = -TimeUnit.MILLISECONDS.toMinutes(offset).toInt()

            // Base entries sent with every confirmation; a null telephone is stored as a null
            // value rather than omitted.
            val body: MutableMap<String, Any?> = mutableMapOf(
                OFFER_ID to searchOfferResult.payload!!.offerId,
                BROWSER_LANGUAGE to language,
                BROWSER_TZ to timezone,
                BROWSER_SCREEN_HEIGHT to height,
                BROWSER_SCREEN_WIDTH to width,
                BROWSER_COLOR_DEPTH to 24,
                FULL_NAME to fullName,
                PHONE_NUMBER to telephone,
                DETECT_DUPLICATE_BOOKINGS to searchOfferResult.isDetectDuplicateBookings,
                SUPPORT_APP_INITIATED_PURCHASE to true,
                SUPPORT_CHARGE_CANCELLATION_FEE to true,
                IS_PAY_AT_END_SUPPORTED to true,
                SUPPORT_FOLLOW_ON_BOOKING to true,
                SUPPORT_OFFERED_DRIVER_EVENT to true
            )

            // Client details are attached only when a judoId is configured; the key and value are
            // looked up in the device map under the same names the JSON fields use.
            if (SettingsController.judoId != null) {
                val deviceServices = DeviceDNA(ApplicationInstance.context)
                val deviceDNA = deviceServices.deviceDNA

                body[CLIENT_DETAILS] = ClientDetails(
                        deviceDNA[DEVICE_DNA_KEY],
                        deviceDNA[DEVICE_DNA_VALUE]
                )
            }

            if (SettingsController.isCreditCardSecurityCV2) {
                body[CV2] = searchOfferResult.cv2
            }

            // pickup is asserted non-null here, so the later safe calls on it never see null.
            if (searchOfferResult.pickup!!.isFlight) {
                val flightDetails = searchOfferResult.pickup!!.flightDetails
                body[FLIGHT_DETAILS] = FlightPickupDetails(flightDetails!!)
            }

            // The cast assumes that isSelectedAddress implies a SelectedAddress; any other type
            // throws ClassCastException.
            if (searchOfferResult.pickup?.isSelectedAddress == true) {
                val meetingPointId = (searchOfferResult.pickup?.enhancedAddress as SelectedAddress)
                        .selected
                        .meetingPointId!!
                body[MEETING_POINT_ID] = meetingPointId
            }

            val parameters: MutableMap<String, Any?> = mutableMapOf()

            // The CV2 goes into the task parameters as well as the body, under the same key the
            // cv2 property reads.
            if (SettingsController.isCreditCardSecurityCV2) {
                parameters[CV2] = searchOfferResult.cv2
            }


            val task = Tasks.Builder()
                    .setUrl(AppGlobals.confirmOffer)
                    .setBody(body)
                    .setRetry(false)
                    .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                    .setParameters(parameters)
                    .build(AppConfirmOffer::class)

            // The result is posted from the main dispatcher, and a cancelled task is dropped
            // without an event. The returned Deferred pairs the task with this job.
            val deferred = CoroutineScope(Dispatchers.IO).async {
                val bc = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (bc.isCancelled) return@withContext
                    Bus.postEvent(bc)
                }
            }

            return Tasks.Deferred(task, deferred)
        }
    }
}
