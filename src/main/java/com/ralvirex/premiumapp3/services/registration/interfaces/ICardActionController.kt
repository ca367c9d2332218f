package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for the add-card screens; the use case it was made for decides where the user goes
 * once a card is saved or skipped.
 */
interface ICardActionController : ICountryActionController {
    val payPalTokenSuccess: SingleObserverConsumableLiveData<Unit>
    val payPalTokenError: SingleObserverConsumableLiveData<Unit>
    val payPalSaveCard3DS: SingleObserverConsumableLiveData<PayPal3DS>
    val saveCard3DS: SingleObserverConsumableLiveData<Card3DS>
    val saveCardError: SingleObserverConsumableLiveData<String?>
    val cardAdded: SingleObserverConsumableLiveData<Unit>
    val setDefaultPaymentError: SingleObserverConsumableLiveData<Unit>
    val showDefaultPaymentDialog: SingleObserverConsumableLiveData<Pair<Long, PaymentMethod.PaymentType>>

    val isRegistering: Boolean
    val isTravelProgramFromBooking: Boolean
    val fromSideMenu: Boolean
    val fromPayAtEnd: Boolean
    val isCardExpired: Boolean

    fun onAddCardBackClicked()
    fun onCountryClicked(useCase: PresentationController.UseCase)
    fun onRegisterCardSaved()
    fun onTravelProgramCardAdded()
    fun onCardSaved(newCardId: Long?)
    fun onCardSkipped()
    fun onShowDefaultPayment(paymentMethodId: Long, paymentType: PaymentMethod.PaymentType, flow: AnalyticsController.FLOW)
}
