/*
 * Requests one booking's status from AppGlobals.transactionStatus and delivers the parsed
 * CheckTransactionStatus on the main thread. perform sends bookingId as both body and parameters,
 * runs doInBackground in an IO async job kept in Tasks.Deferred, and on Main drops cancelled
 * results or else posts the result through Bus.postEvent.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.TransactionStatusResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CheckTransactionStatus : BaseClass() {
    @SerializedName("GetTransactionStatusResult")
    lateinit var payload: TransactionStatusResult

    /**
     * Reads back the id that perform stored under BOOKING_ID through setParameters, so a result
     * can be tied to its booking.
     */
    val bookingId: Int get() = parameters[BOOKING_ID] as Int

    /**
     * Content is checked only after payload itself, so an absent field yields false rather than an
     * exception.
     */
    override val isSuccess get() = this::payload.isInitialized && payload.isContentInitialised()

    companion object {
        private const val BOOKING_ID = "bookingId"
        fun perform(bookingId: Int): Tasks.Deferred {
            val params = mutableMapOf<String, Any>().apply {
                this[BOOKING_ID] = bookingId
            }
            val download: Tasks.Download = Tasks.Builder()
                    .setUrl(AppGlobals.transactionStatus)
                    .setBody(params)
                    .setParameters(params)
                    .build(CheckTransactionStatus::class)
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
