/*
 * Asks the server to make a payment method the default: perform sends the PaymentMethod as both
 * request body and parameters, and runs a task built for this class, whose payload is filled from
 * the SetAppDefaultPaymentMethodResult field.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.SetDefaultPaymentResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class SetDefaultPaymentMethod : BaseClass() {
    @SerializedName("SetAppDefaultPaymentMethodResult")
    lateinit var payload: SetDefaultPaymentResult

    /**
     * Reads back the PaymentMethod stored under "paymentMethod"; the cast throws if that entry is
     * missing or of another type.
     */
    val paymentId: Long
        get() = (parameters["paymentMethod"] as PaymentMethod).paymentMethodId

    val paymentType: PaymentMethod.PaymentType
        get() = (parameters["paymentMethod"] as PaymentMethod).paymentType

    /**
     * False until payload has been set and reports its content as initialised.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isContentInitialised

    companion object {
        private const val PAYMENT_TYPE_OBJECT = "paymentMethod"

        fun perform(
            value: PaymentMethod
        ): Tasks.Deferred {
            val parameters = mutableMapOf<String, Any>(
                PAYMENT_TYPE_OBJECT to value
            )

            return Tasks.Builder()
                .setUrl(AppGlobals.setDefaultPaymentMethod)
                .setBody(parameters)
                .setParameters(parameters)
                .build(SetDefaultPaymentMethod::class)
                .execute()
        }
    }
}
