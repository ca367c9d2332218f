/*
 * Drives the add-card screen: it forwards payment EventBus events to the UI as one-shot LiveData
 * posts, and it picks where to navigate from the UseCase it was built with. Errors, PayPal token
 * results, 3DS challenges and the default-payment prompt are posted for the view to consume.
 * Save-completion events go through cardSaved or passengerCardAdded instead. Those methods read
 * the use-case flags to choose one exit: the profile-image step, a plain back navigation, a
 * pay-at-end payment switch, or selecting the card in booking. Most exits end by calling
 * Bootstrap.close(Bootstrap.ADD_CARD_SCOPE) after navigating.
 */
package com.ralvirex.premiumapp3.services.registration

import com.ralvirex.premiumapp3.events.EVENT_ADDING_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYPAL_TOKEN_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ADDED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.Card3DS
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.PayPal3DS
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post

import org.greenrobot.eventbus.Subscribe

class AddCardController(val useCase: UseCase) : BaseController(), ICardActionController {

    /**
     * A lambda, so the flags are re-read on every call. The three flags match disjoint use cases,
     * so at most one branch applies. ExpiredCard or TravelCard, for example, fall through to
     * BOOKING_CONFIGURATION.
     */
    override val flowName: () -> FLOW = {
        when{
            isRegistering -> FLOW.SIGN_ME_UP
            fromSideMenu -> FLOW.SIDE_MENU
            fromPayAtEnd -> FLOW.PAY_AT_END
            else -> {
                FLOW.BOOKING_CONFIGURATION
            }
        }
    }

    override val countryCodesReady: SingleObserverConsumableLiveData<Unit> =
        SingleObserverConsumableLiveData()
    override val payPalTokenSuccess: SingleObserverConsumableLiveData<Unit> =
        SingleObserverConsumableLiveData()
    override val payPalTokenError: SingleObserverConsumableLiveData<Unit> =
        SingleObserverConsumableLiveData()
    override val payPalSaveCard3DS: SingleObserverConsumableLiveData<PayPal3DS> =
        SingleObserverConsumableLiveData()
    override val saveCard3DS: SingleObserverConsumableLiveData<Card3DS> = SingleObserverConsumableLiveData()
    override val saveCardError: SingleObserverConsumableLiveData<String?> = SingleObserverConsumableLiveData()
    override val cardAdded: SingleObserverConsumableLiveData<Unit> = SingleObserverConsumableLiveData()
    override val setDefaultPaymentError: SingleObserverConsumableLiveData<Unit> =
        SingleObserverConsumableLiveData()
    /**
     * Carries the payment method id and type from EVENT_SHOW_DEFAULT_PAYMENT_DIALOG as a single
     * value.
     */
    override val showDefaultPaymentDialog: SingleObserverConsumableLiveData<Pair<Long, PaymentMethod.PaymentType>> =
        SingleObserverConsumableLiveData()

    override var userCountryID: String? = null

    override fun onAddCardBackClicked() {
        goBack()
    }

    /**
     * The parameter shadows the constructor's useCase, so the picker receives the caller's value
     * rather than this controller's.
     */
    override fun onCountryClicked(useCase: UseCase) {
        presentationController.showCountryPicker(useCase)
    }

    override fun onRegisterCardSaved() {
        presentationController.showSetProfileImage()
    }

    override val isRegistering get() = useCase == UseCase.RegisterCard
    override val isTravelProgramFromBooking get() = useCase == UseCase.TravelCard

    /**
     * Routes a completed payment add. Pay-at-end looks the new card up in WalletController, and
     * the !! throws a NullPointerException if that lookup returns null. It then announces the type
     * change and pops every fragment, not just this one.
     */
    private fun cardSaved(newCardId: Long?) {
        when {
            isRegistering -> onRegisterCardSaved()
            fromSideMenu -> goBack()
            fromPayAtEnd -> {
                val paymentMethod = WalletController.getPaymentMethod(newCardId)!!
                EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE(paymentMethod)
                presentationController.popAllFragments()
            }
            else -> onCardSaved(newCardId)
        }
    }

    /**
     * Clears WalletController before popping, then closes the add-card scope. Back clicks,
     * side-menu saves and card-list updates all leave through here.
     */
    private fun goBack() {
        WalletController.clear()
        presentationController.popBackStack()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    /**
     * Pops one level and re-runs the booking pickup/destination confirmation, since the travel
     * card was added mid-booking.
     */
    override fun onTravelProgramCardAdded() {
        presentationController.popBackStack()
        BookingController.confirmPickupAndDestination()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    /**
     * Unlike cardSaved, any non-travel, non-registering case simply goes back, pay-at-end
     * included.
     */
    private fun passengerCardAdded() {
        when {
            isTravelProgramFromBooking -> onTravelProgramCardAdded()
            isRegistering -> onRegisterCardSaved()
            else -> goBack()
        }
    }

    /**
     * getPaymentMethod may be given a null id here; its result goes to booking as is. The stack is
     * then popped back to the "BookingFragment" entry.
     */
    override fun onCardSaved(newCardId: Long?) {
        BookingController.handlePaymentMethodSelected(WalletController.getPaymentMethod(newCardId))
        presentationController.popBackStack("BookingFragment")
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    override fun onCardSkipped() {
        presentationController.showSetProfileImage()
        Bootstrap.close(Bootstrap.ADD_CARD_SCOPE)
    }

    override fun onShowDefaultPayment(
        paymentMethodId: Long,
        paymentType: PaymentMethod.PaymentType,
        flow: FLOW
    ) {
        presentationController.showDefaultPaymentDialog(paymentMethodId, paymentType, flow)
    }

    override val fromSideMenu: Boolean
        get() = (useCase == UseCase.ExpiredCardSideMenu || useCase == UseCase.AddCardSideMenu)

    override val fromPayAtEnd: Boolean
        get() = (useCase == UseCase.ExpiredCardPayAtEnd || useCase == UseCase.AddCardPayAtEnd)

    /**
     * Plain ExpiredCard is neither side menu nor pay at end, so its saves reach onCardSaved
     * through cardSaved's else branch.
     */
    override val isCardExpired: Boolean
        get() = (useCase == UseCase.ExpiredCard
                || useCase == UseCase.ExpiredCardSideMenu
                || useCase == UseCase.ExpiredCardPayAtEnd)

    /**
     * Always false for this controller.
     */
    override val isDialingCode: Boolean
        get() = false

    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) {
        countryCodesReady.post()
    }

    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_SUCCESS) {
        payPalTokenSuccess.post()
    }

    /**
     * Error handlers call loading(false) before posting, while the token-success handler leaves
     * loading untouched.
     */
    @Subscribe
    fun handle(event: EVENT_GET_PAYPAL_TOKEN_ERROR) {
        loading(false)
        payPalTokenError.post()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR) {
        loading(false)
        saveCardError.post(event.message)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED) {
        // The approval link object is reduced to its url when building PayPal3DS.
        payPalSaveCard3DS.post(
            PayPal3DS(
                event.statusLink,
                event.confirmLink,
                event.expiry,
                event.approveLink.url
            )
        )
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_3DS) {
        saveCard3DS.post(Card3DS(event.cardId, event.url, event.body))
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ERROR) {
        loading(false)
        saveCardError.post(event.error)
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR) {
        loading(false)
        saveCardError.post(event.message)
    }

    @Subscribe
    fun handle(event: EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS) {
        loading(false)
        passengerCardAdded()
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_CREDIT_CARD_ADDED) {
        loading(false)
        cardAdded.post()
    }

    /**
     * Only updates flagged isUpdateCards act; every other payment-method update is ignored here.
     */
    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        if (event.isUpdateCards) {
            loading(false)
            goBack()
        }
    }

    @Subscribe
    fun handle(event: EVENT_ADDING_PAYMENT_COMPLETE) {
        cardSaved(event.newCardId)
    }

    /**
     * A failed default-payment request still posts the error, then routes exactly as a normal
     * completion, so the screen exits with the card saved.
     */
    @Subscribe
    fun handle(event: EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR) {
        setDefaultPaymentError.post()
        cardSaved(event.newCardId)
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_DEFAULT_PAYMENT_DIALOG) {
        showDefaultPaymentDialog.post(event.paymentMethodId to event.paymentMethodType)
    }
}
