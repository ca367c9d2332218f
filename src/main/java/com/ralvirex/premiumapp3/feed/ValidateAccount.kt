/*
 * Checks an account id and password against the validation endpoint and posts the parsed reply as
 * a bus event. perform puts both values in one map that serves as both the request body and the
 * parameters, so accountId and password read them back by key. The task runs on the IO dispatcher,
 * and its result is posted on the main thread unless the task was cancelled. The reply lands in
 * payload, which isSuccess and accountName read.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ValidateAccountResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ValidateAccount : BaseClass() {
    val accountId: String?
        get() = parameters[ACCOUNT_ID] as String?

    val password: String?
        get() = parameters[ACCOUNT_PASSWORD] as String?

    @SerializedName("ValidateNonPurseBookingAccountResult")
    lateinit var payload: ValidateAccountResult

    /**
     * Throws if payload was never set, so check isSuccess before reading it.
     */
    val accountName: String?
        get() = payload.accountName

    /**
     * Checks isInitialized first, because reading an unset lateinit payload throws. Success also
     * needs a non-null name and a success status.
     */
    override val isSuccess: Boolean
        get() = ::payload.isInitialized && payload.accountName != null && payload.isStatusSuccess

    companion object {
        private const val ACCOUNT_ID = "cabExchangeIdentifier"
        private const val ACCOUNT_PASSWORD = "password"

        fun perform(accountId: String, password: String): Tasks.Deferred {
            val map: MutableMap<String, Any> = mutableMapOf(ACCOUNT_ID to accountId, ACCOUNT_PASSWORD to password)

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.validateNonPurseBookingAccount)
                    .setBody(map)
                    .setParameters(map)
                    .build(ValidateAccount::class)

            return Tasks.Deferred(download,
                    CoroutineScope(Dispatchers.IO).async {
                        val bc = download.doInBackground()

                        // Deliver the result on the main thread unless the task was cancelled
                        withContext(Dispatchers.Main) {
                            if (bc.isCancelled) {
                                return@withContext
                            }
                            Bus.postEvent(bc)
                        }
                    }
            )
        }
    }
}
