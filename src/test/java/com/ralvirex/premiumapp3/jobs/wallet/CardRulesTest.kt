package com.ralvirex.premiumapp3.jobs.wallet

import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.services.data.CreditCardTypes
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.utils.PaymentUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The card-number and expiry rules of the card form, and the order the wallet lists its ways to pay in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CardRulesTest {
    @Test
    fun cardNumbersExpiriesAndSecurityCodesAreCheckedBeforeAnythingIsSent() {
        AppRun().withPreference("CreditCardProvider", "Custom").use { run ->
            run.signedIn().home()
            // The Luhn check and the accepted types (the server's CustomCreditCardTypes).
            assertTrue(PaymentUtility.luhnCheck("4111111111111111").containsAll(listOf(CreditCardTypes.VISA, CreditCardTypes.VALID)))
            assertTrue(PaymentUtility.luhnCheck("4111111111111112").contains(CreditCardTypes.INVALID))
            assertTrue(PaymentUtility.luhnCheck("378282246310005").containsAll(listOf(CreditCardTypes.AMERICAN_EXPRESS, CreditCardTypes.VALID)))
            assertTrue(PaymentUtility.luhnCheck("3530111333300000").none { it == CreditCardTypes.VALID })

            run.openDrawerRow("wallet")
            val wallet = run.shown<SelectPaymentFragment>().requireView()
            run.click(wallet.findViewById(R.id.selectPaymentAddPaymentBtn))
            run.settle(500)
            run.click(wallet.findViewById(R.id.selectPaymentAddCardBtn))
            val screen = run.shown<AddCardFragment>().requireView()
            val red = ContextCompat.getColor(run.activity, R.color.red)
            fun field(id: Int) = screen.findViewById<EditText>(id)
            fun tryWith(number: String, expiry: String, cvv: String) {
                run.type(field(R.id.cardNumber), number)
                run.type(field(R.id.expiryDate), expiry)
                run.type(field(R.id.cvv), cvv)
                run.type(field(R.id.firstName), "Robin")
                run.type(field(R.id.lastName), "Rider")
                run.type(field(R.id.firstAddress), "1 Park Row")
                run.type(field(R.id.city), "Leeds")
                run.type(field(R.id.postcode), "LS1 5HD")
                run.click(screen.findViewById(R.id.addCardConfirm))
                run.settle(300)
            }
            tryWith("4111 1111 1111 1112", "12/31", "123")
            assertEquals(red, field(R.id.cardNumber).currentTextColor)
            assertNotEquals(red, field(R.id.expiryDate).currentTextColor)
            // The expiry field does not take a month 13.
            run.type(field(R.id.expiryDate), "13/31")
            assertNotEquals("13/31", field(R.id.expiryDate).text.toString())
            tryWith("4111 1111 1111 1111", "01/20", "123")
            assertEquals(red, field(R.id.expiryDate).currentTextColor)
            // An American Express card has a four-digit security code.
            tryWith("3782 822463 10005", "12/31", "123")
            assertEquals(red, field(R.id.cvv).currentTextColor)
            run.settle(1000)
            assertEquals(2, run.serverWallet().size)
        }
    }

    @Test
    fun theWalletIsListedInTheServersSortOrder() {
        AppRun().use { run ->
            run.signedIn()
            run.cardStored("4111111111111111")
            run.cardStored("5555555555554444")
            run.home()
            run.openDrawerRow("wallet")
            val list = run.shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
            run.await("four ways to pay") { list.childCount == 4 }
            // As sent: in the taxi, Google Pay, then the cards in the order they were added.
            assertEquals(listOf(0, 1, 2, 3), WalletController.wallet!!.wallet.map { it.sortOrder })
            assertTrue(rows(list, R.id.txtPaymentTitle)[2].endsWith("1111"))
            // Another order from the server: the list follows SortOrder, not the position in the answer.
            WalletController.wallet!!.wallet.forEachIndexed { i, m -> m.sortOrder = 3 - i }
            EVENT_PAYMENT_METHODS_UPDATED()
            run.await("the list reordered") { rows(list, R.id.txtPaymentTitle).first().endsWith("4444") }
            assertTrue(rows(list, R.id.txtPaymentTitle)[1].endsWith("1111"))
        }
    }
}
