/*
 * Backs the registration step where a user adds a payment method: it shows or hides the Google Pay
 * and PayPal options by wallet support, sends button taps to the presentation controller or
 * wallet, and logs analytics for each. onStart posts the initial screen setup and visibility, and
 * the payment-methods-updated subscription posts visibility again whenever it is received. The
 * isDefaultGoogle flag is shared state between the Google Pay tap and the two response
 * subscriptions, so only a set-default request started here moves the flow on, and only once.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.GetMyWalletContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.utils.post
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class AddPaymentRegisterCardViewModel : BaseViewModel(), AnalyticsScreenReporter {
    // === PROPERTIES FOR OBSERVABLE FIELDS
    val setGoogleVisibility = MutableLiveData<Boolean>()
    val setPayPalVisibility = MutableLiveData<Boolean>()


    // === PROPERTIES FOR MODEL FIELDS
    private var isDefaultGoogle = false


    // === PROPERTIES FOR HELPERS IO
    private val doesSupportGoogle get() = WalletController.doesSupport(GetMyWalletContent.Method.GooglePay)
    private val doesSupportPayPal get() = WalletController.doesSupport(GetMyWalletContent.Method.PayPal)

    // === LIFECYCLE METHODS
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)


        // === POST UP INITIAL VALUES
        viewModelScope.launch {
            EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

            EVENT_SHOW_NAVIGATION_FAB(false)
            EVENT_SHOW_MAP(false)

            // Both flags are posted together so the two options always reflect the same support
            // check.
            post(setGoogleVisibility, doesSupportGoogle)
            post(setPayPalVisibility, doesSupportPayPal)
        }
    }

    // === SUBSCRIPTIONS
    @Subscribe()
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED){
        viewModelScope.launch {
            post(setGoogleVisibility, doesSupportGoogle)
            post(setPayPalVisibility, doesSupportPayPal)
        }
    }
    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE){
        viewModelScope.launch {
            // Completion events from anything other than this screen's Google Pay request leave
            // the flow where it is.
            if (!isDefaultGoogle) return@launch
            isDefaultGoogle = false


            presentationController.showSetProfileImage()
        }
    }
    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR){
        viewModelScope.launch {
            if (!isDefaultGoogle) return@launch
            // Cleared before navigating so a duplicate completion or error event cannot open the
            // next screen twice.
            isDefaultGoogle = false


            // A failed set-default still continues to the profile image step, with a toast
            // explaining the error, so registration is not blocked.
            logError(AnalyticsController.ERROR.SET_AS_DEFAULT)
            presentationController.showSetProfileImage()

            EVENT_UI_SHOW_TOAST(
                R.string.default_payment_error_toast_title,
                R.string.default_payment_error_toast_message
            )
        }
    }


    // === CLICK HANDLERS
    fun onAddCardClicked(){
        logAction(AnalyticsController.ACTION.ADD_CARD)


        viewModelScope.launch {
            // Clearing here means a late Google Pay response arriving after the user chose a card
            // will not jump to the profile image screen.
            isDefaultGoogle = false

            presentationController.showAddCard(PresentationController.UseCase.RegisterCard)
        }
    }
    fun onAddPayPalClicked(){
        logAction(AnalyticsController.ACTION.ADD_PAYPAL)

        viewModelScope.launch {
            presentationController.showAddPayPal(PresentationController.UseCase.RegisterPayPal)
        }
    }
    fun onGooglePayClicked(){
        logAction(AnalyticsController.ACTION.DEFAULT)


        viewModelScope.launch {
            // Set before the request is sent so the response event, whichever arrives, finds the
            // flag already true.
            isDefaultGoogle = true

            WalletController.sendSetDefaultPaymentMethod(
                PaymentMethod(
                    -1L,
                    PaymentMethod.PaymentType.GOOGLE_PAY
                )
            )
        }
    }
    fun onSkipClicked(){
        logAction(AnalyticsController.ACTION.SKIP)


        viewModelScope.launch {
            // Skipping leads to the same profile image step that both Google Pay outcomes reach.
            presentationController.showSetProfileImage()
        }
    }


    // === AnalyticsScreenReporter implementation
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.SIGN_ME_UP}
    override val screenName: () -> String = { "AddPaymentRegister"}
    override var className = "AddPaymentRegisterFragment"
}
