/*
 * Requests a PayPal OAuth token from the AppGlobals URL with an empty body. A caller-supplied
 * Serializable travels in the task parameters, so the receiver can read it back through getData.
 * The request runs on the IO dispatcher, and the result is posted to the bus on the main thread
 * unless the task was cancelled. Success needs the deserialized payload to be set and to report
 * its content initialised.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feeddata.GetPayPalOAuthTokenResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetPayPalOAuthToken : BaseClass() {

    override val isSuccess: Boolean get() {
        // The isInitialized check comes first, so an unset lateinit payload yields false instead
        // of throwing.
        return ::payload.isInitialized && payload.isContentInitialised()
    }

    // Responses
    @SerializedName("GetOAuthTokenResult")
    lateinit var payload: GetPayPalOAuthTokenResult

    fun getData(): Serializable? {
        return parameters[DATA] as Serializable?
    }

    companion object {

        const val DATA = "DATA"

        fun perform(data: Serializable?): Tasks.Deferred {
            // The map allows null values, so data may be null, and getData then returns null.
            val params = mutableMapOf<String, Any?>(DATA to data)

            val task = Tasks.Builder().setUrl(AppGlobals.getPayPalOAuthToken)
                .setBody(mutableMapOf<String, Any>())
                .setParameters(params)
                .build(GetPayPalOAuthToken::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val any = task.doInBackground()

                withContext(Dispatchers.Main) {
                    if (any.isCancelled) {
                        return@withContext
                    } else {
                        Bus.postEvent(any)
                    }
                }
            }

            return Tasks.Deferred(task, job)
        }

    }

}
