/*
 * Confirms a PayPal account by sending a request with an empty body to the confirm link and
 * posting the result on the event bus. As in the status checks, the work runs on an IO coroutine.
 * The post happens on the main thread only when the result is not cancelled. email is read from
 * source.paypal.payer.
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

class ConfirmPayPalAccount: BasePayPalClass()
{
    val email: String
        get() = source.paypal.payer.email

    companion object
    {
        fun perform(confirmLink: PayPalLink): Tasks.Deferred
        {
            val task: Tasks.Download = Tasks.Builder()
                                    .setMethod(confirmLink.method)
                                    .setUrl(confirmLink.url)
                                    .setHeaders(headers)
                                    .setBody(mutableMapOf<String, Any>(), false) // empty body
                                    .build(ConfirmPayPalAccount::class)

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
        // Success needs status and id set and status equal to CREATED. The status initialization
        // test short-circuits before status is compared.
        return isStatusInitialized() && isIdInitialized() && status == PayPalStatus.CREATED
    }
}
