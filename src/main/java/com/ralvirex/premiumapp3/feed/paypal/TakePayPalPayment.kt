/*
 * Sends a PayPal payment request built from a PayPalPaymentData and reports the outcome on the
 * event bus. perform assembles the body, headers and parameters, builds a task for this class and
 * runs it on the IO dispatcher. When the task finishes, it is posted to Bus on the main thread
 * unless it was cancelled, and callers get a Tasks.Deferred that holds both the task and the
 * coroutine. The result then exposes the reference id and three status flags, each of which is
 * false until the status has been initialized.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.services.data.PayPalPaymentData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class TakePayPalPayment : BasePayPalClass() {

    companion object {
        private const val INTENT = "intent"
        private const val PURCHASE_UNITS = "purchase_units"
        private const val PAYMENT_SOURCE = "payment_source"
        private const val REFERENCE_ID = "REFERENCE_ID"


        fun perform(creditCardData: PayPalPaymentData): Tasks.Deferred {
            val body = mutableMapOf<String, Any>()
            body[INTENT] = creditCardData.intent
            body[PURCHASE_UNITS] = creditCardData.purchaseUnits
            body[PAYMENT_SOURCE] = creditCardData.paymentSource
            body["application_context"] = creditCardData.applicationContext
            val headers = BasePayPalClass.headers
            // The reference id goes out as the PayPal-Request-Id header and is also stored in the
            // parameters under REFERENCE_ID, which is where the referenceId getter reads it back.
            headers["PayPal-Request-Id"] = creditCardData.referenceId
            val parameters = mutableMapOf<String, Any>()
            parameters[REFERENCE_ID] = creditCardData.referenceId
            val task = Tasks.Builder()
                .setUrl(AppGlobals.paypalTakePayment)
                .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                .setBody(body, false)
                .setHeaders(headers)
                .setParameters(parameters)
                .build(TakePayPalPayment::class)
            val job = CoroutineScope(Dispatchers.IO).async {
                val bc = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!bc.isCancelled) {
                        Bus.postEvent(bc)
                    }
                }
            }
            return Tasks.Deferred(task, job)
        }
    }

    val referenceId: String
        get() = parameters[REFERENCE_ID] as String

    /**
     * Only a COMPLETED status counts as success. CREATED and PAYER_ACTION_REQUIRED have their own
     * flags below.
     */
    override val isSuccess: Boolean
        get() = isStatusInitialized() && status == PayPalStatus.COMPLETED

    val isPayerActionRequired: Boolean
        get() = isStatusInitialized() && status == PayPalStatus.PAYER_ACTION_REQUIRED

    val isCreated: Boolean
        get() = isStatusInitialized() && status == PayPalStatus.CREATED

}
