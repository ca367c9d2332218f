/*
 * Builds a request body whose content is fixed: source.paypal carries usage_type MERCHANT, and
 * application_context carries return and cancel URLs from SettingsController with
 * vault_on_approval set to true. The SerializedName annotations give Gson the snake_case keys.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.services.SettingsController
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayPalAccountData : Serializable {

    var source: Source = Source()
    var applicationContext: ApplicationContext = ApplicationContext()

    class Source : Serializable {
        @SerializedName("paypal") var paypal: PayPal = PayPal()
    }

    class PayPal : Serializable {
        @SerializedName("usage_type") val usageType: String = "MERCHANT"
    }

    class ApplicationContext : Serializable {
        /**
         * Both URLs are read from SettingsController when an ApplicationContext is constructed, so
         * each instance keeps the values current at that moment.
         */
        @SerializedName("return_url") val returnUrl: String = SettingsController.payPalReturnUrl
        @SerializedName("cancel_url") val cancelUrl: String = SettingsController.payPalCancelUrl
        @SerializedName("vault_on_approval") val vaultOnApproval: Boolean = true
    }
}
