/*
 * Requests the app preferences, sending a fixed app version and, when known, the last-modified
 * value. The parsed reply is posted on the event bus from the main dispatcher unless the task was
 * cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AppPreferences : BaseClass() {

    @SerializedName("GetAppPreferencesResult")
    lateinit var payload: AppPreferencesResult

    override val isSuccess: Boolean get() {
        // Checking isInitialized first avoids the exception a lateinit read throws when the reply
        // held no GetAppPreferencesResult.
        return ::payload.isInitialized && payload.isContentInitialised() && payload.isStatusSuccess
    }

    companion object {
        private const val APP_VERSION = "appVersion"
        private const val LAST_MODIFIED = "lastModified"

        fun perform(lastModified: String): Tasks.Deferred {
            val body: MutableMap<String, Any?> = mutableMapOf(APP_VERSION to "34.6.12.13502")

            // An empty string means there is no previous value, so lastModified is left out of the
            // body entirely.
            if (lastModified.isNotEmpty()) {
                body[LAST_MODIFIED] = lastModified
            }

            val task = Tasks.Builder()
                    .setUrl(AppGlobals.applicationPreferences)
                    .setBody(body)
                    .build(AppPreferences::class)

            // Same flow as AppConfirmOffer: doInBackground runs on IO, then the main dispatcher
            // posts the result unless the task was cancelled.
            val deferred = CoroutineScope(Dispatchers.IO).async {
                val bc = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (bc.isCancelled) return@withContext
                    Bus.postEvent(bc)
                }
            }

            return Tasks.Deferred(task, deferred)
        }
    }
}
