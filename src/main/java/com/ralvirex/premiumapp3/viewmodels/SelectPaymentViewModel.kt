/*
 * Drives the screen where the user picks, adds, makes default or removes a payment method. On
 * start it switches the action bar to back navigation, hides the map, publishes whether the
 * side-menu use case is active, and then filters and sorts the wallet into paymentMethodLiveData.
 * The same filtering runs again whenever EVENT_PAYMENT_METHODS_UPDATED arrives, and each run can
 * schedule a delayed missing-card dialog that a later run or onDestroy cancels. Clicks and swipes
 * log analytics, then hand off to presentationController, BookingController, WalletController or
 * bus events. A removal that the user cancels posts the row back so the view can restore it.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel

import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe

class SelectPaymentViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * Holds the filtered and sorted wallet, replaced on every handleWalletData run; if there is no
     * wallet, the previous value stays.
     */
    val paymentMethodLiveData: MutableLiveData<List<GetPaymentMethodsContent>> = MutableLiveData()
    /**
     * Set to false when setting the default payment fails; nothing in this class ever sets it to
     * true.
     */
    val setShouldHideToastLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val fromSideMenuLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Carries the list index and item of a swiped row whose removal was cancelled or backed out
     * of, so the view can put that row back.
     */
    val addPaymentMethodBackLiveDate: MutableLiveData<Pair<Int, GetPaymentMethodsContent>> = MutableLiveData()

    /**
     * Read from the base class parameters on each access, using the ALLOW_ACCOUNT and ALLOW_CASH
     * keys declared below.
     */
    private val allowAccount get() = parameters.getBoolean(ALLOW_ACCOUNT)
    private val allowCash get() = parameters.getBoolean(ALLOW_CASH)
    /**
     * Both flags are derived from useCase and compare it against different values, so at most one
     * of them is true at a time.
     */
    private val payAtEndMode get() = useCase == PresentationController.UseCase.AddCardPayAtEnd
    private val sideMenu get() = useCase == PresentationController.UseCase.AddCardSideMenu

    /**
     * Kept so that a rerun of handleWalletData or onDestroy can cancel a missing-card dialog that
     * has not been shown yet.
     */
    private var dropDownTimer: TimerTask? = null

    companion object {
        const val ALLOW_ACCOUNT = "allowAccount"
        const val ALLOW_CASH = "allowCash"
        /**
         * Delay passed to Timer.schedule before the missing-card dialog is shown.
         */
        private const val DIALOG_DROPDOWN_DELAY = 1000L
    }

    /**
     * A lambda rather than a value, so each flowName() call reads the current useCase; pay-at-end
     * is checked before side menu.
     */
    override val flowName = {
        if (payAtEndMode) {
            AnalyticsController.FLOW.PAY_AT_END
        } else if (sideMenu) {
            AnalyticsController.FLOW.SIDE_MENU
        } else {
            AnalyticsController.FLOW.BOOKING_CONFIGURATION
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)

        // Posts sideMenu before the list is built, so the view knows its mode by the time the
        // payment methods arrive.
        post(fromSideMenuLiveData, sideMenu)

        handleWalletData()
    }

    private fun handleWalletData() {
        // Without a wallet the method returns before any dialog is scheduled or any list is
        // posted.
        val wallet = WalletController.wallet ?: return

        if (wallet.emptyWalletWarning) {
            val lastPaymentProviderChange = PreferencesController.lastPaymentProviderChange
            val paymentProviderLastModifiedDate = wallet.paymentProviderLastModifiedDate
            // The dialog is skipped only when a change date has been stored and equals the
            // wallet's date. The old task is cancelled first, so repeated updates leave at most
            // one pending dialog.
            if (lastPaymentProviderChange == null || paymentProviderLastModifiedDate != lastPaymentProviderChange) {
                dropDownTimer?.cancel()
                dropDownTimer = Timer.schedule(DIALOG_DROPDOWN_DELAY) {
                    // flowName() is evaluated when the timer fires, not when the task is
                    // scheduled.
                    val events = MissingCardDialogViewModel.Events(paymentProviderLastModifiedDate, flowName())
                    presentationController.showMissingCardsDialog(events)
                }
            }
        }

        val filteredList = mutableListOf<GetPaymentMethodsContent>()
        for (c in wallet.wallet) {
            // In pay-at-end mode a null isPayAtEndSupported counts as unsupported. Apple Pay
            // entries are always dropped. For example, with allowCash false a cash entry gives
            // isAllowedCash = !(true && true) = false and is left out.
            val isSuportPayatEnd = if (payAtEndMode) (c.isPayAtEndSupported == true) else true
            val isAllowedCash = !(c.isCash && !allowCash)
            val isAllowedAccount = !(c.isAccount && !allowAccount)
            val isAllowedApplePay = !c.isApplePay

            if (isAllowedCash && isAllowedAccount && isAllowedApplePay && isSuportPayatEnd) {
                filteredList.add(c)
            }
        }

        // sortedBy is stable, so entries with equal sortOrder keep their wallet order.
        val sortedList = filteredList.sortedBy { it.sortOrder }
        post(paymentMethodLiveData, sortedList)
    }

    @Subscribe
    @Suppress("unused")
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        // Posts false before the toast event is sent.
        post(setShouldHideToastLiveData, false)
        EVENT_UI_SHOW_TOAST(R.string.default_payment_error_toast_title, R.string.default_payment_error_toast_message)
    }

    fun onAddPaymentClicked() {
        // Only logs the action; this method does not navigate.
        logAction("Plus")
    }

    fun onPaymentMethodClicked(getPaymentMethodsContent: GetPaymentMethodsContent, visible: Boolean) {
        // The first matching flag chooses the analytics label. A method that matches none of them
        // logs nothing but is still selected below.
        if (getPaymentMethodsContent.isCard) {
            logAction("Card")
        } else if (getPaymentMethodsContent.isCash) {
            logAction("Cash")
        } else if (getPaymentMethodsContent.isApplePay) {
            logAction("ApplePay")
        } else if (getPaymentMethodsContent.isGooglePay) {
            logAction("GooglePay")
        } else if (getPaymentMethodsContent.isPersonalAccount) {
            logAction("PersonalAccount")
        } else if (getPaymentMethodsContent.paymentType == PaymentMethod.PaymentType.PURSE_ACCOUNT) {
            logAction("PurseAccount")
        } else if (getPaymentMethodsContent.paymentType == PaymentMethod.PaymentType.TRAVEL_ACCOUNT) {
            logAction("CapAccount")
        } else if (getPaymentMethodsContent.paymentType == PaymentMethod.PaymentType.PAYPAL) {
            logAction("PayPalAccount")
        }

        // An expired card, or one that expires before the journey ends, goes to WalletController
        // instead of being applied, and the screen is not popped.
        if (getPaymentMethodsContent.isCard && (getPaymentMethodsContent.isExpired || getPaymentMethodsContent.isExpiredByEndOfJourney)) {
            WalletController.onExpiredCardSelected(getPaymentMethodsContent, sideMenu, payAtEndMode)
        } else {
            // In pay-at-end mode the choice is broadcast as an event; otherwise it goes to the
            // booking. The screen is popped only when the caller reports it as visible.
            if (payAtEndMode) EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE(getPaymentMethodsContent) else BookingController.handlePaymentMethodSelected(getPaymentMethodsContent)

            if (visible) {
                presentationController.popBackStack()
            }
        }
    }

    fun onCardClicked() {
        logAction(AnalyticsController.ACTION.ADD_CARD)
        presentationController.showAddCard(useCase)
    }

    fun onAddPayPalClicked() {
        logAction(AnalyticsController.ACTION.ADD_PAYPAL)
        // Side menu wins over pay-at-end in the same order as flowName.
        val payPalUseCase = when {
            sideMenu -> PresentationController.UseCase.AddPayPalSideMenu
            payAtEndMode -> PresentationController.UseCase.AddPayPalPayAtEnd
            else -> PresentationController.UseCase.AddPayPal
        }
        presentationController.showAddPayPal(payPalUseCase)
    }

    fun onAddAccountClicked() {
        logAction(AnalyticsController.ACTION.ADD_ACCOUNT)
        // Passes the flow label that flowName works out from the current use case.
        presentationController.showAddAccountFragment(sideMenu, flowName())
    }

    fun onBackClicked(isVisible: Boolean) {
        logAction(AnalyticsController.ACTION.BACK)
        // The action is logged even when the screen is not visible and nothing is popped.
        if (isVisible) {
            presentationController.popBackStack()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Stops a pending missing-card dialog from appearing after the view model is destroyed.
        dropDownTimer?.cancel()
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        // Reruns the full filter and sort, which can also reschedule the missing-card dialog.
        handleWalletData()
    }

    fun onPaymentMethodSwiped(index: Int, direction: Int, paymentMethodContent: GetPaymentMethodsContent) {
        // Throws if the item has no paymentMethod, before any analytics is logged.
        val paymentMethod = paymentMethodContent.paymentMethod!!
        // Direction 2 asks to remove the payment method, direction 1 makes it the default
        when (direction) {
            // Card, PayPal and personal account methods can be removed after confirmation. If the
            // method is linked to a pay-at-end booking, a separate dialog with its own screen
            // reporter is shown instead.
            2 -> {
                AnalyticsController.logAction(this, AnalyticsController.ACTION.REMOVE)
                when (paymentMethod.paymentType) {
                    PaymentMethod.PaymentType.CREDIT_CARD, PaymentMethod.PaymentType.PAYPAL, PaymentMethod.PaymentType.PERSONAL_ACCOUNT -> {
                        if (WalletController.isPaymentLinkedToPayAtEndBooking(paymentMethod)) {
                            val payAtEndLinkedMethodScreenReporter = PayAtEndLinkedMethodScreenReporter(this)
                            AnalyticsController.logScreen(payAtEndLinkedMethodScreenReporter)

                            EVENT_UI_SHOW_MESSAGE_DIALOG(
                                title = R.string.pay_at_end_remove_linked_method_title,
                                message = R.string.pay_at_end_remove_linked_method_desc,
                                confirmString = R.string.remove,
                                cancelString = R.string.cancel,
                                CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,

                                confirmListener = {
                                    AnalyticsController.logAction(payAtEndLinkedMethodScreenReporter, AnalyticsController.ACTION.REMOVE)
                                    WalletController.sendDeletePaymentMethod(paymentMethod)
                                },
                                cancelListener = {
                                    AnalyticsController.logAction(payAtEndLinkedMethodScreenReporter, AnalyticsController.ACTION.CANCEL)
                                    post(addPaymentMethodBackLiveDate, index to paymentMethodContent)
                                },
                                backListener = {
                                    AnalyticsController.logAction(payAtEndLinkedMethodScreenReporter, AnalyticsController.ACTION.CANCEL)
                                    post(addPaymentMethodBackLiveDate, index to paymentMethodContent)
                                }
                            )
                        } else {
                            // The confirm callback sends the delete request, while both cancel and
                            // back post the row back for restoring.
                            val paymentRemoveScreenReporter = PaymentRemoveScreenReporter(this)
                            AnalyticsController.logScreen(paymentRemoveScreenReporter)

                            EVENT_UI_SHOW_MESSAGE_DIALOG(
                                title = R.string.payment_remove_payment,
                                message = R.string.payment_query_remove_payment,
                                confirmString = R.string.payment_remove_yes,
                                cancelString = R.string.payment_remove_no,
                                CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                                confirmListener = {
                                    AnalyticsController.logAction(paymentRemoveScreenReporter, AnalyticsController.ACTION.YES)
                                    WalletController.sendDeletePaymentMethod(paymentMethod)
                                },
                                cancelListener = {
                                    AnalyticsController.logAction(paymentRemoveScreenReporter, AnalyticsController.ACTION.CANCEL)
                                    post(addPaymentMethodBackLiveDate, index to paymentMethodContent)
                                },
                                backListener = {
                                    AnalyticsController.logAction(paymentRemoveScreenReporter, AnalyticsController.ACTION.CANCEL)
                                    post(addPaymentMethodBackLiveDate, index to paymentMethodContent)
                                }
                            )
                        }
                    }
                    // Purse and travel accounts cannot be removed, so only a toast is shown and
                    // nothing is posted back.
                    PaymentMethod.PaymentType.PURSE_ACCOUNT, PaymentMethod.PaymentType.TRAVEL_ACCOUNT -> {
                        EVENT_UI_SHOW_TOAST(
                            title = R.string.payment_remove_payment,
                            message = R.string.payment_remove_cannot_remove_purse_account,
                            color = R.color.pickup_colour,
                            5000
                        )
                    }
                    // Cash cannot be removed either; its toast uses a different colour from the
                    // other cannot-remove toasts.
                    PaymentMethod.PaymentType.CASH -> {
                        EVENT_UI_SHOW_TOAST(
                            title = R.string.payment_remove_payment,
                            message = R.string.payment_remove_cannot_remove_pay_in_taxi,
                            color = R.color.blue_message,
                            5000
                        )
                    }
                    // Google Pay is refused in the same way as purse accounts. Any other payment
                    // type falls to the empty else branch and nothing happens.
                    PaymentMethod.PaymentType.GOOGLE_PAY -> {
                        EVENT_UI_SHOW_TOAST(
                            title = R.string.payment_remove_payment,
                            message = R.string.payment_remove_cannot_remove_google_pay,
                            color = R.color.pickup_colour,
                            5000
                        )
                    }
                    else -> {}
                }

            }
            // Direction 1 sends the set-default request straight away, with no confirmation
            // dialog.
            1 -> {
                AnalyticsController.logAction(this, AnalyticsController.ACTION.DEFAULT)
                WalletController.sendSetDefaultPaymentMethod(paymentMethod)
            }
        }
    }

    /**
     * A fixed class name string reported to analytics, separate from this class's real name.
     */
    override val className: String = "SelectPaymentFragment"

    override val screenName = SelectPaymentScreenName

}
