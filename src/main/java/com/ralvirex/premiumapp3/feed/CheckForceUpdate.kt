/*
 * Posts a fixed app version to AppGlobals.getMyProfile and delivers the parsed CheckForceUpdate on
 * the main thread. perform runs doInBackground in an IO async job, wraps that job with the
 * download in Tasks.Deferred, then on Main drops cancelled results and otherwise publishes the
 * result through Bus.postEvent.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ForceUpdateResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CheckForceUpdate : BaseClass() {
    /**
     * Gson fills payload from this JSON field; if the field is absent, payload stays
     * uninitialised.
     */
    @SerializedName("GetMyProfileResult")
    lateinit var payload: ForceUpdateResult

    /**
     * Lets callers check before reading payload, since reading an uninitialised lateinit throws.
     */
    fun isPayloadInitialised() = this::payload.isInitialized

    /**
     * The isInitialized check runs first, so a response without the field gives false instead of
     * throwing.
     */
    override val isSuccess get() = this::payload.isInitialized && payload.isStatusSuccessOrWarning

    companion object {
        private const val APP_VERSION = "appVersion"
        fun perform(): Tasks.Deferred {
            val params = mutableMapOf<String, Any>().apply {
                this[APP_VERSION] = "34.6.12.13502"
            }
            val download: Tasks.Download = Tasks.Builder()
                    .setUrl(AppGlobals.getMyProfile)
                    .setBody(params)
                    .build(CheckForceUpdate::class)
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val result = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (result.isCancelled) return@withContext
                    val handler: ((BaseClass) -> Unit)? = null
                    if (handler != null) {
                        handler(result)
                    } else {
                        Bus.postEvent(result)
                    }
                }
            })
        }
    }
}
