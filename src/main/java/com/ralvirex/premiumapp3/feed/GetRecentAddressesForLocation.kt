package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetRecentAddressesResult
import com.ralvirex.premiumapp3.services.data.GetRecentAddressesForLocationRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Recent addresses near a point; the request rides along in parameters so the cache can match the
 * response back to it.
 */
class GetRecentAddressesForLocation : BaseClass() {

    @SerializedName("GetAppRecentsForLocationResult")
    lateinit var payload: GetRecentAddressesResult

    override val isSuccess: Boolean
        get() = this::payload.isInitialized

    val request: GetRecentAddressesForLocationRequest
        get() = parameters[REQUEST] as GetRecentAddressesForLocationRequest

    companion object {
        private const val REQUEST = "REQUEST"
        private const val LATITUDE = "latitude"
        private const val LONGITUDE = "longitude"

        fun perform(
            request: GetRecentAddressesForLocationRequest,
            responseHandler: ((GetRecentAddressesForLocation) -> Unit)?
        ): Tasks.Deferred {
            val body = mutableMapOf(
                LATITUDE to request.latLng.latitude,
                LONGITUDE to request.latLng.longitude
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.appRecentsForLocation)
                .setBody(body)
                .setParameters(mutableMapOf(REQUEST to request))
                .build(GetRecentAddressesForLocation::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (result.isCancelled) return@withContext
                    if (responseHandler != null) responseHandler(result as GetRecentAddressesForLocation)
                    else Bus.postEvent(result)
                }
            })
        }
    }
}
