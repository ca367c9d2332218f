/*
 * Sends a request whose body carries a whole, possibly null, payment method, running it on the IO
 * dispatcher. Unless the task was cancelled meanwhile, it then posts the resulting
 * DeletePaymentMethod object on Bus from the main thread. No parameters are set here, only the
 * body.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.DeletePaymentResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeletePaymentMethod : BaseClass() {
    companion object {
        private const val PAYMENT_TYPE_OBJECT = "paymentMethod"

        fun perform(value: PaymentMethod?): Tasks.Deferred {
            // The map is typed Any? so that a null payment method can still be placed in the body.
            val args = mutableMapOf<String, Any?>(
                PAYMENT_TYPE_OBJECT to value
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.deletePaymentMethod)
                .setBody(args)
                .build(DeletePaymentMethod::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    // The request runs off the main thread, and only the posting step switches to
                    // the main dispatcher.
                    val bc = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // Cancelled tasks are dropped here, so nothing is posted for them.
                        if (bc.isCancelled) return@withContext
                        Bus.postEvent(bc)
                    }
                }
            )
        }
    }
    /**
     * Gson fills payload only when the response holds this key; otherwise it stays uninitialised.
     */
    @SerializedName("AppDeletePaymentMethodResult")
    lateinit var payload: DeletePaymentResult
    /**
     * Success checks isContentInitialised rather than a status flag, and only after confirming
     * payload is set, since reading an unset lateinit throws.
     */
    override val isSuccess: Boolean get() =
            ::payload.isInitialized &&
            payload.isContentInitialised
}
