/*
 * Fetches one page of loyalty card transactions and delivers the parsed result on the main thread.
 * perform builds a body of end date, page number and fixed page size, keeps the original request
 * in the task parameters (read back through request), and runs the task on the IO dispatcher. The
 * response fills payload, which isSuccess checks. Results that were not cancelled go to the
 * caller's handler when one is given, otherwise to the event bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyTransactionsResult
import com.ralvirex.premiumapp3.services.data.GetLoyaltyTransactionsRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetLoyaltyTransactions : BaseClass() {
    /**
     * Casts the entry stored under REQUEST, so reading this on a result whose parameters lack that
     * key throws instead of returning null.
     */
    val request: GetLoyaltyTransactionsRequest
        get() = parameters[REQUEST] as GetLoyaltyTransactionsRequest

    /**
     * Filled from the named JSON field; if the response lacks it the property stays uninitialized,
     * which is why isSuccess tests it before use.
     */
    @SerializedName("GetLoyaltyCardTransactionsFromDateResult")
    lateinit var payload: GetLoyaltyTransactionsResult

    companion object {
        const val REQUEST = "request"
        private const val TO_DATE = "toDate"
        private const val PAGE = "page"
        private const val PAGE_SIZE = "pageSize"
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
        /**
         * Every call asks for this many rows per page, whatever the request holds.
         */
        const val PAGE_SIZE_VALUE = 50

        fun perform(
            request: GetLoyaltyTransactionsRequest,
            responseHandler: ((GetLoyaltyTransactions) -> Unit)? = null
        ): Tasks.Deferred {

            // The end date is always the moment of the call, formatted in a fixed US locale, so
            // paging runs backwards from now and each call can move the window.
            val body: MutableMap<String, Any> = mutableMapOf(
                TO_DATE to SimpleDateFormat(DATE_FORMAT, Locale.US).format(Date()),
                PAGE to request.page,
                PAGE_SIZE to PAGE_SIZE_VALUE
            )

            val parameters: MutableMap<String, Any> = mutableMapOf(
                REQUEST to request
            )

            // The class passed to build is the type the task produces as its result.
            val task = Tasks.Builder()
                .setUrl(AppGlobals.loyaltyCardTransactionsFromDate)
                .setBody(body)
                .setParameters(parameters)
                .build(GetLoyaltyTransactions::class)

            return Tasks.Deferred(
                task, CoroutineScope(Dispatchers.IO).async {
                    // Runs the request on the IO thread; only delivery switches to the main thread
                    // below.
                    val bc = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // A cancelled result is dropped here, so neither the handler nor the bus
                        // sees it.
                        if (!bc.isCancelled) {
                            // The downloaded event is handed to the handler as it is, without a type check
                            @Suppress("UNCHECKED_CAST")
                            if (responseHandler != null)
                                (responseHandler as (BaseClass) -> Unit)(bc) else
                                Bus.postEvent(bc)
                        }
                    }
                }
            )

        }

    }

    /**
     * The isInitialized check must come first, because reading an uninitialized lateinit payload
     * throws; content and status are only checked once it exists.
     */
    override val isSuccess: Boolean get() {
        return ::payload.isInitialized && payload.isContentInitialised && payload.isStatusSuccess
    }
}
