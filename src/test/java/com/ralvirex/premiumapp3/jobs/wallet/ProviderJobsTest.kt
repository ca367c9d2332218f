package com.ralvirex.premiumapp3.jobs.wallet

import android.app.Activity
import com.fenlalio.mobilepaymentssdk.MyPos
import com.fenlalio.mobilepaymentssdk.StoreCardActivity
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.fenlalio.mobilepaymentssdk.R as MyPosR

/**
 * Jobs 49, 51, 52 (ref/jobs.md §1c): the providers with screens of their own (the myPOS-like SDK's card
 * screen, Stripe's sheet) and the PayPal account, with the server's CreditCardProvider pointing at each (Stripe and
 * PayPal at the server's provider paths).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProviderJobsTest {
    @After
    fun declineAgain() {
        MyPos.approve = false
        PaymentSheet.nextResult = PaymentSheetResult.Canceled
    }

    /** The wallet (from the drawer, unless it is the screen already), its "+" menu, then one of its buttons. */
    private fun AppRun.addFromWallet(button: Int, fromDrawer: Boolean = true) {
        if (fromDrawer) openDrawerRow("wallet")
        val wallet = shown<SelectPaymentFragment>().requireView()
        click(wallet.findViewById(R.id.selectPaymentAddPaymentBtn))
        settle(500)
        click(wallet.findViewById(button))
    }

    @Test
    fun job49_theMyPosCardScreenStoresTheCardOnceThePaymentServerApproves() {
        AppRun().withPreference("CreditCardProvider", "MyPOS").use { run ->
            run.signedIn().home()
            run.addFromWallet(R.id.selectPaymentAddCardBtn)
            // The provider's disclaimer first, then the SDK's own card screen.
            run.click(run.dialog("Your card is charged when the journey ends.").findViewById(R.id.confirmButton))
            val started = shadowOf(run.activity).nextStartedActivityForResult
            assertEquals(StoreCardActivity::class.java.name, started.intent.component!!.className)
            MyPos.approve = true
            val sdk = Robolectric.buildActivity(StoreCardActivity::class.java, started.intent).setup().get()
            run.type(sdk.findViewById(MyPosR.id.pan_edt), "4111 1111 1111 1111")
            run.type(sdk.findViewById(MyPosR.id.exp_date_edt), "1231")
            run.type(sdk.findViewById(MyPosR.id.cvc_edt), "123")
            run.click(sdk.findViewById(MyPosR.id.pay_button))
            run.await("the SDK's answer") { sdk.isFinishing }
            val answer = shadowOf(sdk)
            shadowOf(run.activity).receiveResult(started.intent, answer.resultCode, answer.resultIntent)
            run.await("the card stored") { run.serverWallet().any { it.contains("ending 1111") } }
        }
    }

    @Test
    fun job49_aDeclinedCardIsNotStored() {
        AppRun().withPreference("CreditCardProvider", "MyPOS").use { run ->
            run.signedIn().home()
            run.addFromWallet(R.id.selectPaymentAddCardBtn)
            run.click(run.dialog("Your card is charged when the journey ends.").findViewById(R.id.confirmButton))
            val started = shadowOf(run.activity).nextStartedActivityForResult
            val sdk = Robolectric.buildActivity(StoreCardActivity::class.java, started.intent).setup().get()
            run.type(sdk.findViewById(MyPosR.id.pan_edt), "4111 1111 1111 1111")
            run.type(sdk.findViewById(MyPosR.id.exp_date_edt), "1231")
            run.type(sdk.findViewById(MyPosR.id.cvc_edt), "123")
            run.click(sdk.findViewById(MyPosR.id.pay_button))
            run.await("the SDK's answer") { sdk.isFinishing }
            shadowOf(run.activity).receiveResult(started.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
            run.settle(2000)
            assertEquals(2, run.serverWallet().size)
            assertEquals(Activity.RESULT_OK, shadowOf(sdk).resultCode)
        }
    }

    @Test
    fun job52_stripesSheetCancelledAddsNothingCompletedStoresTheCard() {
        AppRun().withPreference("CreditCardProvider", "Stripe").use { run ->
            run.withProviders().signedIn().home()
            run.addFromWallet(R.id.selectPaymentAddCardBtn)
            // The stand-in sheet answers "cancelled": back in the wallet, nothing added.
            run.shown<SelectPaymentFragment>()
            run.settle(1000)
            assertEquals(2, run.serverWallet().size)
            assert(run.server.log.none { it.contains("error") })
            PaymentSheet.nextResult = PaymentSheetResult.Completed
            run.addFromWallet(R.id.selectPaymentAddCardBtn, fromDrawer = false)
            // Stripe keeps the card; the app refreshes the wallet and asks about the default.
            run.click(run.dialog(R.string.default_payment_dialog_message).findViewById(R.id.cancelButton))
            run.shown<SelectPaymentFragment>()
            assertEquals("VISA ending 4242 *", run.serverWallet().last())
        }
    }

    @Test
    fun job51_aPayPalAccountIsLinkedOnceItsHolderAgreesAtPayPal() {
        AppRun().use { run ->
            run.withProviders().signedIn().home()
            run.addFromWallet(R.id.selectPaymentAddPayPalBtn)
            run.approveAtPayPal(run.payPalPage(), "robin@example.com")
            run.await("the account stored", 30_000) { run.serverWallet().contains("PayPal robin@example.com *") }
            run.click(run.dialog(R.string.default_payment_dialog_message).findViewById(R.id.cancelButton))
            run.shown<SelectPaymentFragment>()
        }
    }

    @Test
    fun cancellingAtPayPalLinksNoAccountAndTheAppSaysSo() {
        AppRun().use { run ->
            run.withProviders().signedIn().home()
            run.addFromWallet(R.id.selectPaymentAddPayPalBtn)
            run.approveAtPayPal(run.payPalPage(), agree = false)
            run.await("the failure shown") { run.toastMessage == run.activity.getString(R.string.paypal_canceled_default_message) }
            assertEquals(2, run.serverWallet().size)
            run.shown<SelectPaymentFragment>()
        }
    }
}
