/*
 * Fetches the user's favourite points of interest from the server and delivers the parsed response
 * as a GetFavouriteAddresses event. perform sends a one-entry body, builds a task from it and runs
 * that task on the IO dispatcher. It then returns to the main thread, drops the result if it was
 * cancelled and otherwise posts it on the bus. isSuccess reports whether Gson filled payload with
 * initialised content.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetFavouritesResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetFavouriteAddresses : BaseClass() {

    /**
     * The lateinit check comes first, so a response without the expected key yields false instead
     * of throwing on the payload read.
     */
    override val isSuccess get() = this::payload.isInitialized && payload.isContentInitialised

    @SerializedName("GetMapMarkersResult")
    lateinit var payload: GetFavouritesResult

    companion object {
        private const val TYPE = "type"

        private const val POI_FAVOURITES = "POI_FAVOURITES"

        fun perform() = with(
            mutableMapOf(TYPE to POI_FAVOURITES)
        ) {
            // no handler: the result is posted on the bus
            val responseHandler: ((BaseClass) -> Unit)? = null

            val task = Tasks.Builder()
                .setUrl(AppGlobals.favouriteAddresses)
                .setBody(this)
                .build(GetFavouriteAddresses::class)

            Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    task.doInBackground().let { bc ->
                        withContext(Dispatchers.Main) {
                            if (bc.isCancelled) return@withContext
                            // The elvis falls back to the bus only when no handler is set.
                            responseHandler?.invoke(bc) ?: Bus.postEvent(bc)
                        }
                    }
                }
            )
        }
    }
}
