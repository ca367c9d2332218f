// Stand-in for com.stripe.android.paymentsheet.PaymentSheet of Stripe Android, which no registry here
// serves. Stripe's card form can't be shown here: presenting the sheet answers (on the main thread) with
// nextResult, which is Canceled, so no card is saved, unless a test sets it. A Completed sheet has first
// confirmed the setup intent with the user's card (cardNumber) at Stripe's API (apiBase); Failed if refused.
package com.stripe.android.paymentsheet

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.net.HttpURLConnection
import java.net.URL

class PaymentSheet(fragment: Fragment, private val callback: (PaymentSheetResult) -> Unit) {

    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration) {
        val result = nextResult
        if (result !is PaymentSheetResult.Completed) {
            Handler(Looper.getMainLooper()).post { callback(result) }
            return
        }
        val card = cardNumber
        Thread {
            val answer = runCatching { confirm(setupIntentClientSecret, card) }.getOrElse { PaymentSheetResult.Failed(it) }
            Handler(Looper.getMainLooper()).post { callback(answer) }
        }.start()
    }

    private fun confirm(secret: String, card: String): PaymentSheetResult {
        val id = secret.substringBefore("_secret_")
        val body = """{"client_secret":"$secret","payment_method_data":{"type":"card","card":""" +
            """{"number":"$card","exp_month":12,"exp_year":2034,"cvc":"123"}}}"""
        val http = URL("$apiBase/v1/setup_intents/$id/confirm").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.use { it.write(body.toByteArray()) }
        val code = http.responseCode
        http.disconnect()
        return if (code == 200) PaymentSheetResult.Completed else PaymentSheetResult.Failed(IllegalStateException("Stripe answered $code"))
    }

    class Configuration(
        val merchantDisplayName: String,
        val appearance: Appearance,
        val primaryButtonLabel: String?
    )

    class Appearance(val colorsLight: Colors, val colorsDark: Colors, val typography: Typography)

    data class Colors(
        val primary: Int,
        val surface: Int,
        val component: Int,
        val componentBorder: Int,
        val onComponent: Int,
        val subtitle: Int
    ) {
        companion object {
            val defaultLight = Colors(
                primary = Color.BLUE, surface = Color.WHITE, component = Color.WHITE,
                componentBorder = Color.LTGRAY, onComponent = Color.BLACK, subtitle = Color.DKGRAY
            )
            val defaultDark = Colors(
                primary = Color.BLUE, surface = Color.BLACK, component = Color.DKGRAY,
                componentBorder = Color.GRAY, onComponent = Color.WHITE, subtitle = Color.LTGRAY
            )
        }
    }

    /** fontResId: the font of the sheet's text; null for the system font. */
    data class Typography(val fontResId: Int?) {
        companion object {
            val default = Typography(fontResId = null)
        }
    }

    companion object {
        /** The answer to the next presentations; only a test sets it. */
        var nextResult: PaymentSheetResult = PaymentSheetResult.Canceled

        /** The card the user enters on the sheet. */
        var cardNumber = "4242424242424242"

        /** Scheme and authority of Stripe's API; runs and tests here set the local server's Stripe path. */
        var apiBase = "https://api.stripe.com"
    }
}
