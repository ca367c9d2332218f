/*
 * Asks for travel programs at a pick-up date and delivers the parsed reply. perform puts the date
 * in the request body and the request object in the task parameters, then runs the task on the IO
 * dispatcher. Back on the main thread, it hands any result that was not cancelled to the caller's
 * handler or to the bus. The returned Deferred holds both the task and the running job, and
 * getRequest later reads the original request back from the parameters.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramsResult
import com.ralvirex.premiumapp3.services.data.GetTravelProgramsRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetTravelPrograms : BaseClass() {

    companion object {
        private const val AT_DATE = "atDate"
        const val REQUEST = "request"

        fun perform(
            request: GetTravelProgramsRequest,
            responseHandler: ((GetTravelPrograms) -> Unit)?
        ): Tasks.Deferred {
            val deferred: Tasks.Deferred

            val body = mutableMapOf<String, Any>()
            // The date goes into the body as its time value under the atDate key.
            body[AT_DATE] = request.pickUpDate.time

            val parameters = mutableMapOf<String, Any>()
            parameters[REQUEST] = request

            val task = Tasks.Builder()
                .setUrl(AppGlobals.travelPrograms)
                .setParameters(parameters)
                .setBody(body)
                .build(GetTravelPrograms::class)

            deferred = Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    // Runs on the IO dispatcher so the network work stays off the main thread.
                    val result = task.doInBackground()

                    withContext(Dispatchers.Main) {
                        // A cancelled result is dropped silently, so neither the handler nor the
                        // bus sees it.
                        if (result.isCancelled)
                            return@withContext

                        // Without a handler the result goes out on the event bus
                        responseHandler?.invoke(result as GetTravelPrograms) ?: Bus.postEvent(result)
                    }
                })

            return deferred
        }
    }

    @SerializedName("GetTravelProgramsResult")
    lateinit var payload: GetTravelProgramsResult

    override val isSuccess: Boolean get() {
        // Checking isInitialized first avoids the exception a lateinit read throws when the reply
        // had no GetTravelProgramsResult field.
        return this::payload.isInitialized && payload.isContentInitialised()
    }

    fun getRequest(): GetTravelProgramsRequest {
        return parameters[REQUEST] as GetTravelProgramsRequest
    }
}
