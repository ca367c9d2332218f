/*
 * A serializable, Gson-named context. Its return and cancel URLs are read from SettingsController
 * when an instance is created, and it carries a fixed user action and the device's default locale.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.services.SettingsController
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

class ApplicationContext: Serializable {
    @SerializedName("return_url")
    val returnUrl: String = SettingsController.payPalReturnUrl
    @SerializedName("cancel_url")
    val cancelUrl: String = SettingsController.payPalCancelUrl
    @SerializedName("user_action")
    val userAction: String = "PAY_NOW"
    @SerializedName("locale")
    val locale: String = Locale.getDefault().toLanguageTag()
}
