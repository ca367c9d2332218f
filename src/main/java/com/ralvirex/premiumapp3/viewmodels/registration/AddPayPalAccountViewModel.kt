/*
 * Runs the screen that links a PayPal account, reacting to event-bus results from PayPalController
 * and to callbacks from a PayPal web view. On create it either requests an authorization token or,
 * if one is already held, starts account registration directly. When approval is needed it stores
 * the status link and posts the approval, return and cancel URLs to authorizeLiveData. After the
 * web view reports a return, the account is checked through that stored link. Token, save and
 * cancel failures share one error path, and completion navigates according to the current use
 * case.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION
import com.ralvirex.premiumapp3.services.AnalyticsController.ERROR
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.AddPayPalPayAtEnd
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.AddPayPalSideMenu
import com.ralvirex.premiumapp3.services.PresentationController.UseCase.RegisterPayPal
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.ui.controls.PayPalWebView
import org.greenrobot.eventbus.Subscribe

class AddPayPalAccountViewModel : BaseViewModel(), AnalyticsScreenReporter, PayPalWebView.Listener {
    /**
     * These getters recompare useCase on every read, so they follow its current value rather than
     * the value it had at construction.
     */
    private val isRegistering
        get() = useCase == RegisterPayPal
    private val fromSideMenu
        get() = useCase == AddPayPalSideMenu
    private val fromPayAtEnd
        get() = useCase == AddPayPalPayAtEnd

    val hideToastLiveData = MutableLiveData<Boolean>()
    val authorizeLiveData = MutableLiveData<Urls>()
    val webViewVisibleLiveData = MutableLiveData<Boolean>()

    /**
     * This is a lambda, so each call maps the current useCase; any use case other than the three
     * listed falls back to BOOKING_CONFIGURATION.
     */
    override val flowName = {
        when (useCase) {
            RegisterPayPal -> AnalyticsController.FLOW.SIGN_ME_UP
            AddPayPalSideMenu -> AnalyticsController.FLOW.SIDE_MENU
            AddPayPalPayAtEnd -> AnalyticsController.FLOW.PAY_AT_END
            else -> AnalyticsController.FLOW.BOOKING_CONFIGURATION
        }
    }

    override val screenName = { "AddPayPal" }

    override var className = "AddPayPalAccountFragment"

    /**
     * The back action is logged whether or not the screen is visible; only a visible screen hides
     * the keyboard and pops itself.
     */
    fun onBackClicked(visible: Boolean) {
        logAction(ACTION.BACK)

        if (visible) {
            post(hideKeyboardLiveData)
            presentationController.popBackStack()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registration either posts an approval-required event with links or a failure event, and
        // both are handled below; a missing token is fetched first, and its success event starts
        // registration.
        if (!PayPalController.hasAuthorizationToken()) {
            PayPalController.sendGetAuthorizationToken()
        } else {
            PayPalController.registerPayPalAccount()
        }
        // The spinner stays up until the web view reports onLoaded or an error path dismisses it.
        EVENT_PROGRESS_VIEW(
            PROGRESS_WAITING_SHOW
        )
        EVENT_SET_ACTION_BAR_TITLE(
            mode = BACK
        )
        EVENT_SHOW_MAP(
            false
        )
    }

    /**
     * Called when the web view reaches the return URL: the web view is hidden and the spinner
     * comes back with PayPal's loading texts while the account status is checked.
     */
    override fun onReturn() {
        post(webViewVisibleLiveData, false)
        EVENT_PROGRESS_VIEW(
            PROGRESS_WAITING_SHOW,
            messages = PayPalController.loadingMessages,
            subMessage = PayPalController.loadingSubMessage
        )
        // This reads statusLink, which is assigned only in the approval-required handler, so that
        // event must arrive before any return.
        checkPayPalAccount()
    }

    /**
     * A cancelled approval takes the same path as token and save failures.
     */
    override fun onCancel() {
        post(webViewVisibleLiveData, false)
        accountError()
    }

    /**
     * onLoading and onLoaded swap the web view and the spinner, so only one of them is visible at
     * a time during page loads.
     */
    override fun onLoading() {
        post(webViewVisibleLiveData, false)
        EVENT_PROGRESS_VIEW(
            PROGRESS_WAITING_SHOW
        )
    }

    override fun onLoaded() {
        post(webViewVisibleLiveData, true)
        EVENT_PROGRESS_VIEW(
            PROGRESS_WAITING_DISMISS
        )
    }

    /**
     * Shared failure path: the spinner is dismissed, this screen is popped and a cancellation
     * toast is raised.
     */
    private fun accountError() {
        EVENT_PROGRESS_VIEW(
            PROGRESS_WAITING_DISMISS
        )
        post(hideKeyboardLiveData)
        post(hideToastLiveData, false)
        presentationController.popBackStack()
        EVENT_UI_SHOW_TOAST(
            R.string.paypal_canceled_title,
            R.string.paypal_canceled_default_message
        )
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        PayPalController.registerPayPalAccount()
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        accountError()
    }

    /**
     * The status link is kept for the later account check; the approval link comes from the event,
     * and the return and cancel URLs come from settings.
     */
    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED) {
        statusLink = event.statusLink
        post(
            authorizeLiveData, Urls(
                event.approveLink.url,
                SettingsController.payPalReturnUrl,
                SettingsController.payPalCancelUrl
            )
        )
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        // Only updates flagged isUpdateCards close the screen; other payment-method updates are
        // ignored here.
        if (event.isUpdateCards) {
            EVENT_PROGRESS_VIEW(
                PROGRESS_WAITING_DISMISS
            )
            presentationController.popBackStack()
        }
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_FAILED) {
        logError("AddAccountFailed")
        accountError()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_ACCOUNT_ADDED) {
        // A saved account only dismisses the spinner; navigation waits for
        // EVENT_ADDING_PAYMENT_COMPLETE.
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
    }

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        // Each branch compares useCase with a different value, so at most one branch matches. For
        // example, with AddPayPalPayAtEnd the new method is looked up by newCardId, where !!
        // throws if the wallet has no such method; the change is announced, and all fragments are
        // popped.
        when {
            isRegistering -> {
                presentationController.showSetProfileImage()
            }
            fromSideMenu -> {
                presentationController.popBackStack()
            }
            fromPayAtEnd -> {
                val paymentMethod = WalletController.getPaymentMethod(event.newCardId)!!
                EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE(paymentMethod)
                presentationController.popAllFragments()
            }
            else -> {
                // Any other use case returns to the stack entry named "BookingFragment".
                presentationController.popBackStack("BookingFragment")
            }
        }
    }

    /**
     * A failure to set the default payment method is logged, closes this screen and shows its own
     * error toast.
     */
    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        logError(ERROR.SET_AS_DEFAULT)
        EVENT_PROGRESS_VIEW(
            PROGRESS_WAITING_DISMISS
        )
        post(hideToastLiveData, false)
        presentationController.popBackStack()
        EVENT_UI_SHOW_TOAST(
            R.string.default_payment_error_toast_title,
            R.string.default_payment_error_toast_message
        )
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        // flowName() is evaluated here, so the dialog gets the flow for the use case current at
        // the time of the event.
        presentationController.showDefaultPaymentDialog(
            event.paymentMethodId,
            event.paymentMethodType,
            flowName()
        )
    }

    private fun checkPayPalAccount() {
        PayPalController.checkPayPalAccount(statusLink)
    }

    /**
     * Set only by the approval-required handler and read only by checkPayPalAccount.
     */
    private lateinit var statusLink: PayPalLink

    /**
     * The approval page URL, together with the return and cancel URLs that mark the end of the
     * approval.
     */
    data class Urls(val url: String, val returnUrl: String, val cancelUrl: String)
}
