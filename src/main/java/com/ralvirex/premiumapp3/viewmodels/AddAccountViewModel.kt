/*
 * Runs the add-account screen. The confirm action becomes available only once both credential
 * fields hold non-blank text. Confirming shows a progress view and passes the trimmed credentials
 * to WalletController for validation. Event-bus handlers then react to the results: they dismiss
 * progress, show an error dialog or toast, open the default-payment dialog, or pop the back stack.
 * The FROM_SIDE_MENU and FLOW values in parameters decide where completion navigates and which
 * analytics flow is reported.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Build

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_ACCOUNT_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.post

import org.greenrobot.eventbus.Subscribe

class AddAccountViewModel : BaseViewModel(), AnalyticsScreenReporter {

    val accountSubmittableLiveData = MutableLiveData<Boolean>()
    val hideToastLiveData = MutableLiveData<Boolean>()

    override val screenName = { "AddAccount" }
    override val className = "AddAccountFragment"
    /**
     * The flow is read with IntentExtras.getFlow on API 33 and above and with the deprecated
     * getSerializable("FLOW") below that. If the flow is absent, the !! throws.
     */
    override val flowName = {
        @Suppress("DEPRECATION")
        parameters.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentExtras.getFlow(this)
            } else {
                getSerializable("FLOW")
            } as AnalyticsController.FLOW?
        }!!
    }

    fun onAccountProvidedChanged(accountId: String, accountPassword: String) {
        // The value posted is the negation of "either field is blank". For example, "abc" with "
        // " posts false, while "abc" with "pw" posts true.
        with(accountId.isBlank() || accountPassword.isBlank()) {
            // Both fields must be filled in to be able to add a new payment
            post(accountSubmittableLiveData, !this)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        // Go back one screen when opened from the side menu, otherwise back to the booking screen
        post(hideKeyboardLiveData)
        // A missing FROM_SIDE_MENU key reads as false, so by default this pops back to
        // BookingFragment.
        if (parameters.getBoolean(FROM_SIDE_MENU))
            presentationController.popBackStack()
        else
            presentationController.popBackStack("BookingFragment")
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) = presentationController.showDefaultPaymentDialog(
        event.paymentMethodId,
        event.paymentMethodType,
        flowName.invoke()
    )

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        post(hideToastLiveData, false)
        // Error View Backs
        presentationController.popBackStack()
        EVENT_UI_SHOW_TOAST(
            R.string.default_payment_error_toast_title,
            R.string.default_payment_error_toast_message
        )
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_ACCOUNT_ADDED) {
        // On success this only dismisses the progress view shown by onConfirmClicked and does not
        // navigate.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_ACCOUNT_ERROR) {
        // On failure, the progress view is dismissed first and then the one-button error dialog is
        // raised.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        showErrorDialog()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // This runs on every start, including a return to the screen. That resets the action bar
        // to back-navigation mode and keeps the map hidden.
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    fun onBackClicked(visible: Boolean) {
        logAction(AnalyticsController.ACTION.BACK)
        // When visible is false, the back action is still logged but no navigation happens.
        if (visible) {
            post(hideKeyboardLiveData)
            presentationController.popBackStack()
        }
    }

    fun onConfirmClicked(accountId: String, password: String) {
        logAction(AnalyticsController.ACTION.ADD)
        // The keyboard is hidden and progress is shown before validation starts. The save-account
        // handlers above dismiss that progress.
        post(hideKeyboardLiveData)
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        // Validate the entered account details
        WalletController.validateAccount(
            accountId.trim(),
            password.trim()
        )
    }

    private fun showErrorDialog() {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title = R.string.add_account_error_title,
            message = R.string.add_account_error_dialog_description,
            confirmString = R.string.add_account_error_dialog_close,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
        )
    }

    companion object {
        /**
         * This parameters key selects whether completion pops one screen or returns to
         * BookingFragment.
         */
        const val FROM_SIDE_MENU = "FROM_SIDE_MENU"
    }
}
