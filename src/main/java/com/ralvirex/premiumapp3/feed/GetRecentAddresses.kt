/*
 * Requests recent addresses with a body that sets count to "5", then posts the GetRecentAddresses
 * result on the event bus from the main thread. The request runs in a coroutine on the IO
 * dispatcher and is wrapped in a Tasks.Deferred with its task.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetRecentAddressesResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetRecentAddresses : BaseClass() {

    @SerializedName("GetAppRecentsResult")
    lateinit var payload: GetRecentAddressesResult

    /**
     * Success only checks that "GetAppRecentsResult" set the payload; its contents are not
     * inspected.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized

    companion object {
        private const val COUNT = "count"
        /**
         * The count is sent as the string "5", not as a number.
         */
        private const val COUNT_VALUE = "5"

        fun perform(): Tasks.Deferred {

            val body = mutableMapOf(
                COUNT to COUNT_VALUE
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.recentAddresses)
                .setBody(body)
                .build(GetRecentAddresses::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    val result = task.doInBackground()
                    // Deliver the result on the main thread unless it was cancelled
                    withContext(Dispatchers.Main) {
                        if (result.isCancelled) return@withContext
                        Bus.postEvent(result)
                    }
                }
            )
        }
    }
}
