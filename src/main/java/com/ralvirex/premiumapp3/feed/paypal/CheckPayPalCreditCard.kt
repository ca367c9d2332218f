/*
 * Checks the status of a PayPal credit card step and carries the confirmation link and expiry
 * through the request. perform stores both in the task's parameters under the companion keys. It
 * runs the download on an IO coroutine and posts the non-cancelled result to the bus on the main
 * thread. The two getters read those same entries back from parameters.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CheckPayPalCreditCard: BasePayPalClass()
{
    /**
     * Casts without a fallback, so reading it throws if parameters lack a PayPalLink under
     * CONFIRMATION_LINK. expiry behaves the same for a String under EXPIRY.
     */
    val confirmationLink: PayPalLink
        get() = parameters[CONFIRMATION_LINK] as PayPalLink

    val expiry: String
        get() = parameters[EXPIRY] as String

    companion object
    {
        private const val CONFIRMATION_LINK = "CONFIRMATION_LINK"
        private const val EXPIRY = "EXPIRY"

        fun perform(statusLink: PayPalLink, confirmationLink: PayPalLink, expiry: String): Tasks.Deferred
        {
            val task: Tasks.Download = Tasks.Builder()
                                    .setMethod(statusLink.method)
                                    .setUrl(statusLink.url)
                                    .setHeaders(headers)
                                    .setParameters(
                                        mutableMapOf(
                                            Pair(EXPIRY, expiry),
                                            Pair(CONFIRMATION_LINK, confirmationLink))
                                    )
                                    .build(CheckPayPalCreditCard::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO)
                    .async {
                        val result = task.doInBackground()
                        withContext(Dispatchers.Main) {
                            if (result.isCancelled)
                                return@withContext
                            Bus.postEvent(result)
                        }
                    }
            )

        }
    }

    override val isSuccess: Boolean get()
    {
        // Status initialization is tested first, so && short-circuits before status is read. Only
        // APPROVED counts, and any other status fails.
        return isStatusInitialized() && status == PayPalStatus.APPROVED
    }


}
