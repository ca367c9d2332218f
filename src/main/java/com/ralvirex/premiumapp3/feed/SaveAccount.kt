/*
 * Saves a non-purse booking account on the server and delivers the parsed reply through the event
 * bus. perform builds the request body and runs the download on the IO dispatcher. It then posts
 * the SaveAccount result on the main thread unless it was cancelled, and returns a Deferred
 * holding both the download and the job.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SaveAccountResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SaveAccount : BaseClass() {

    @SerializedName("SaveNonPurseBookingAccountResult")
    lateinit var payload : SaveAccountResult

    override val isSuccess: Boolean get() {
        // The isInitialized check stops a reply without the result key from throwing. A reply with
        // a success status but a paymentMethodId of 0 still counts as a failure.
        return this::payload.isInitialized && payload.paymentMethodId != 0L && payload.isStatusSuccess
    }

    companion object {

        private val ACCOUNT_AGENT_ID = "cabExchangeIdentifer"
        private val ACCOUNT_PASSWORD = "password"
        private val ACCOUNT_NAME = "accountName"
        private val IS_PURSE_ACCOUNT = "isPurseAccount"
        private val ACCOUNT_ID = "accountId"
        private val BOOKING_ACCOUNT_ID = "bookingAccountId"

        fun perform(agentId : String, password: String, name: String) : Tasks.Deferred {

            val body = mutableMapOf<String?, Any?>()
            body[ACCOUNT_AGENT_ID] = agentId
            body[ACCOUNT_PASSWORD] = password
            body[ACCOUNT_NAME] = name
            // These three fields are always sent as false and zero; only the agent id, password
            // and name vary between calls.
            body[IS_PURSE_ACCOUNT] = false
            body[BOOKING_ACCOUNT_ID] = 0
            body[ACCOUNT_ID] = 0

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.saveNonPurseBookingAccount)
                    .setBody(body)
                    .build(SaveAccount::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val b = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!b.isCancelled) {
                        Bus.postEvent(b)
                    }
                }
            }
            return Tasks.Deferred(download, job)
        }
    }
}
