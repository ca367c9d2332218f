package com.ralvirex.premiumapp3.jobs.wallet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.talrono.judokit.android.service.CardTransactionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.function.LongSupplier

/**
 * Jobs 46-48, 50, 53 (ref/jobs.md §1c): a card added from the wallet on the app's own card form, with the
 * server's CreditCardProvider preference pointing at each provider (Opayo and PayPal at the server's provider paths).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AddCardJobsTest {
    @After
    fun declineAgain() {
        CardTransactionManager.approve = false
    }

    /** The wallet (from the drawer, unless it is the screen already), its "+" menu, then "add card". */
    private fun AppRun.openAddCard(fromDrawer: Boolean = true): View {
        if (fromDrawer) openDrawerRow("wallet")
        val wallet = shown<SelectPaymentFragment>().requireView()
        click(wallet.findViewById(R.id.selectPaymentAddPaymentBtn))
        settle(500)
        click(wallet.findViewById(R.id.selectPaymentAddCardBtn))
        return shown<AddCardFragment>().requireView()
    }

    private fun AppRun.confirm(screen: View) = click(screen.findViewById(R.id.addCardConfirm))

    /** After a card is added the app asks whether it becomes the default; the user says no and is back in the wallet, which lists it. */
    private fun AppRun.notDefault(lastFour: String) {
        click(dialog(R.string.default_payment_dialog_message).findViewById(R.id.cancelButton))
        walletLists(lastFour)
    }

    @Test
    fun job48_theCustomProviderStoresTheCardOnTheServer() {
        AppRun().withPreference("CreditCardProvider", "Custom").use { run ->
            run.signedIn().home()
            val screen = run.openAddCard()
            run.fillCard(screen, "5555 5555 5555 4444", cvv = "321")
            run.confirm(screen)
            run.await("the card stored") { run.serverWallet().contains("MASTERCARD ending 4444 *") }
            run.notDefault("4444")
            // A second card in the same session, from the wallet's own "+".
            val second = run.openAddCard(fromDrawer = false)
            run.fillCard(second, "4000 0566 5566 5556")
            run.confirm(second)
            run.await("the second card stored") { run.serverWallet().contains("VISA ending 5556") }
            run.notDefault("5556")
            run.walletLists("4444")
        }
    }

    @Test
    fun job46_judoDeclinesUnlessItApprovesThenTheCardIsSaved() {
        AppRun().withPreference("CreditCardProvider", "TalroNo").use { run ->
            run.signedIn().home()
            val screen = run.openAddCard()
            run.fillCard(screen, "4111 1111 1111 1111")
            run.confirm(screen)
            run.await("the decline shown") { run.toastMessage == "The card was declined" }
            CardTransactionManager.approve = true
            run.confirm(screen)
            run.await("the card stored") { run.serverWallet().any { it.contains("ending 1111") } }
            run.notDefault("1111")
        }
    }

    @Test
    fun job47_opayoIdentifiesTheCardAndTheServerStoresIt() {
        AppRun().withPreference("CreditCardProvider", "Opayo").use { run ->
            run.withProviders().signedIn().home()
            val screen = run.openAddCard()
            run.fillCard(screen, "4111 1111 1111 1111")
            run.confirm(screen)
            run.await("the card stored") { run.serverWallet().contains("VISA ending 1111 *") }
            run.notDefault("1111")
        }
    }

    @Test
    fun job50_payPalVaultsTheCardOnceTheUserApprovesItAtPayPal() {
        AppRun().withPreference("CreditCardProvider", "PayPal").use { run ->
            run.withProviders().signedIn().home()
            val screen = run.openAddCard()
            run.fillCard(screen, "4000 0000 0000 3220")
            run.confirm(screen)
            run.approveAtPayPal(run.payPalPage())
            run.await("the card stored") { run.serverWallet().contains("VISA ending 3220 *") }
            run.notDefault("3220")
        }
    }

    @Test
    fun aCardPayPalNeedsNoApprovalForIsVaultedAtOnce() {
        AppRun().withPreference("CreditCardProvider", "PayPal").use { run ->
            run.withProviders().signedIn().home()
            val screen = run.openAddCard()
            run.fillCard(screen, "5555 5555 5555 4444")
            run.confirm(screen)
            run.await("the card stored") { run.serverWallet().contains("MASTERCARD ending 4444 *") }
            run.notDefault("4444")
        }
    }

    @Test
    fun job53_anExpiredCardIsReplaced() {
        AppRun().withPreference("CreditCardProvider", "Custom").use { run ->
            run.signedIn()
            run.server.clock = LongSupplier { System.currentTimeMillis() - 400L * 24 * 3600 * 1000 }
            run.cardStored("4111111111111111", month = 12, year = java.time.Year.now().value - 1)
            run.server.clock = LongSupplier { System.currentTimeMillis() }
            run.home()
            run.openDrawerRow("wallet")
            val list = run.shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
            run.await("the wallet listed") { list.childCount > 2 }
            assertTrue(walletRow(list, "1111").findViewById<View>(R.id.imgExpiredCard).isShown)
            run.click(walletRow(list, "1111").findViewById(R.id.cardSelect))
            val screen = run.shown<AddCardFragment>().requireView()
            run.fillCard(screen, "4000 0566 5566 5556")
            run.confirm(screen)
            run.await("the new card stored") { run.serverWallet().any { it.startsWith("VISA ending 5556") } }
            run.click(run.dialog(R.string.default_payment_dialog_message).findViewById(R.id.confirmButton))
            run.await("the new card the default") { run.serverWallet().contains("VISA ending 5556 *") }
            run.walletLists("5556")
        }
    }
}
