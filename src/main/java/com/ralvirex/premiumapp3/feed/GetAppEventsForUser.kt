/*
 * Fetches the user's events changed since a given update time and passes the parsed response to a
 * handler supplied by the caller. perform posts a body containing only lastUpdate and runs the
 * download on the IO dispatcher. It then calls the handler on Main unless the download was
 * cancelled. Success needs only the payload to be set and its content initialised, with no status
 * check.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAppEventsForUserResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAppEventsForUser : BaseClass() {
    @SerializedName("GetAppEventsForUserResult")
    lateinit var payload: GetAppEventsForUserResult

    override val isSuccess: Boolean get() = this::payload.isInitialized && payload.isContentInitialised()

    companion object {
        private const val LAST_UPDATE = "lastUpdate"

        fun perform(
            lastEventUpdate: Long,
            responseHandler: (GetAppEventsForUser) -> Unit
        ): Tasks.Deferred {
            val body = mutableMapOf<String, Any>(
                LAST_UPDATE to lastEventUpdate
            )

            val download = Tasks.Builder()
                .setUrl(AppGlobals.appEventsForUser)
                .setBody(body)
                .build(GetAppEventsForUser::class)

            return Tasks.Deferred(
                download,
                CoroutineScope(Dispatchers.IO).async {
                    val bc = download.doInBackground()
                    withContext(Dispatchers.Main) {
                        if (bc.isCancelled) return@withContext
                        // The result of doInBackground is cast back to the class given to build,
                        // and the handler always runs on the Main dispatcher.
                        responseHandler(bc as GetAppEventsForUser)
                    }
                }
            )
        }
    }
}
