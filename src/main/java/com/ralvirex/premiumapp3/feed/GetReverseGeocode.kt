/*
 * Requests a reverse geocode for one coordinate and delivers the parsed reply. perform builds a
 * GET task without retry that carries the request as a parameter. It runs the task on the IO
 * dispatcher, then switches to the main thread to hand the result to the caller's handler or,
 * without one, to the event bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GeocodeAddress
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetReverseGeocode : BaseClass() {

    companion object {
        const val REQUEST = "REQUEST"

        private const val LANG = "language"
        private const val LATLNG = "latlng"

        private const val OK_STATUS = "OK"

        fun perform(request: GetReverseGeocodeRequest, responseHandler: ((GetReverseGeocode) -> Unit)?): Tasks.Deferred {

            val parameters = mutableMapOf(REQUEST to request)
            // Locale.UK keeps the decimal separator a dot, so the comma between the two values is
            // the only comma. %f writes six decimals, so latitude 51.5 becomes 51.500000, and
            // latLng must be non-null.
            val query = mutableMapOf(
                LANG to Locale.getDefault().language,
                LATLNG to String.format(Locale.UK, "%f,%f", request.latLng!!.latitude, request.latLng.longitude)
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.geocode!!)
                .setParameters(parameters)
                .setQuery(query)
                .setMethod(Tasks.Method.GET)
                .setRetry(false)
                .build(GetReverseGeocode::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    val result = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        when {
                            // A cancelled task delivers nothing, to neither the handler nor the
                            // bus.
                            result.isCancelled -> return@withContext
                            responseHandler != null -> responseHandler(result as GetReverseGeocode)
                            else -> Bus.postEvent(result)
                        }
                    }
                }
            )
        }
    }

    val request: GetReverseGeocodeRequest
        get() = parameters[REQUEST] as GetReverseGeocodeRequest

    @SerializedName("status")
    var status: String? = null

    @SerializedName("results")
    lateinit var payload: MutableList<GeocodeAddress>

    /**
     * Fails when Gson never set results, because reading lateinit payload would throw, or when
     * status is anything but OK.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && status == OK_STATUS

}
