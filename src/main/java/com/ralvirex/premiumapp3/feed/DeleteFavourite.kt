/*
 * Sends a request to delete one favourite by its id, running it on the IO dispatcher. Unless the
 * task was cancelled meanwhile, it then posts the resulting DeleteFavourite object on Bus from the
 * main thread. perform passes the id both as body and through setParameters, and favouriteId later
 * reads it from parameters.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.DeleteFavouriteResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeleteFavourite : BaseClass() {
    companion object {
        private const val FAVOURITE_ID = "favouriteId"

        fun perform(favouriteId: Long): Tasks.Deferred {
            // The same map goes in as request body and as parameters, with the id boxed as a Long.
            val args = mutableMapOf<String, Any>(
                FAVOURITE_ID to favouriteId
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.deleteFavourite)
                .setBody(args)
                .setParameters(args)
                .build(DeleteFavourite::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    // The request runs on the IO dispatcher, and its result is then handed to the
                    // main dispatcher for posting.
                    val bc = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // A result whose task was cancelled is dropped, so subscribers never see
                        // it.
                        if (bc.isCancelled) return@withContext
                        Bus.postEvent(bc)
                    }
                }
            )
        }
    }

    /**
     * The cast throws if the entry is missing or not a Long.
     */
    val favouriteId: Long
        get() = parameters[FAVOURITE_ID] as Long

    @SerializedName("DeleteFavouriteResult")
    lateinit var payload: DeleteFavouriteResult

    /**
     * Reading an unset lateinit would throw, so payload must be checked as initialised before its
     * status is read.
     */
    override val isSuccess: Boolean get() =
        ::payload.isInitialized &&
                payload.isStatusSuccessOrWarning
}
