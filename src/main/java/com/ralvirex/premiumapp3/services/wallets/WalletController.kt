package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod
import com.ralvirex.premiumapp3.feed.GetMyWallet
import com.ralvirex.premiumapp3.feed.SaveAccount
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feed.ValidateAccount
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The user's wallet: the ways to pay the server keeps for the account, which kinds it supports,
 * and adding, choosing as default and removing them. The wallet is fetched when first needed and
 * again after every change.
 */
object WalletController : KoinComponent {
    private val presentationController by inject<PresentationController>()

    /**
     * Null until the wallet arrived, which reading it asks for.
     */
    var wallet: GetMyWalletContent? = null
        get() {
            if (field == null && walletCall == null && ProfileController.isLoggedIn()) sendGetMyWallet()
            return field
        }
        private set

    private var walletCall: Tasks.Deferred? = null

    /**
     * A method just added that waits for the refreshed wallet before the user is asked whether it
     * becomes the default.
     */
    private var newPaymentMethod: PaymentMethod? = null

    init {
        Bus.registerSubscriber(this)
    }

    // region wallet

    /**
     * The ways to pay; null until the wallet arrived.
     */
    fun getPaymentMethods(): List<GetPaymentMethodsContent>? = wallet?.wallet

    fun getPaymentMethod(paymentMethodId: Long?): GetPaymentMethodsContent? =
        wallet?.wallet?.firstOrNull { it.paymentMethodId == paymentMethodId }

    fun sendGetMyWallet(purpose: GetMyWallet.Purpose? = null) {
        walletCall?.cancel()
        walletCall = GetMyWallet.perform(purpose)
    }

    @Subscribe
    fun handle(response: GetMyWallet) {
        walletCall = null
        if (response.isSuccess) {
            wallet = response.payload?.content
            BookingController._paymentMethod?.let { selected ->
                BookingController._paymentMethod = getPaymentMethod(selected.paymentMethodId)
            }
        }
        EVENT_PAYMENT_METHODS_UPDATED()

        if (response.purpose == GetMyWallet.Purpose.REGISTER) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
            ProfileController.showRegisterCard()
        }
        newPaymentMethod?.let { askDefault(it) }
    }

    fun doesSupport(method: GetMyWalletContent.Method) = wallet?.supportedPaymentMethods?.contains(method) == true

    fun isCardEnabled() = doesSupport(GetMyWalletContent.Method.CreditCard) &&
            SettingsController.creditCardProvider != CreditCardProvider.None

    /**
     * A card that pays a booking waiting for its payment at the end.
     */
    fun isPaymentLinkedToPayAtEndBooking(paymentMethod: PaymentMethod?): Boolean {
        paymentMethod ?: return false
        return BookingListController.bookingList.any {
            it.bookingStatus == BookingStatus.PaymentRequired && it.paymentMethod == paymentMethod
        }
    }

    /**
     * The price of a finished booking is shown unless the way it was paid hides it.
     */
    fun showBookingPrice(paymentMethod: PaymentMethod?) =
        getPaymentMethod(paymentMethod?.paymentMethodId)?.showBookingPricesOnComplete != false

    fun showBookingQuote(paymentMethod: PaymentMethod?) = SettingsController.showBookingQuote(paymentMethod)

    /**
     * The wallet is fetched again when next needed.
     */
    fun clear() {
        walletCall?.cancel()
        walletCall = null
        wallet = null
        newPaymentMethod = null
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) = clear()

    // endregion

    // region adding

    /**
     * A way to pay was added: once the wallet shows it, the user chooses whether it becomes the
     * default, if there is another to compare with.
     */
    fun newCardSaved(paymentMethodId: Long?, paymentType: PaymentMethod.PaymentType = PaymentMethod.PaymentType.CREDIT_CARD) {
        newPaymentMethod = paymentMethodId?.let { PaymentMethod(it, paymentType) }
        sendGetMyWallet()
        if (paymentMethodId == null) addingPaymentComplete(null)
    }

    private fun askDefault(added: PaymentMethod) {
        newPaymentMethod = null
        // The default is set with the type the wallet lists the method under (an account with
        // travel programs is listed as a travel account).
        val paymentMethod = getPaymentMethod(added.paymentMethodId)?.paymentMethod ?: added
        val others = wallet?.wallet.orEmpty().filter { !it.isCash && it.paymentMethodId != paymentMethod.paymentMethodId }
        if (others.isEmpty()) {
            addingPaymentComplete(paymentMethod.paymentMethodId)
        } else {
            EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(paymentMethod.paymentMethodId, paymentMethod.paymentType)
        }
    }

    fun addingPaymentComplete(paymentMethodId: Long?) {
        EVENT_ADDING_PAYMENT_COMPLETE(paymentMethodId)
    }

    fun onExpiredCardSelected(card: GetPaymentMethodsContent, sideMenu: Boolean, payAtEnd: Boolean) {
        presentationController.showAddCard(
            when {
                sideMenu -> PresentationController.UseCase.ExpiredCardSideMenu
                payAtEnd -> PresentationController.UseCase.ExpiredCardPayAtEnd
                else -> PresentationController.UseCase.ExpiredCard
            }
        )
    }

    /**
     * A company account is checked with its password, then added under the name the check gave.
     */
    fun validateAccount(accountId: String, password: String) {
        ValidateAccount.perform(accountId, password)
    }

    @Subscribe
    fun handle(response: ValidateAccount) {
        if (response.isSuccess) {
            SaveAccount.perform(response.accountId.orEmpty(), response.password.orEmpty(), response.accountName.orEmpty())
        } else {
            EVENT_SAVE_ACCOUNT_ERROR()
        }
    }

    @Subscribe
    fun handle(response: SaveAccount) {
        if (response.isSuccess) {
            EVENT_SAVE_ACCOUNT_ADDED()
            newCardSaved(response.payload.paymentMethodId, PaymentMethod.PaymentType.PERSONAL_ACCOUNT)
        } else {
            EVENT_SAVE_ACCOUNT_ERROR()
        }
    }

    // endregion

    // region default, delete

    fun sendSetDefaultPaymentMethod(paymentMethod: PaymentMethod?) {
        paymentMethod ?: return
        SetDefaultPaymentMethod.perform(paymentMethod)
    }

    @Subscribe
    fun handle(response: SetDefaultPaymentMethod) {
        if (response.isSuccess) {
            sendGetMyWallet()
            addingPaymentComplete(response.paymentId)
        } else {
            EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR(response.paymentId)
        }
    }

    fun sendDeletePaymentMethod(paymentMethod: PaymentMethod?) {
        paymentMethod ?: return
        if (BookingController._paymentMethod?.paymentMethod == paymentMethod) BookingController._paymentMethod = null
        DeletePaymentMethod.perform(paymentMethod)
    }

    @Subscribe
    fun handle(response: DeletePaymentMethod) {
        sendGetMyWallet()
    }

    // endregion
}
