package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.mikepenz.iconics.IconicsDrawable
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.CreditCardData
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.data.CreditCardTypes
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.services.registration.interfaces.Card3DS
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.PayPal3DS
import com.ralvirex.premiumapp3.services.wallets.CustomPayController
import com.ralvirex.premiumapp3.services.wallets.OpayoController
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.ralvirex.premiumapp3.services.wallets.TalroNoController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView
import com.ralvirex.premiumapp3.ui.controls.PayPalWebView
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Calendar
import java.util.EnumSet

/**
 * The app's own card form, used by every card provider that has no screen of its own. Which
 * fields are asked for follows the provider; the card is checked here (Luhn, expiry, security
 * code, required fields) before it goes to the provider, and a 3-D Secure page the provider asks
 * for is shown in a web view on this screen. Where the user goes afterwards is the controller's
 * business (its use case).
 */
class AddCardViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter, PayPalWebView.Listener, CustomPayWebView.Listener {

    enum class CardDetail {
        CardNumber, ExpiryDate, StartDate, Issue, Cvv, FirstName, LastName, CardName,
        FirstAddress, SecondAddress, City, State, Postcode, Country
    }

    enum class State { Normal, Focus, Error }

    data class PostCodeSetup(val hint: CharSequence?, val inputType: Int, val filters: Array<InputFilter>)
    data class CardType(val hint: CharSequence?, val drawable: Drawable?)
    data class PayPalPage(val loadUrl: String, val returnUrl: String, val cancelUrl: String)
    data class CustomPayPage(val loadUrl: String, val body: String)

    // The scope's controller is made for the use case the screen was opened for.
    private val controller: ICardActionController by inject { parametersOf(useCase) }

    override val flowName: () -> AnalyticsController.FLOW = { controller.flowName() ?: AnalyticsController.FLOW.BOOKING_CONFIGURATION }
    override val screenName: () -> String = { "AddCard" }
    override val className = "AddCardFragment"

    val cardDetailStateLiveData: Map<CardDetail, MutableLiveData<State>> = CardDetail.values().associateWith { MutableLiveData<State>() }
    val visibleCardDataLiveData = MutableLiveData<Map<CardDetail, Boolean>>()
    val cardDataLiveData = MutableLiveData<Map<CardDetail, String>>()
    val cardTypeLiveData = MutableLiveData<CardType>()
    val cardConfirmEnabledLiveData = MutableLiveData<Boolean>()
    val cardTitleLiveData = MutableLiveData<CharSequence>()
    val isRegisteringLiveData = MutableLiveData<Boolean>()
    val shouldHideToastLiveData = MutableLiveData<Boolean>()
    val postCodeSetupLiveData = MutableLiveData<PostCodeSetup>()
    val statesLiveData = MutableLiveData<List<String>>()
    val onCountriesLoadedLiveData = MutableLiveData<Boolean>()
    val countryEntryLiveData = MutableLiveData<CountryEntry?>()
    val travelAccountsLiveData = MutableLiveData<Pair<Boolean, List<GetPaymentMethodsContent>>>()
    val travelAccountsShowLiveData = MutableLiveData<Boolean>()
    val payPalWebViewVisibleLiveData = MutableLiveData<Boolean>()
    val customWebViewVisibleLiveData = MutableLiveData<Boolean>()
    val coverViewVisibleLiveData = MutableLiveData<Boolean>()
    val loadPayPalPageLiveData = MutableLiveData<PayPalPage>()
    val loadCustomPayPageLiveData = MutableLiveData<CustomPayPage>()
    val secondaryDarkBackgroundColour = MutableLiveData<Int>()

    private val provider get() = SettingsController.creditCardProvider
    private val text = mutableMapOf<CardDetail, String>()
    private var cardTypes: EnumSet<CreditCardTypes> = EnumSet.noneOf(CreditCardTypes::class.java)
    private var payPal3DS: PayPal3DS? = null
    private var card3DS: Card3DS? = null
    private var pendingPayPal: (() -> Unit)? = null

    // The controller's one-shot results, in the order AddCardObserver numbers them.
    private val observers = List(8) { AddCardObserver(this, it) }

    @Suppress("UNCHECKED_CAST")
    private fun <T> observer(action: Int) = observers[action] as Observer<T>

    /**
     * The security code has four digits on American Express cards and three on the others.
     */
    val cvvLength: Int
        get() = if (cardTypes.contains(CreditCardTypes.AMERICAN_EXPRESS)) CreditCardData.CardTypes.AMEX.cv2Length
                else CreditCardData.CardTypes.VISA.cv2Length

    fun isRegistering() = controller.isRegistering

    private fun visibleDetails(): Map<CardDetail, Boolean> {
        val separateNames = provider == CreditCardProvider.Custom
        val needsState = provider != CreditCardProvider.TalroNo && controller.userCountryEntry?.countryCode == US
        return CardDetail.values().associateWith {
            when (it) {
                CardDetail.StartDate, CardDetail.Issue -> cardTypes.contains(CreditCardTypes.MAESTRO) && provider == CreditCardProvider.TalroNo
                CardDetail.FirstName, CardDetail.LastName -> separateNames
                CardDetail.CardName -> !separateNames
                CardDetail.State -> needsState
                else -> true
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (controller.userCountryID == null) controller.userCountryID = controller.defaultCountryID
        with(controller) {
            payPalTokenSuccess.observeForever(observer(0), true)
            payPalTokenError.observeForever(observer(1), true)
            payPalSaveCard3DS.observeForever(observer(2), true)
            saveCard3DS.observeForever(observer(3), true)
            saveCardError.observeForever(observer(4), true)
            cardAdded.observeForever(observer(5), true)
            setDefaultPaymentError.observeForever(observer(6), true)
            showDefaultPaymentDialog.observeForever(observer(7), true)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = if (controller.isRegistering) EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE
                else EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        post(cardTitleLiveData, getText(R.string.add_card_camel))
        post(isRegisteringLiveData, controller.isRegistering)
        post(secondaryDarkBackgroundColour, SettingsController.secondaryImpactInnerColour)
        post(postCodeSetupLiveData, PostCodeSetup(null, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(10))))
        post(statesLiveData, US_STATES)
        post(onCountriesLoadedLiveData, SettingsController.countryCodesReady)
        post(countryEntryLiveData, controller.userCountryEntry)
        val accounts = WalletController.getPaymentMethods().orEmpty().filter { it.isTravelAccount }
        post(travelAccountsLiveData, controller.isRegistering to accounts)
        post(cardDataLiveData, text.toMap())
        post(visibleCardDataLiveData, visibleDetails())
        updateCardType()
        updateConfirm()
    }

    override fun onCleared() {
        with(controller) {
            payPalTokenSuccess.removeObserver(observer(0))
            payPalTokenError.removeObserver(observer(1))
            payPalSaveCard3DS.removeObserver(observer(2))
            saveCard3DS.removeObserver(observer(3))
            saveCardError.removeObserver(observer(4))
            cardAdded.removeObserver(observer(5))
            setDefaultPaymentError.removeObserver(observer(6))
            showDefaultPaymentDialog.removeObserver(observer(7))
        }
        super.onCleared()
    }

    // region input

    fun onCardNumberTextChanged(number: String, focused: Boolean) {
        onCardDetailTextChanged(CardDetail.CardNumber, number.filter { it.isDigit() }, focused)
        val previous = cardTypes
        cardTypes = PaymentUtility.luhnCheck(text[CardDetail.CardNumber].orEmpty())
        if (previous != cardTypes) {
            updateCardType()
            post(visibleCardDataLiveData, visibleDetails())
        }
    }

    fun onCardDetailTextChanged(detail: CardDetail, value: String, focused: Boolean) {
        text[detail] = value
        post(cardDetailStateLiveData.getValue(detail), if (focused) State.Focus else State.Normal)
        updateConfirm()
    }

    fun onCardDetailClicked(detail: CardDetail?) {
        when (detail) {
            null -> return
            CardDetail.Country -> controller.onCountryClicked(useCase)
            else -> post(cardDetailStateLiveData.getValue(detail), State.Focus)
        }
    }

    fun onCardDetailFocus(detail: CardDetail?, hasFocus: Boolean) {
        detail ?: return
        if (hasFocus) post(cardDetailStateLiveData.getValue(detail), State.Focus)
        // A field left with a wrong value is marked straight away.
        else post(cardDetailStateLiveData.getValue(detail), if (isValid(detail)) State.Normal else State.Error)
    }

    fun onAddCardTravelAccountsClicked(checked: Boolean) {
        post(travelAccountsShowLiveData, checked)
    }

    private fun updateCardType() {
        val icon = when {
            cardTypes.contains(CreditCardTypes.VISA) -> PaymentUtility.getCreditCardIcon(CreditCardData.CardTypes.VISA.ordinal)
            cardTypes.contains(CreditCardTypes.MASTERCARD) -> PaymentUtility.getCreditCardIcon(CreditCardData.CardTypes.MASTERCARD.ordinal)
            cardTypes.contains(CreditCardTypes.AMERICAN_EXPRESS) -> PaymentUtility.getCreditCardIcon(CreditCardData.CardTypes.AMEX.ordinal)
            cardTypes.contains(CreditCardTypes.MAESTRO) -> PaymentUtility.getCreditCardIcon(CreditCardData.CardTypes.MAESTRO.ordinal)
            else -> null
        }
        post(cardTypeLiveData, CardType(getString(R.string.cv2_request_title), icon?.let { IconicsDrawable(ApplicationInstance.context, it) }))
    }

    private fun updateConfirm() {
        val visible = visibleDetails()
        post(cardConfirmEnabledLiveData, CardDetail.values().filter { visible[it] == true && it.isRequired }
                .all { it == CardDetail.Country || !text[it].isNullOrBlank() })
    }

    private val CardDetail.isRequired
        get() = this != CardDetail.SecondAddress && this != CardDetail.StartDate && this != CardDetail.Issue

    /**
     * MM/YY, or MMYY, of a month that has not ended yet.
     */
    private fun expiryValid(value: String): Boolean {
        val digits = value.filter { it.isDigit() }
        if (digits.length != 4) return false
        val month = digits.take(2).toInt()
        val year = 2000 + digits.takeLast(2).toInt()
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        return month in 1..12 && (year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1))
    }

    private fun isValid(detail: CardDetail): Boolean {
        val value = text[detail].orEmpty()
        return when (detail) {
            CardDetail.CardNumber -> cardTypes.contains(CreditCardTypes.VALID)
            CardDetail.ExpiryDate -> expiryValid(value)
            CardDetail.Cvv -> value.length == cvvLength && value.all { it.isDigit() }
            CardDetail.Country -> controller.userCountryEntry != null
            else -> !detail.isRequired || visibleDetails()[detail] != true || value.isNotBlank()
        }
    }

    // endregion

    // region confirm

    fun onConfirmCreditCardClicked(isTravelAccount: Boolean, account: GetPaymentMethodsContent?, height: Int, width: Int, activity: FragmentActivity) {
        logAction(AnalyticsController.ACTION.ADD)
        post(hideKeyboardLiveData)
        val visible = visibleDetails()
        val invalid = CardDetail.values().filter { visible[it] == true && !isValid(it) }
        if (invalid.isNotEmpty()) {
            invalid.forEach { post(cardDetailStateLiveData.getValue(it), State.Error) }
            return
        }
        val number = text[CardDetail.CardNumber].orEmpty()
        val expiry = text[CardDetail.ExpiryDate].orEmpty().filter { it.isDigit() }
        val month = expiry.take(2)
        val year = expiry.takeLast(2)
        val cvv = text[CardDetail.Cvv].orEmpty()
        val name = text[CardDetail.CardName].orEmpty().trim()
        val address1 = text[CardDetail.FirstAddress].orEmpty().trim()
        val address2 = text[CardDetail.SecondAddress].orEmpty().trim()
        val city = text[CardDetail.City].orEmpty().trim()
        val state = text[CardDetail.State].orEmpty().trim()
        val postcode = text[CardDetail.Postcode].orEmpty().trim()
        val countryCode = controller.userCountryEntry?.countryCode.orEmpty()

        loading(true)
        when (provider) {
            CreditCardProvider.TalroNo -> TalroNoController.register(number, cvv, "$month/$year", name, address1, address2, city,
                    postcode, countryCode, if (isTravelAccount) account?.paymentMethod?.paymentMethodId else null, activity)
            CreditCardProvider.PayPal -> {
                val register = { PayPalController.register(name, number, cvv, month + year, address1, address2, state, city, postcode, countryCode) }
                // Saving a card needs PayPal's token; without one it is fetched first.
                if (PayPalController.hasAuthorizationToken()) register() else {
                    pendingPayPal = register
                    PayPalController.sendGetAuthorizationToken()
                }
            }
            CreditCardProvider.Opayo -> OpayoController.register(FullOpayoCreditCardData(number, number.takeLast(4),
                    PaymentUtility.getCustomCreditCardTypeCode(cardTypes), cvv, name, "$month$year", month, year, address1, address2,
                    countryCode, state, city, postcode), height, width)
            else -> CustomPayController.register(CustomCreditCardData(number, PaymentUtility.getCustomCreditCardTypeCode(cardTypes),
                    cvv, month, "20$year", text[CardDetail.FirstName]?.trim(), text[CardDetail.LastName]?.trim(), address1, address2,
                    countryCode, state, city, postcode), height, width)
        }
    }

    fun onCardSkipClicked() {
        logAction(AnalyticsController.ACTION.SKIP)
        post(hideKeyboardLiveData)
        controller.onCardSkipped()
    }

    /**
     * Back first leaves a 3-D Secure page that is showing; it is ignored while the screen is
     * hidden.
     */
    fun onBackKeyPressed(visible: Boolean, payPalVisible: Boolean, customVisible: Boolean) {
        if (!visible) return
        if (payPalVisible || customVisible) {
            closeWebViews()
            loading(false)
            return
        }
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        controller.onAddCardBackClicked()
    }

    private fun loading(show: Boolean) {
        post(shouldHideToastLiveData, !show)
        EVENT_PROGRESS_VIEW(if (show) EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW else EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    }

    private fun closeWebViews() {
        post(payPalWebViewVisibleLiveData, false)
        post(customWebViewVisibleLiveData, false)
        post(coverViewVisibleLiveData, false)
    }

    private fun showError(message: String?) {
        loading(false)
        closeWebViews()
        logError("AddCardFailed")
        if (message.isNullOrBlank()) EVENT_UI_SHOW_TOAST(R.string.custom_credit_card_failed_to_add, R.string.error_check_and_try_again)
        else EVENT_UI_SHOW_TOAST(getString(R.string.custom_credit_card_failed_to_add), message)
    }

    // endregion

    // region web views (3-D Secure)

    override fun onLoading() {
        post(coverViewVisibleLiveData, true)
    }

    override fun onLoaded() {
        loading(false)
        post(coverViewVisibleLiveData, false)
    }

    /**
     * The 3-D Secure page came back: PayPal's card is then checked and confirmed, a card of the
     * app's own backend is saved already.
     */
    override fun onReturn() {
        closeWebViews()
        loading(true)
        payPal3DS?.let { PayPalController.checkCreditCard(it.statusLink, it.confirmLink, it.expiryDate) }
                ?: card3DS?.let { WalletController.newCardSaved(it.cardId) }
        payPal3DS = null
        card3DS = null
    }

    override fun onCancel() {
        payPal3DS = null
        showError(null)
    }

    // endregion

    // region controller results (AddCardObserver)

    private fun onPayPalTokenSuccess() {
        pendingPayPal?.invoke()
        pendingPayPal = null
    }

    private fun onPayPalTokenError() {
        pendingPayPal = null
        showError(null)
    }

    private fun onPayPal3DS(data: PayPal3DS) {
        payPal3DS = data
        post(payPalWebViewVisibleLiveData, true)
        post(loadPayPalPageLiveData, PayPalPage(data.loadUrl, SettingsController.payPalReturnUrl, SettingsController.payPalCancelUrl))
    }

    private fun onCard3DS(data: Card3DS) {
        card3DS = data
        post(customWebViewVisibleLiveData, true)
        post(loadCustomPayPageLiveData, CustomPayPage(data.url, data.body))
    }

    private fun onCardAdded() {
        loading(false)
    }

    private fun onSetDefaultPaymentError() {
        logError(AnalyticsController.ERROR.SET_AS_DEFAULT)
        EVENT_UI_SHOW_TOAST(R.string.default_payment_error_toast_title, R.string.default_payment_error_toast_message)
    }

    private fun onShowDefaultPaymentDialog(data: Pair<Long, com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType>) {
        loading(false)
        controller.onShowDefaultPayment(data.first, data.second, flowName())
    }

    // endregion

    companion object {
        private const val US = "US"
        private val US_STATES = ("AL AK AZ AR CA CO CT DE DC FL GA HI ID IL IN IA KS KY LA ME MD MA MI MN MS MO MT NE NV NH NJ " +
                "NM NY NC ND OH OK OR PA RI SC SD TN TX UT VT VA WA WV WI WY").split(' ')

        // Entry points of AddCardObserver, one per result of the controller.
        @JvmStatic fun onChangedAction0(model: AddCardViewModel, unit: Unit) = model.onPayPalTokenSuccess()
        @JvmStatic fun onChangedAction1(model: AddCardViewModel, unit: Unit) = model.onPayPalTokenError()
        @JvmStatic fun onPayPal3DSChanged(model: AddCardViewModel, data: PayPal3DS) = model.onPayPal3DS(data)
        @JvmStatic fun onCard3DSChanged(model: AddCardViewModel, data: Card3DS) = model.onCard3DS(data)
        @JvmStatic fun onStringChanged(model: AddCardViewModel, message: String?) = model.showError(message)
        @JvmStatic fun onChangedAction5(model: AddCardViewModel, unit: Unit) = model.onCardAdded()
        @JvmStatic fun onChangedAction6(model: AddCardViewModel, unit: Unit) = model.onSetDefaultPaymentError()
        @JvmStatic fun onPairChanged(model: AddCardViewModel, data: Pair<Long, com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType>) =
                model.onShowDefaultPaymentDialog(data)
    }
}
