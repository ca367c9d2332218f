/*
 * Requests a booking vendor for a trip. perform turns a GetBookingVendorRequest into a request
 * body, runs the call on the IO dispatcher, and delivers the resulting GetBookingVendor on the
 * main thread. The original request goes into the task's parameters under REQUEST, so the result
 * can hand it back through request.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetBookingVendorResult
import com.ralvirex.premiumapp3.services.data.GetBookingVendorRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.isAsap
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetBookingVendor : BaseClass() {
    @SerializedName("GetBookingVendorResult")
    var payload: GetBookingVendorResult? = null

    /**
     * Success depends only on Gson having filled payload from the GetBookingVendorResult key; a
     * response without that key leaves it null and this false.
     */
    override val isSuccess get() = payload != null

    /**
     * The cast expects a GetBookingVendorRequest under REQUEST, as perform supplies; a missing
     * entry or another type makes it throw rather than return null.
     */
    val request
        get() = parameters[REQUEST] as GetBookingVendorRequest

    companion object {
        const val REQUEST = "request"

        private const val PICKUP_ADDRESS = "pickupAddress"
        private const val VIA_1_ADDRESS = "via1Address"
        private const val VIA_2_ADDRESS = "via2Address"
        private const val DESTINATION_ADDRESS = "destinationAddress"
        private const val PICKUP_DATE = "pickUpDate"
        private const val VEHICLE_SPECIFICATIONS = "vehicleSpecifications"
        private const val IS_ASAP = "isAsap"

        fun perform(checkLocalData: GetBookingVendorRequest, responseHandler: ((GetBookingVendor) -> Unit)?): Tasks.Deferred {
            // The map accepts null values, so any unset field of the request is sent as a null
            // entry rather than left out.
            val body = mutableMapOf<String, Any?>()
            body[PICKUP_ADDRESS] = checkLocalData.pickupAddress
            body[VIA_1_ADDRESS] = checkLocalData.via1Address
            body[VIA_2_ADDRESS] = checkLocalData.via2Address
            body[DESTINATION_ADDRESS] = checkLocalData.destinationAddress
            body[PICKUP_DATE] = checkLocalData.pickUpDate
            body[VEHICLE_SPECIFICATIONS] = checkLocalData.vehicleSpecifications
            // isAsap is derived from the same pickUpDate sent above, so the two fields always
            // describe one date.
            body[IS_ASAP] = checkLocalData.pickUpDate.isAsap

            val parameters = mutableMapOf<String, Any>()
            parameters[REQUEST] = checkLocalData

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getBookingVendor)
                .setBody(body)
                .setParameters(parameters)
                .build(GetBookingVendor::class)

            // Runs the download on IO, then hands the result to the handler on the main thread, or posts it on the bus
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val event = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (event.isCancelled) return@withContext
                    // invoke returns Unit, never null, so the bus is used only when no handler was
                    // given; a handler replaces the bus post rather than adding to it.
                    responseHandler?.invoke(event as GetBookingVendor) ?: Bus.postEvent(event)
                }
            })
        }
    }
}
