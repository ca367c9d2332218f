/*
 * Sends an account token and an email to the save-account endpoint and posts the parsed result on
 * the event bus. The response's SaveAccountTokenResult field fills payload, whose content is the
 * new payment method id. Callers should check isSuccess before reading paymentMethodId.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feeddata.SavePayPalAccountUsingTokenResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SavePayPalAccountUsingToken : BaseClass() {
    @SerializedName("SaveAccountTokenResult")
    lateinit var payload: SavePayPalAccountUsingTokenResult

    /**
     * Reading this before payload is set throws, because payload is lateinit.
     */
    val paymentMethodId: Long
        get() = payload.content

    override val isSuccess: Boolean
        get() = ::payload.isInitialized && payload.content != 0L

    companion object {
        private const val ACCOUNT_TOKEN = "accountToken"
        private const val EMAIL = "email"

        fun perform(token: String, email: String): Tasks.Deferred {
            val params: MutableMap<String, *> = mutableMapOf(
                ACCOUNT_TOKEN to token,
                EMAIL to email
            )
            val download = Tasks.Builder()
                .setUrl(AppGlobals.savePayPalAccountUsingToken)
                .setBody(params)
                .build(SavePayPalAccountUsingToken::class)

            // Download off the main thread, then post the result on the main thread unless cancelled
            return Tasks.Deferred(
                download,
                CoroutineScope(Dispatchers.IO).async {
                    val bc = download.doInBackground()
                    withContext(Dispatchers.Main) {
                        if (bc.isCancelled) {
                            return@withContext
                        }
                        Bus.postEvent(bc)
                    }
                })
        }
    }
}
