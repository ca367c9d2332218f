/*
 * Asks the PayPal order-status endpoint about an order, sending its order id and reference, and
 * holds the returned `CheckOrderStatusResult`. A call counts as successful only when that payload
 * was set and its content was initialised.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feeddata.CheckOrderStatusResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class CheckOrderStatus : BaseClass() {

    @SerializedName("CheckOrderStatusResult")
    lateinit var payload: CheckOrderStatusResult

    /**
     * Checks `isInitialized` first, so this never throws on a response that lacks the payload.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isContentInitialised()

    companion object {
        fun perform(orderId: String, referenceId: String): Tasks.Deferred {
            val body = mutableMapOf<String, String>()
            body[ORDER_ID] = orderId
            body[REFERENCE_ID] = referenceId

            val download = Tasks.Builder()
                .setUrl(AppGlobals.checkPayPalOrderStatus)
                .setBody(body)
                .build(CheckOrderStatus::class)
            return download.execute()
        }

        private const val ORDER_ID = "orderId"
        // The `referenceId` argument is sent under the body key "reference".
        private const val REFERENCE_ID = "reference"
    }
}
