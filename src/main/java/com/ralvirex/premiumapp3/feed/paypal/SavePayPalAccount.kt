/*
 * Starts a request that saves a PayPal account for the current user and reports the outcome on the
 * event bus. perform builds the body from a fresh PayPalAccountData and the user id, runs the
 * download on an IO coroutine and posts the parsed SavePayPalAccount on the main thread. isSuccess
 * then decides whether that response can be used.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.data.PayPalAccountData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SavePayPalAccount : BasePayPalClass() {
    /**
     * A response counts as success only with both the approve and status links; if either is
     * missing it counts as failed, even when the status is set.
     */
    override val isSuccess: Boolean
        get() = isStatusInitialized() && links.approveLink != null && links.statusLink != null

    companion object {
        fun perform(): Tasks.Deferred {
            val data = PayPalAccountData()
            val params: MutableMap<String, *> = mutableMapOf(
                "source" to data.source,
                "customer_id" to ProfileController.userId.toString(),
                "application_context" to data.applicationContext
            )
            val download = Tasks.Builder()
                .setUrl(AppGlobals.paypalSaveCreditCard)
                .setBody(params, false)
                .setHeaders(headers)
                .build(SavePayPalAccount::class)

            // Download off the main thread, then post the result on the main thread unless cancelled
            return Tasks.Deferred(
                download,
                CoroutineScope(Dispatchers.IO).async {
                    val bc = download.doInBackground()
                    withContext(Dispatchers.Main) {
                        // The cancel check runs after the download has finished, so a cancelled
                        // task still uses the network but posts no event.
                        if (bc.isCancelled) {
                            return@withContext
                        }
                        Bus.postEvent(bc)
                    }
                })
        }
    }
}
