/*
 * Drives Stripe card flows: saving a card through PaymentSheet and a setup intent, and charging a
 * payment intent either by card confirmation or Google Pay. initPaymentSheet must run before
 * createSetupIntent, because it sets the lateinit sheet and configuration that the setup-intent
 * callback uses. For payments the caller sets clientSecret and isGooglePay, then calls
 * takePayment. Each payment outcome ends in EVENT_STRIPE_TAKE_PAYMENT with a success flag and
 * closeTakePayment, and each failed or cancelled card save ends in closeAddCard; both dismiss the
 * screen and close Bootstrap.STRIPE_SCOPE.
 */
package com.ralvirex.premiumapp3.services

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_STRIPE_TAKE_PAYMENT
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.StripeCreateSetupIntent
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

class StripeController : ScopeCallback, KoinComponent {
    private val presentationController: PresentationController by inject()

    private lateinit var paymentSheet: PaymentSheet
    private lateinit var customerConfig: PaymentSheet.Configuration

    /**
     * Kept in a field so onGooglePayReady can present it once Google Pay reports readiness.
     */
    var googlePayLauncher: GooglePayLauncher? = null

    /**
     * Payment intent secret that takePayment charges; when it is null, takePayment reports failure
     * at once.
     */
    var clientSecret: String? = null
    var isGooglePay: Boolean = false
    /**
     * Id returned with the setup intent, passed to WalletController once the sheet completes.
     */
    var creditCardId: Long? = null

    fun initPaymentSheet(fragment: Fragment, isCardExpired: Boolean) {
        val customerId = SettingsController.appTitle ?: ""
        val context = ApplicationInstance.context

        // An expired card gets the update label on the sheet's confirm button; otherwise the save
        // label is used.
        val title = if (isCardExpired) {
            context.getString(R.string.update_card)
        } else {
            context.getString(R.string.save)
        }

        val typography = PaymentSheet.Typography.default.copy(
            fontResId = R.font.ralvirex_regular
        )
        val lightColors = PaymentSheet.Colors.defaultLight.copy(
            primary = SettingsController.primaryBackgroundForWhiteText,
            onComponent = ContextCompat.getColor(context, R.color.text_body),
            subtitle = ContextCompat.getColor(context, R.color.text_body)
        )

        val darkColors = PaymentSheet.Colors.defaultDark.copy(
            primary = SettingsController.primaryBackgroundForWhiteText,
            surface = ContextCompat.getColor(context, R.color.background),
            component = ContextCompat.getColor(context, R.color.card_background),
            componentBorder = ContextCompat.getColor(context, R.color.card_background)
        )

        val appearance = PaymentSheet.Appearance(
            colorsLight = lightColors,
            colorsDark = darkColors,
            typography = typography
        )

        customerConfig = PaymentSheet.Configuration(
            merchantDisplayName = customerId,
            appearance = appearance,
            primaryButtonLabel = title
        )

        // The sheet is bound to the fragment, and its outcome arrives in onPaymentSheetResult.
        paymentSheet = PaymentSheet(fragment, ::onPaymentSheetResult)
    }

    fun takePayment(fragment: Fragment) {
        if (clientSecret == null) {
            EVENT_STRIPE_TAKE_PAYMENT(false)
            closeTakePayment()
            return
        }

        // Any exception while building or starting either launcher, including a null country code
        // or title in takeGooglePay, is turned into a failed payment event and a closed screen.
        try {
            val secret = clientSecret!!

            if (isGooglePay) {
                takeGooglePay(fragment)
            } else {
                val stripe = PaymentConfiguration.getInstance(ApplicationInstance.context)
                val confirmParams = ConfirmPaymentIntentParams.create(secret)
                val launcher =
                    PaymentLauncher.create(
                        fragment,
                        stripe.publishableKey,
                        stripe.stripeAccountId
                    ) {
                        // Card confirmation finishes asynchronously here rather than in
                        // takePayment.
                        onPaymentResult(it)
                    }

                launcher.confirm(confirmParams)
            }
        } catch (e: Exception) {
            EVENT_STRIPE_TAKE_PAYMENT(false)
            closeTakePayment()
            return
        }
    }

    fun onPaymentSheetResult(
        paymentSheetResult: PaymentSheetResult
    ) {
        // On success the screen is not closed here; the saved card id is handed on to
        // WalletController.
        if (paymentSheetResult is PaymentSheetResult.Completed) {
            WalletController.newCardSaved(creditCardId!!)
        } else if (paymentSheetResult is PaymentSheetResult.Failed) {
            EVENT_UI_SHOW_TOAST(
                R.string.error_title,
                R.string.error_message,
                timeout = 15000
            )
            closeAddCard()
        } else if (paymentSheetResult is PaymentSheetResult.Canceled) {
            closeAddCard()
        }
    }

    fun onPaymentResult(paymentResult: PaymentResult) {
        // Only a failure carries a throwable to record; cancellation counts as unsuccessful
        // without being logged.
        if (paymentResult is PaymentResult.Failed) {
            CrashlyticsController.recordException(paymentResult.throwable)
        }

        val isSuccess = paymentResult is PaymentResult.Completed

        EVENT_STRIPE_TAKE_PAYMENT(isSuccess)
        closeTakePayment()
    }

    private fun takeGooglePay(fragment: Fragment) {
        val googlePayConfig = GooglePayLauncher.Config(
            environment = if (SettingsController.isPaymentSandbox)
                GooglePayEnvironment.Test
            else GooglePayEnvironment.Production,
            merchantCountryCode = SettingsController.agentCountryCode!!,
            merchantName = SettingsController.appTitle!!
        )

        // The launcher reports readiness through onGooglePayReady, and payment is presented only
        // from there.
        googlePayLauncher = GooglePayLauncher(
            fragment = fragment,
            config = googlePayConfig,
            readyCallback = ::onGooglePayReady,
            resultCallback = ::onGooglePayResult
        )
    }

    fun onGooglePayReady(isReady: Boolean) {
        // Presentation needs readiness, a launcher and a secret; if any of them is missing, the
        // payment ends as failed.
        if (isReady && googlePayLauncher != null && clientSecret != null) {
            googlePayLauncher!!.presentForPaymentIntent(clientSecret!!)
        } else {
            EVENT_STRIPE_TAKE_PAYMENT(false)
            closeTakePayment()
        }
    }

    private fun onGooglePayResult(result: GooglePayLauncher.Result) {
        if (result is GooglePayLauncher.Result.Failed) {
            CrashlyticsController.recordException(result.error)
        }

        // As with card payments, a cancelled Google Pay sheet reports false.
        val isSuccess = result is GooglePayLauncher.Result.Completed

        EVENT_STRIPE_TAKE_PAYMENT(isSuccess)
        closeTakePayment()
    }

    fun closeAddCard() {
        presentationController.dismissStripeAddCard()
        Bootstrap.close(Bootstrap.STRIPE_SCOPE)
    }

    fun closeTakePayment() {
        presentationController.dismissStripeTakePayment()
        Bootstrap.close(Bootstrap.STRIPE_SCOPE)
    }

    fun createSetupIntent() {
        // The waiting indicator is shown before the request and dismissed first in the callback,
        // whatever the result.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        StripeCreateSetupIntent.perform { result ->
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

            if (result.isSuccess) {
                // Stored before presenting so onPaymentSheetResult can report which card was
                // saved.
                creditCardId = result.creditCardId

                paymentSheet.presentWithSetupIntent(
                    setupIntentClientSecret = result.clientSecret,
                    configuration = customerConfig
                )
            } else {
                EVENT_UI_SHOW_TOAST(
                    R.string.error_title,
                    R.string.error_message,
                    timeout = 15000
                )
                closeAddCard()
            }
        }
    }

    /**
     * No cleanup runs here when the scope closes.
     */
    override fun onScopeClose(scope: Scope) {
    }
}
