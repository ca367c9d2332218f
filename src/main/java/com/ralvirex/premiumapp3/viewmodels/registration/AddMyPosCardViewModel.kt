/*
 * Drives the screen that adds a MyPOS card. On create it may show a disclaimer dialog, then posts
 * the MyPOS intent to intentLiveData for the view to launch. The view hands the activity result
 * back through checkMyPosResponse to MyPosController. The outcome returns as EventBus events, and
 * the @Subscribe handlers log errors, show toasts or navigate according to the current use case.
 * The three private use-case flags feed both the analytics flow name and that navigation choice.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.wallets.MyPosController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class AddMyPosCardViewModel : BaseViewModel(), AnalyticsScreenReporter {
    override var className = "AddMyPosCardFragment"

    /**
     * The observer is expected to launch each Intent posted here; this view model only produces
     * it.
     */
    val intentLiveData = MutableLiveData<Intent>()
    val hideToastLiveData = MutableLiveData<Boolean>()

    /**
     * Checks run in order, but useCase holds a single value, so at most one flag is true. For
     * example, AddCardPayAtEnd gives PAY_AT_END, and any use case not listed falls back to
     * BOOKING_CONFIGURATION.
     */
    override val flowName: () -> AnalyticsController.FLOW =
        {
            when {
                fromSideMenu -> AnalyticsController.FLOW.SIDE_MENU
                fromPayAtEnd -> AnalyticsController.FLOW.PAY_AT_END
                isRegistering -> AnalyticsController.FLOW.SIGN_ME_UP
                else -> AnalyticsController.FLOW.BOOKING_CONFIGURATION
            }
        }

    override val screenName: () -> String = {
        "AddCardMyPos"
    }

    /**
     * When a disclaimer is configured, the MyPOS intent is posted only from the dialog's confirm
     * button, so cancelling never launches MyPOS. A null or empty disclaimer launches it at once.
     * The !! relies on TextUtils.isEmpty having ruled out null just above.
     */
    private fun showMyPosDisclaimerAndActivity() {
        // show disclaimer message if needed before launching the MyPOS intent
        if (!TextUtils.isEmpty(SettingsController.creditCardDisclaimer)) {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                ApplicationInstance.context.getString(R.string.credit_card_disclaimer_title),
                SettingsController.creditCardDisclaimer!!,
                ApplicationInstance.context.getString(R.string.ok),
                ApplicationInstance.context.getString(R.string.cancel),
                CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
                CustomMessageDialogFragment.DialogTheme.BLUE,
                confirmListener = {
                    intentLiveData.post(MyPosController.getMyPosIntent())
                }
            )
        } else {
            intentLiveData.post(MyPosController.getMyPosIntent())
        }
    }

    private val fromSideMenu: Boolean
        get() {
            return useCase == PresentationController.UseCase.AddCardSideMenu
        }

    private val fromPayAtEnd: Boolean
        get() {
            return useCase == PresentationController.UseCase.AddCardPayAtEnd
        }

    private val isRegistering: Boolean
        get() {
            return useCase == PresentationController.UseCase.RegisterCard
        }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) {
        // MyPOS credit card has been saved
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS, true)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Runs from the lifecycle create callback, so the disclaimer or MyPOS launch starts as
        // soon as the screen is created, without any user action.
        showMyPosDisclaimerAndActivity()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Each start resets the action bar to no navigation mode and hides the map behind this
        // screen.
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(
            false
        )
    }

    /**
     * The result is forwarded without inspection; success or failure comes back later as
     * EVENT_SAVE_CREDIT_CARD_ADDED, EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR or the default-payment
     * events handled here.
     */
    fun checkMyPosResponse(result: ActivityResult) {
        MyPosController.checkMyPosResponse(result)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR) {
        // Backend failures are logged as a NETWORK error, and everything else as the plain
        // "MyPosError" label. In either case the user sees the same failure toast and leaves the
        // screen.
        if (event.backendError) {
            logError(AnalyticsController.ERROR.NETWORK)
        } else {
            logError("MyPosError")
        }
        hideToastLiveData.post(false)
        EVENT_UI_SHOW_TOAST(
            title = R.string.custom_credit_card_failed_to_add,
            message = R.string.error_check_and_try_again
        )
        presentationController.popBackStack()
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        presentationController.showDefaultPaymentDialog(
            paymentMethodId = event.paymentMethodId,
            paymentMethodType = event.paymentMethodType,
            flowName = flowName()
        )
    }

    /**
     * Registration moves on to choosing a profile image, and the side menu simply goes back. The
     * other two use cases look up the new card by event.newCardId and pass it on before leaving.
     */
    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        // After adding the payment method is complete
        if (isRegistering) {
            // Just registration flow - need to show add image
            presentationController.showSetProfileImage()
        } else if (fromSideMenu) {
            // If user was adding payment from side menu - back to side menu screen
            presentationController.popBackStack()
        } else if (fromPayAtEnd) {
            val paymentMethod = WalletController.getPaymentMethod(event.newCardId)
            // The !! expects the wallet to already contain the card with newCardId when this event
            // arrives.
            EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE(paymentMethod!!)
            presentationController.popAllFragments()
        } else {
            // Back to booking should select payment method
            BookingController.handlePaymentMethodSelected(
                WalletController.getPaymentMethod(
                    event.newCardId
                )
            )
            // Pops back to the entry tagged "BookingFragment", after the booking has taken the new
            // card as its payment method.
            presentationController.popBackStack("BookingFragment")
        }
    }

    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        logError(AnalyticsController.ERROR.SET_AS_DEFAULT)
        hideToastLiveData.post(false)
        // A failure to set the default still lets registration continue to the profile image step.
        // Other use cases just go back, and both paths show the error toast afterwards.
        if (isRegistering) {
            presentationController.showSetProfileImage()
        } else {
            presentationController.popBackStack()
        }
        EVENT_UI_SHOW_TOAST(
            title = R.string.default_payment_error_toast_title,
            message = R.string.default_payment_error_toast_message
        )
    }
}
