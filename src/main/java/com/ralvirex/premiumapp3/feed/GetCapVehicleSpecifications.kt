/*
 * Fetches the vehicle specifications for a CAP account. perform builds the body from the request's
 * account id plus fixed values, runs the call on the IO dispatcher and delivers a
 * GetCapVehicleSpecifications on the main thread. Callers should check isSuccess before reading
 * capVehicleSpecifications, because payload is lateinit and may be unset after parsing.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.CapVehicleSpecificationsResult
import com.ralvirex.premiumapp3.services.data.GetCapVehicleSpecificationsRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetCapVehicleSpecifications : BaseClass() {
    @SerializedName("GetAppVehicleSpecificationsResult")
    lateinit var payload: CapVehicleSpecificationsResult

    /**
     * The initialisation check comes first so the && chain stops before any payload access could
     * throw; after that the content must be initialised, the list non-empty and the status
     * successful.
     */
    override val isSuccess get() = ::payload.isInitialized &&
            payload.isContentInitialised() &&
            !payload.capVehicleSpecifications.isEmpty() &&
            payload.isStatusSuccess

    /**
     * Reads payload directly, so it throws if payload was never set; guard it with isSuccess.
     */
    val capVehicleSpecifications
        get() = payload.capVehicleSpecifications

    val request
        get() = parameters[REQUEST] as GetCapVehicleSpecificationsRequest


    companion object {
        const val REQUEST = "request"

        private const val CAP_ACCOUNT_ID = "capAccountId"
        private const val TARGET_AGENT_ID = "targetAgentId"
        private const val ACTIVE = "active"

        fun perform(request: GetCapVehicleSpecificationsRequest, responseHandler: ((GetCapVehicleSpecifications) -> Unit)?): Tasks.Deferred {
            val body = mutableMapOf<String, Any>()
            body[CAP_ACCOUNT_ID] = request.capAccountId
            // The agent id is a fixed string and active is always true, so only capAccountId
            // varies between calls.
            body[TARGET_AGENT_ID] = "32371"
            body[ACTIVE] = true

            val parameters = mutableMapOf<String, Any>()
            parameters[REQUEST] = request

            val task = Tasks.Builder()
                .setUrl(AppGlobals.capVehicleSpecifications)
                .setBody(body)
                .setParameters(parameters)
                .build(GetCapVehicleSpecifications::class)
            // Runs the download on IO, then hands the result to the handler on the main thread, or posts it on the bus
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val event = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (event.isCancelled) return@withContext
                    // A cancelled task reaches neither the handler nor the bus; otherwise a given
                    // handler takes the result and the bus gets it only when the handler is null.
                    responseHandler?.invoke(event as GetCapVehicleSpecifications) ?: Bus.postEvent(event)
                }
            })
        }
    }
}
