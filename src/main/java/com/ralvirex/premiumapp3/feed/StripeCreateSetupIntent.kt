package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.BaseResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Asks the app server for a Stripe setup intent: the client secret the payment sheet needs and the
 * id of the card record the new card will be saved under.
 */
class StripeCreateSetupIntent : BaseClass() {

    class StripeCreateSetupIntentResult : BaseResult() {
        class Content {
            @SerializedName("ClientSecret")
            var clientSecret: String? = null

            @SerializedName("CreditCardId")
            var creditCardId: Long? = null
        }

        @SerializedName("Content")
        var content: Content? = null
    }

    @SerializedName("CreateSetupIntentResult")
    var payload: StripeCreateSetupIntentResult? = null

    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true && payload?.content?.clientSecret != null

    val creditCardId: Long?
        get() = payload?.content?.creditCardId

    /**
     * Read only after isSuccess, which guarantees it is present.
     */
    val clientSecret: String
        get() = payload?.content?.clientSecret!!

    companion object {
        fun perform(responseHandler: (StripeCreateSetupIntent) -> Unit): Tasks.Deferred {
            return Tasks.Builder()
                .setUrl(AppGlobals.stripeCreateSetupIntent)
                .setBody(mutableMapOf<String, Any>())
                .build(StripeCreateSetupIntent::class)
                .execute(responseHandler)
        }
    }
}
