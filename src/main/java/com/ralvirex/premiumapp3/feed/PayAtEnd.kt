package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PayAtEndResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Pays for a finished journey (with tip); the answer may ask for 3-D Secure or an app-initiated
 * purchase, which is why a warning with content still counts as success. Posted on the bus.
 */
class PayAtEnd : BaseClass() {

    @SerializedName("SubmitPayAtEndPaymentRequestResult")
    lateinit var payload: PayAtEndResult

    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isContentInitialised() && payload.isStatusSuccessOrWarning

    val cv2: String?
        get() = parameters[CV2] as String?

    companion object {
        private const val BOOKING_ID = "bookingId"
        private const val BROWSER_SCREEN_HEIGHT = "browserScreenHeight"
        private const val BROWSER_SCREEN_WIDTH = "browserScreenWidth"
        private const val PAYMENT_METHOD = "paymentMethod"
        private const val CV2 = "cv2"
        private const val TIP = "tip"

        fun perform(bookingId: Int, browserHeight: Int, browserWidth: Int, paymentMethod: PaymentMethod,
                    cv2: String?, tip: Double): Tasks.Deferred {
            val body = mutableMapOf(
                BOOKING_ID to bookingId,
                BROWSER_SCREEN_HEIGHT to browserHeight,
                BROWSER_SCREEN_WIDTH to browserWidth,
                PAYMENT_METHOD to paymentMethod,
                CV2 to cv2,
                TIP to tip
            )

            return Tasks.Builder()
                .setUrl(AppGlobals.SubmitPayAtEndPayment)
                .setBody(body)
                .setParameters(mutableMapOf(CV2 to cv2))
                .setRetry(false)
                .setTimeout(TaskClientBuilder.TIMEOUT.LONG)
                .build(PayAtEnd::class)
                .execute()
        }
    }
}
