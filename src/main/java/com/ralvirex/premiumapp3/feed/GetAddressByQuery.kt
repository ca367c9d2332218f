/*
 * Runs an address search for a query string near a coordinate and delivers the parsed result as a
 * Bus event. perform splits its inputs between a request body and a parameter map. It runs the
 * task on the IO dispatcher, then posts the result on the main thread unless the task was
 * cancelled. Success needs payload to be set, its content to be initialised and its status to be
 * success or warning.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAddressByQueryResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAddressByQuery : BaseClass() {

    companion object {
        private const val QUERY = "query"
        private const val FILTER = "filter"
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"

        fun perform(queryAddress: String, latLng: LatLng, filter: Boolean): Tasks.Deferred{
           val body = mutableMapOf<String, Any?>()
            body[QUERY] = queryAddress
            body[LATITUDE] = latLng.latitude
            body[LONGITUDE] = latLng.longitude

            // The query goes into both maps, the coordinates only into the body, and the filter
            // flag only into the parameters. For example, query "main" with filter true gives the
            // parameters {query=main, filter=true}.
            val parameters = mutableMapOf<String, Any?>()
            parameters[QUERY] = queryAddress
            parameters[FILTER] = filter

            val download = Tasks.Builder()
                .setUrl(AppGlobals.addressByQuery)
                .setBody(body).setParameters(parameters).build(GetAddressByQuery::class)
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (bc.isCancelled) return@withContext
                    Bus.postEvent(bc)
                }
            })
        }
    }


    @SerializedName("AppGetAddressesByQueryResult")
    lateinit var payload: GetAddressByQueryResult

    /**
     * The unchecked as Boolean cast throws if the map holds no filter entry.
     */
    fun isFilter(): Boolean = parameters[FILTER] as Boolean

    override val isSuccess: Boolean get() =
        this::payload.isInitialized && payload.isContentInitialised() && payload.isStatusSuccessOrWarning
}
