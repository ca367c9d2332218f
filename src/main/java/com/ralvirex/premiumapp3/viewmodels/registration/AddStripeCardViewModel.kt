/*
 * Drives the Stripe add-card screen. The injected StripeController does the card work, and
 * event-bus handlers react to its results and choose where navigation goes next. The inherited
 * useCase is mapped to four flags. These flags pick the analytics flow, decide whether the payment
 * sheet is set up for an expired card, and choose the route after a card is added. A setup intent
 * is requested once, on the first resume, and initStripePaymentSheet hands the controller its host
 * fragment. Both the completion handler and the default-payment error handler end by asking the
 * controller to close the add-card screen.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeAddCardPayAtEnd
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeAddCardSideMenu
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCard
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCardPayAtEnd
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeExpiredCardSideMenu
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.StripeRegisterCard
import com.ralvirex.premiumapp3.services.StripeController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

class AddStripeCardViewModel :
    ScopeBaseViewModel(),
    AnalyticsScreenReporter {

    override val screenName = { "AddCardStripe" }
    /**
     * Each flag matches a disjoint set of use cases, so the order of checks does not change the
     * result. For example, StripeExpiredCard sets none of the flags and reports
     * BOOKING_CONFIGURATION.
     */
    override val flowName: () -> AnalyticsController.FLOW = {
        when {
            fromSideMenu -> AnalyticsController.FLOW.SIDE_MENU
            fromPayAtEnd -> AnalyticsController.FLOW.PAY_AT_END
            isRegistering -> AnalyticsController.FLOW.SIGN_ME_UP
            else -> AnalyticsController.FLOW.BOOKING_CONFIGURATION
        }
    }

    /**
     * Stops a second setup intent from being created when the screen resumes again. Nothing in
     * this class resets it, so each view model instance creates at most one setup intent.
     */
    private var isSetupIntentCreated = false

    val hideToastLiveData = MutableLiveData<Boolean>()

    private val controller by inject<StripeController>()

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) {
        // Answers a saved card with a PROGRESS_WAITING_DISMISS progress event.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, true)
    }

    override var className = "AddStripeCardFragment"

    fun initStripePaymentSheet(fragment: Fragment) {
        // Passes true only for the three expired-card use cases and false for any other use case.
        controller.initPaymentSheet(fragment, isCardExpired)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (isSetupIntentCreated) {
            return
        }
        isSetupIntentCreated = true
        controller.createSetupIntent()
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        // Passes flowName() along so the dialog knows which flow it belongs to.
        presentationController.showDefaultPaymentDialog(
            event.paymentMethodId,
            event.paymentMethodType,
            flowName()
        )
    }

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        // Side-menu flows skip all routing and only close the add-card screen.
        if (!fromSideMenu) {
            when {
                isRegistering -> {
                    presentationController.showSetProfileImage()
                }
                fromPayAtEnd -> {
                    // If the wallet has no payment method for newCardId, the !! throws here. The
                    // booking branch below passes the lookup result through as it is.
                    val paymentMethod = WalletController.getPaymentMethod(event.newCardId)!!
                    EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE(paymentMethod)
                    // Clears every fragment after the new payment type has been handed to the
                    // pay-at-end flow.
                    presentationController.popAllFragments()
                }
                else -> {
                    BookingController.handlePaymentMethodSelected(
                        WalletController.getPaymentMethod(event.newCardId)
                    )
                    // Goes back to the booking screen by its back-stack name, which removes the
                    // screens above it.
                    presentationController.popBackStack("BookingFragment")
                }
            }
        }
        controller.closeAddCard()
    }

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        logError(AnalyticsController.ERROR.SET_AS_DEFAULT)
        hideToastLiveData.post(false)
        // Registration still moves on to the profile image step even though setting the default
        // payment failed.
        if (isRegistering) {
            presentationController.showSetProfileImage()
        }
        EVENT_UI_SHOW_TOAST(
            R.string.default_payment_error_toast_title,
            R.string.default_payment_error_toast_message
        )
        // The controller closes the add-card screen in this path as well, just as it does after
        // success.
        controller.closeAddCard()
    }

    /**
     * These flags are recomputed from useCase on every read, so they always follow its current
     * value.
     */
    private val fromPayAtEnd: Boolean
        get() = when (useCase) {
            StripeAddCardPayAtEnd, StripeExpiredCardPayAtEnd -> true
            else -> false
        }

    private val fromSideMenu: Boolean
        get() = when (useCase) {
            StripeAddCardSideMenu, StripeExpiredCardSideMenu -> true
            else -> false
        }

    private val isCardExpired: Boolean
        get() = when (useCase) {
            StripeExpiredCard, StripeExpiredCardPayAtEnd, StripeExpiredCardSideMenu -> true
            else -> false
        }

    private val isRegistering: Boolean
        get() = when (useCase) {
            StripeRegisterCard -> true
            else -> false
        }
}
