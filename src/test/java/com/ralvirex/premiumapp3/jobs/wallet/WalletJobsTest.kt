package com.ralvirex.premiumapp3.jobs.wallet

import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.AddAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 44, 45 and 54 (ref/jobs.md §1c): the wallet from the drawer, its default, deleting, company accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WalletJobsTest {
    private fun AppRun.openWallet(): RecyclerView {
        openDrawerRow("wallet")
        val list = shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
        await("the wallet listed") { list.childCount > 0 }
        return list
    }

    /** A signed-in user with a stored card opens the wallet's "add account" screen and types the account's id. */
    private fun AppRun.openAddAccount(): android.view.View {
        signedIn()
        cardStored("4111111111111111")
        home()
        openWallet()
        val fab = shown<SelectPaymentFragment>().requireView()
        click(fab.findViewById(R.id.selectPaymentAddPaymentBtn))
        settle(500)
        click(fab.findViewById(R.id.selectPaymentAddAccountBtn))
        val screen = shown<AddAccountFragment>().requireView()
        type(screen.findViewById<CardViewEditText>(R.id.addAccountId).getEditText(), "ACME100")
        return screen
    }

    @Test
    fun job44_theWalletListsThePaymentMethodsAndASwipeMakesOneTheDefault() {
        AppRun().use { run ->
            run.signedIn()
            run.cardStored("4111111111111111")
            run.cardStored("5555555555554444")
            run.home()
            val list = run.openWallet()
            run.await("four ways to pay") { list.childCount == 4 }
            // The server's order: pay in the taxi, Google Pay, then the cards as they were added.
            val titles = rows(list, R.id.txtPaymentTitle)
            assertEquals(run.activity.getString(R.string.pay_in_taxi_title), titles[0])
            assertEquals(run.activity.getString(R.string.google_pay_title), titles[1])
            assertTrue(titles[2].endsWith("1111") && titles[3].endsWith("4444") && titles.size == 4)
            run.swipe(walletRow(list, "4444"), right = true)
            run.await("the new default stored") { run.serverWallet().contains("MASTERCARD ending 4444 *") }
            run.await("the star moved") { walletRow(list, "4444").findViewById<android.view.View>(R.id.txtDefault).isShown }
        }
    }

    @Test
    fun job45_aSwipeTheOtherWayDeletesACardOnceConfirmed() {
        AppRun().use { run ->
            run.signedIn()
            run.cardStored("4111111111111111")
            run.home()
            val list = run.openWallet()
            run.swipe(walletRow(list, "1111"), right = false)
            run.click(run.dialog(R.string.payment_query_remove_payment).findViewById(R.id.confirmButton))
            run.await("the card gone") { run.serverWallet().none { it.startsWith("VISA") } }
            run.await("the list without it") { rows(list, R.id.txtPaymentTitle).none { it.endsWith("1111") } }
        }
    }

    @Test
    fun job54_aCompanyAccountIsCheckedWithItsPasswordAddedAndMadeTheDefault() {
        AppRun().use { run ->
            val screen = run.openAddAccount()
            run.type(screen.findViewById<CardViewEditText>(R.id.addAccountPassword).getEditText(), "wrong")
            run.click(screen.findViewById(R.id.addAccountConfirmBtn))
            // A wrong password: the app says so and adds nothing.
            run.click(run.dialog(R.string.add_account_error_dialog_description).findViewById(R.id.confirmButton))
            run.type(screen.findViewById<CardViewEditText>(R.id.addAccountPassword).getEditText(), "acme2024")
            run.click(screen.findViewById(R.id.addAccountConfirmBtn))
            run.await("the account stored") { run.serverWallet().any { it.startsWith("Acme Engineering Ltd") } }
            // Asked whether it becomes the default: yes.
            run.click(run.dialog(R.string.default_payment_dialog_message).findViewById(R.id.confirmButton))
            run.await("the account the default") { run.serverWallet().contains("Acme Engineering Ltd *") }
            val back = run.shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
            run.await("the account listed") { rows(back, R.id.txtPaymentTitle).contains("Acme Engineering Ltd") }
        }
    }

    @Test
    fun job54_aQuestionAnsweredWhileItStillFadesInLetsTheNextQuestionShow() {
        AppRun().use { run ->
            val screen = run.openAddAccount()
            run.type(screen.findViewById<CardViewEditText>(R.id.addAccountPassword).getEditText(), "acme2024")
            run.click(screen.findViewById(R.id.addAccountConfirmBtn))
            // Asked whether the account becomes the default, the user says no at once, while the question still fades in.
            val dialog = run.activity.supportFragmentManager.findFragmentByTag(CustomMessageDialogFragment.FRAGMENT_TAG)!!.requireView()
            run.await("the default question") { findText(dialog, run.activity.getString(R.string.default_payment_dialog_message)) != null }
            run.click(dialog.findViewById(R.id.cancelButton))
            val list = run.shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
            run.await("the account listed") { rows(list, R.id.txtPaymentTitle).contains("Acme Engineering Ltd") }
            // The next question, on deleting the card, still comes.
            run.swipe(walletRow(list, "1111"), right = false)
            run.click(run.dialog(R.string.payment_query_remove_payment).findViewById(R.id.confirmButton))
            run.await("the card gone") { run.serverWallet().none { it.startsWith("VISA") } }
        }
    }
}
