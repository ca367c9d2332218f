package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetPassengerCreditCardResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Requests the passenger's credit card for the given account,
 * sending the account id in the request body.
 * The download runs on the IO dispatcher; on the main thread the resulting
 * GetPassengerCreditCard object is posted to the Bus unless it was cancelled.
 * isSuccess reports whether a payload was received and its status is successful.
 */
class GetPassengerCreditCard : BaseClass() {
    @SerializedName("GetPassengerCreditCardResult")
    lateinit var payload: GetPassengerCreditCardResult

    /**
     * The payload stays unset when the response has no such field, so check initialisation before
     * reading it; otherwise the read throws.
     */
    override val isSuccess: Boolean get() = ::payload.isInitialized && payload.isStatusSuccess

    companion object {
        private const val ACCOUNT_ID = "accountId"

        fun perform(accountId: Long): Tasks.Deferred {
            val p = mutableMapOf<String, Any>(ACCOUNT_ID to accountId)

            val download = Tasks
                .Builder()
                .setUrl(AppGlobals.getPassengerCreditCard)
                .setBody(p)
                .build(GetPassengerCreditCard::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled request posts nothing, so subscribers never see a result after
                    // cancellation.
                    if (bc.isCancelled) {
                        return@withContext
                    }
                    Bus.postEvent(bc)
                }
            }

            // Both the download and the job are returned so the caller can cancel either one.
            return Tasks.Deferred(download, job)
        }
    }
}
