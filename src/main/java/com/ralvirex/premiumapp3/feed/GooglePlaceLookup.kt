/*
 * Fetches details for a place picked from autocomplete, using a GET request keyed by its place id,
 * and posts the parsed reply on the event bus from the main thread. perform builds the request and
 * runs it on an IO coroutine. Gson fills the response fields through their SerializedName keys,
 * and isSuccess checks them.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.DetailsAddress
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GooglePlaceLookup
    :
        BaseClass() {

    // Reads back the address that perform stored under PLACE_ADDRESS. The cast throws if that
    // entry is missing or has another type.
    val autocompleteAddress: AutocompleteAddress
        get() = parameters[PLACE_ADDRESS] as AutocompleteAddress
    // This is nullable because perform accepts a null stage type and stores it as given.
    val stageType: BookingContent.StageType?
        get() = parameters["STAGE_TYPE"] as BookingContent.StageType?

    @SerializedName("result")
    lateinit var mResult: DetailsAddress

    @SerializedName("status")
    private var mStatus: String? = null

    // Success depends on initialization, not on mStatus. A reply without a result leaves mResult
    // uninitialized, and reading it directly would throw.
    override val isSuccess: Boolean
        get() = this::mResult.isInitialized
                && mResult.isGeometryInitialized()

    companion object {
        private const val PLACE_ADDRESS = "PARAM_PLACE_ADDRESS"
        private const val GOOGLE_PLACE_ID = "placeid"
        private const val STAGE_TYPE = "STAGE_TYPE"
        fun perform(autocompleteAddress: AutocompleteAddress, stageType: BookingContent.StageType?): Tasks.Deferred {
            val parameters =
                mutableMapOf(
                    PLACE_ADDRESS to autocompleteAddress,
                    STAGE_TYPE to stageType
                )
            // The place id is sent as the placeid query value, apart from the parameters map.
            val query =
                mutableMapOf(GOOGLE_PLACE_ID to autocompleteAddress.mPlacesId)
            val download =
                Tasks.Builder()
                    .setUrl(AppGlobals.addressDetail)
                    .setParameters(parameters)
                    .setQuery(query)
                    .setMethod(Tasks.Method.GET)
                    .build(GooglePlaceLookup::class)
            // The request runs on the IO dispatcher. The result is posted on the main thread and
            // is skipped when the task was cancelled, so a cancelled lookup posts nothing.
            val defer = CoroutineScope(Dispatchers.IO).async {

                val bc = download.doInBackground()
                //results should be delivered on the main thread...
                withContext(Dispatchers.Main) {
                    if(! bc.isCancelled) {
                        Bus.postEvent(bc)
                    }
                }
            }
            // Wraps the task with its coroutine so the caller can keep a handle on the running
            // lookup.
            return Tasks.Deferred(download, defer)
        }
    }
}
