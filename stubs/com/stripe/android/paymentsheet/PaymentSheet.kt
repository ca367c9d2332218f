// Stand-in for com.stripe.android.paymentsheet.PaymentSheet of Stripe Android, which no registry here
// serves. Stripe's card form can't be shown here: presenting the sheet answers (on the main thread) with
// nextResult, which is Canceled, so no card is saved, unless a test sets it.
package com.stripe.android.paymentsheet

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

class PaymentSheet(fragment: Fragment, private val callback: (PaymentSheetResult) -> Unit) {

    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration) {
        val result = nextResult
        Handler(Looper.getMainLooper()).post { callback(result) }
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
    }
}
