/*
 * Queries a PayPal status link for an account and reports the outcome on the event bus. perform
 * builds a download task from the link, runs it on an IO coroutine, then switches to the main
 * thread to post the result unless it was cancelled. isSuccess requires both status and id to be
 * set.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CheckPayPalAccount: BasePayPalClass()
{
    companion object
    {
        // Passed to setDelay for every request that perform builds.
        private const val DELAY = 2000L

        fun perform(statusLink: PayPalLink): Tasks.Deferred
        {
            val task: Tasks.Download = Tasks.Builder()
                                    .setMethod(statusLink.method)
                                    .setUrl(statusLink.url)
                                    .setHeaders(headers)
                                    .setDelay(DELAY)
                                    .build(CheckPayPalAccount::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO)
                    .async {
                        val result = task.doInBackground()
                        withContext(Dispatchers.Main) {
                            // A cancelled result is dropped here, so subscribers never receive it.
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
        return isStatusInitialized() && isIdInitialized()
    }
}
