package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_CONFIRMED
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_UPDATE
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_BOOKING
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_TRAVEL_PROGRAM_QA_ERROR
import com.ralvirex.premiumapp3.events.EVENT_VALIDATE_TRAVEL_PROGRAM_QA_RESPONSE
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA
import com.ralvirex.premiumapp3.feed.cache.CheckGetGoogleRouteCache
import com.ralvirex.premiumapp3.feed.cache.CheckSearchBestOfferCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.DisplayPrice
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import java.util.Calendar
import java.util.TimeZone
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The booking the user is putting together: its stops, time, vehicle, payment, note, promotion
 * or reward, and the quote the server gives for it. Every change that can change the price asks
 * for a new quote; screens hear of new quotes through EVENT_BOOKING_UPDATE. Pressing "Book" walks
 * through the steps a booking may still need before it is placed.
 */
object BookingController : KoinComponent {

    enum class QuoteState {
        CALCULATING,
        GOOD,
        INVALID
    }

    private val presentationController by inject<PresentationController>()

    init {
        Bus.registerSubscriber(this)
    }

    // region stops

    var pickup: AppAddress? = null
        set(value) {
            field = value
            if (value != null) isCleared = false
        }
    var via1: AppAddress? = null
    var via2: AppAddress? = null
    var destination: AppAddress? = null
        set(value) {
            field = value
            if (value != null) isCleared = false
        }

    /**
     * The stop the user set last.
     */
    var presentStageType: BookingContent.StageType? = null
        private set

    val pickupLatLng get() = pickup?.latLng
    val via1LatLng get() = via1?.latLng
    val via2LatLng get() = via2?.latLng
    val destinationLatLng get() = destination?.latLng

    fun hasPickup() = pickup != null
    fun hasVia1() = via1 != null
    fun hasVia2() = via2 != null
    fun hasVias() = hasVia1() || hasVia2()
    fun hasDestination() = destination != null
    fun hasBooking() = hasPickup() && hasDestination()

    /**
     * True from clear() until a stop is set again.
     */
    var isCleared = true
        private set

    fun isPickupFlight() = pickup?.isFlight == true

    /**
     * A stop confirmed on any address screen lands here; the screens then hear EVENT_ADDRESS_SET.
     */
    @Subscribe
    fun handle(event: EVENT_ADDRESS_CONFIRMED) {
        val stage = event.stageType ?: return
        when (stage) {
            BookingContent.StageType.PICKUP -> pickup = event.address
            BookingContent.StageType.VIA_1 -> via1 = event.address
            BookingContent.StageType.VIA_2 -> via2 = event.address
            BookingContent.StageType.DROP_OFF -> destination = event.address
            else -> return
        }
        presentStageType = stage
        EVENT_ADDRESS_SET(stage)
    }

    /**
     * A stop at the place of a favourite becomes that favourite.
     */
    fun checkBookingAddressesForFavourites() {
        listOf(pickup, via1, via2, destination).forEach { it?.compareWithFavourites() }
    }

    // endregion

    // region time, vehicle, note

    /**
     * Null for "as soon as possible", else the chosen pickup time.
     */
    var pickupDate: Calendar? = null

    val timeZone: TimeZone
        get() = TimeZone.getDefault()

    val isPreBooking get() = pickupDate != null

    fun isAsapBooking() = pickupDate == null

    val isNationalBooking get() = SettingsController.isNationalApp()

    /**
     * Id of the chosen vehicle type; choosing another asks for a new quote.
     */
    var vehicleSpecification: Int = 0
        set(value) {
            val changed = field != value
            field = value
            if (changed && hasBooking()) searchOffers()
        }

    /**
     * The vendor the booking goes to; null lets the server choose.
     */
    var vendorId: String? = null

    fun getVehicleSpecificationIndex(): Int =
        SettingsController.vehicleSpecifications.indexOfFirst { it.id == vehicleSpecification }.coerceAtLeast(0)

    fun resetVehicleSpecification() {
        vehicleSpecification = SettingsController.vehicleSpecifications.firstOrNull()?.id ?: 0
    }

    var driverNote: String? = null

    // endregion

    // region payment

    /**
     * The payment method chosen for this booking; null means the wallet's default.
     */
    var _paymentMethod: GetPaymentMethodsContent? = null

    /**
     * The chosen method, or the wallet's default. A card that has expired, or will have by the end
     * of the journey, is not valid for booking; [includeExpired] keeps it (e.g. to still quote).
     */
    fun getPaymentMethod(includeExpired: Boolean = false): GetPaymentMethodsContent {
        val method = _paymentMethod
            ?: WalletController.getPaymentMethods()?.let { methods -> methods.firstOrNull { it.isDefault == true } ?: methods.firstOrNull() }
            ?: return GetPaymentMethodsContent.invalidPaymentMethod
        if (!includeExpired && isExpiredForJourney(method)) return GetPaymentMethodsContent.invalidPaymentMethod
        return method
    }

    private fun isExpiredForJourney(method: GetPaymentMethodsContent) =
        method.isCard && (method.isExpired || method.isExpiredByEndOfJourney)

    fun getPaymentMethodType(): PaymentMethod.PaymentType = getPaymentMethod().paymentType

    val paymentMethodId: Long
        get() = getPaymentMethod().paymentMethodId

    fun isTravelAccount() = getPaymentMethod().isTravelAccount

    /**
     * The chosen card has expired or will expire before the journey ends.
     */
    fun isOrWillExpire() = isExpiredForJourney(getPaymentMethod(true))

    fun isWalletEmpty() = WalletController.getPaymentMethods().isNullOrEmpty()

    fun isCashAvailable() = WalletController.getPaymentMethods()?.any { it.isCash } == true

    fun allowCash() = isCashAvailable()

    fun allowAccount() = SettingsController.settings.alwaysEnableAccounts ||
            WalletController.getPaymentMethods()?.any { it.isAccount } == true

    /**
     * A new way to pay: the travel program of an earlier company account no longer applies, and a
     * new quote is asked for.
     */
    fun handlePaymentMethodSelected(paymentMethod: GetPaymentMethodsContent?) {
        paymentMethod ?: return
        if (_paymentMethod != paymentMethod) clearTravelProgram()
        _paymentMethod = paymentMethod
        if (!paymentMethod.paymentType.doesSupportDiscounts()) {
            promoCode = null
            useReward = false
        }
        EVENT_BOOKING_UPDATE()
        if (hasBooking()) searchOffers()
    }

    /**
     * The security code of the card, asked for when the provider checks it.
     */
    var cv2 = ""

    private var payAtEndNoticeShown = false

    /**
     * The user has read that this booking is paid at the end; booking goes on.
     */
    fun payAtEndDismissed() {
        payAtEndNoticeShown = true
        confirmPickupAndDestination()
    }

    // endregion

    // region promotion, reward

    var promoCode: String? = null

    var useReward = false

    fun hasPromoCode() = !promoCode.isNullOrEmpty()

    fun isPromoAllowed() = SettingsController.isPromotionEnabled() && getPaymentMethodType().doesSupportDiscounts()

    fun isRewardAllowed() = SettingsController.isLoyaltyEnabled && getPaymentMethodType().doesSupportDiscounts()

    /**
     * Whether the last quote can be paid with loyalty.
     */
    fun hasLoyalty() = lastQuote?.hasLoyalty == true

    fun isRewardBalanceGreaterThanQuote(): Boolean {
        val price = displayPrice?.price ?: return false
        return LoyaltyController.balance >= price
    }

    /**
     * The reward offer has been seen for this booking.
     */
    var rewardPoppedUp = false
        private set

    fun setRewardPoppedUp() {
        rewardPoppedUp = true
    }

    /**
     * A code is checked with the server (PromotionController answers); removing it asks for a
     * quote without it.
     */
    fun handlePromotionCodeChange(promoCode: String?) {
        this.promoCode = promoCode
        PromotionController.promoCode = promoCode
        if (promoCode.isNullOrEmpty()) {
            if (hasBooking()) searchOffers()
        } else {
            useReward = false
            PromotionController.internalGetBestOfferRequest(
                SearchBestOfferRequest(SearchBestOffer.SearchType.Promo, loyaltyCardNumber = promoCode, usePromo = true)
            )
        }
    }

    // endregion

    // region travel program

    var travelProgram: GetTravelProgramContent? = null
        private set

    private var travelProgramWarning = false
    private val validationCalls = mutableListOf<Tasks.Deferred>()

    fun setTravelProgram(program: GetTravelProgramContent?) {
        travelProgram = program
    }

    fun clearTravelProgram() {
        travelProgram = null
    }

    /**
     * Set when a company account has no travel program to book on; shown once by the booking
     * screen.
     */
    fun isTravelProgramWarning() = travelProgramWarning

    fun setTravelProgramWarning(warning: Boolean) {
        travelProgramWarning = warning
    }

    fun validateTravelProgram(travelProgramId: Long, questionId: Long, answer: String?) {
        validationCalls.add(ValidateTravelProgramQA.perform(travelProgramId, questionId, answer))
    }

    fun clearValidateTravelProgram() {
        validationCalls.forEach { it.cancel() }
        validationCalls.clear()
    }

    /**
     * An answer the server accepts is valid and one it refuses is not; no answer from the server
     * is an error.
     */
    @Subscribe
    fun handle(response: ValidateTravelProgramQA) {
        val answered = try {
            response.payload
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        when {
            response.state == Tasks.State.SUCCESS -> EVENT_VALIDATE_TRAVEL_PROGRAM_QA_RESPONSE(response.questionId, true)
            response.state == Tasks.State.FAILED && answered -> EVENT_VALIDATE_TRAVEL_PROGRAM_QA_RESPONSE(response.questionId, false)
            response.state == Tasks.State.FAILED || response.state == Tasks.State.TIMEOUT -> EVENT_VALIDATE_TRAVEL_PROGRAM_QA_ERROR()
        }
    }

    // endregion

    // region quote

    var quoteState = QuoteState.INVALID
        private set

    private var lastQuote: SearchBestOfferResult? = null
    private var quoteRequest: SearchBestOfferRequest? = null

    val displayPrice: DisplayPrice? get() = lastQuote?.displayPrice

    /**
     * Minutes until the car arrives.
     */
    val displayETA: Long? get() = lastQuote?.displayETA

    val averageETA: Long? get() = lastQuote?.averageETA

    val quoteCurrency: String? get() = lastQuote?.currency

    val isFixedPrice: Boolean get() = lastQuote?.isFixedPrice == true

    /**
     * Minutes from pickup to destination, from the route; null while unknown.
     */
    var selectedJourneyDuration: Long? = null
        private set

    private var displayFailureMessage: String? = null
    private var vendorReason: String? = null

    fun getDisplayFailureMessage() = displayFailureMessage

    fun setDisplayFailureMessage(message: String?) {
        displayFailureMessage = message
    }

    fun getVendorReason() = vendorReason

    fun setVendorReason(reason: String?) {
        vendorReason = reason
    }

    /**
     * A booking can be placed once it has a valid quote and a valid way to pay.
     */
    fun canBook() = hasBooking() && quoteState == QuoteState.GOOD && getPaymentMethod().isValid

    /**
     * Asks for the price and arrival time of the booking as it is now, and for the route between
     * its stops. Only the answer to the latest request counts.
     */
    fun searchOffers() {
        if (!hasBooking() || !ProfileController.isLoggedIn()) return
        if (SettingsController.getVehicleSpecification(vehicleSpecification) == null) {
            vehicleSpecification = SettingsController.vehicleSpecifications.firstOrNull()?.id ?: 0
        }
        quoteState = QuoteState.CALCULATING
        EVENT_BOOKING_UPDATE()

        val request = SearchBestOfferRequest(
            SearchBestOffer.SearchType.Quote,
            loyaltyCardNumber = promoCode,
            useLoyalty = useReward,
            usePromo = hasPromoCode()
        )
        quoteRequest = request
        // An equal request still in flight takes this one's place in the cache (its handler only
        // is called), so its answer counts for the latest request too.
        CheckSearchBestOfferCache.perform(request) { if (quoteRequest?.isSame(request) == true) onQuote(it) }

        val start = pickupLatLng
        val end = destinationLatLng
        if (start != null && end != null) {
            val routeRequest = GetGoogleRouteRequest(start, via1LatLng, via2LatLng, end)
            CheckGetGoogleRouteCache.perform(routeRequest) { onRoute(it, routeRequest) }
        }
    }

    private fun onQuote(response: SearchBestOffer) {
        val payload = response.payload
        if (response.state == Tasks.State.SUCCESS && payload != null) {
            lastQuote = payload
            quoteState = if (!payload.isError && payload.isAvailable && payload.displayPrice != null) QuoteState.GOOD else QuoteState.INVALID
            if (payload.isError) displayFailureMessage = payload.failureReason()
            payload.vendorMessage()?.takeIf { it.isNotBlank() }?.let { vendorReason = it }
        } else {
            lastQuote = null
            quoteState = QuoteState.INVALID
        }
        EVENT_BOOKING_UPDATE()
    }

    private fun onRoute(response: GetGoogleRoute, request: GetGoogleRouteRequest) {
        if (!response.isSuccess || request.end != destinationLatLng) return
        selectedJourneyDuration = response.durationInSeconds / 60
        EVENT_SHOW_ROUTE(response.path)
        EVENT_BOOKING_UPDATE()
    }

    // endregion

    // region placing

    /**
     * Called when the user books, and again after each step it asked for: the meeting point at a
     * popular place, the exact pickup spot when the company wants it confirmed, the travel
     * program of a company account, the pay-at-end notice; then the booking is placed.
     */
    fun confirmPickupAndDestination() {
        val pickup = pickup ?: return
        when {
            pickup.hasMeetingPoints() -> presentationController.showMeetingPointFragment()
            SettingsController.settings.forceConfirmPickupAddress && pickup.isGPS ->
                presentationController.showConfirmPickupFragment()
            isTravelAccount() && travelProgram == null ->
                presentationController.showTravelProgramFragment()
            lastQuote?.isPayAtEnd == true && !payAtEndNoticeShown && !PreferencesController.payAtEndDismissedOnce ->
                presentationController.showPayAtEndDialog()
            else -> {
                PlaceBookingController.startPlaceBooking()
                presentationController.showPlaceBookingFragment()
            }
        }
    }

    // endregion

    /**
     * Back to an empty booking: no stops, now, the default vehicle and payment, nothing else.
     */
    fun clear() {
        pickup = null
        via1 = null
        via2 = null
        destination = null
        presentStageType = null
        pickupDate = null
        driverNote = null
        vendorId = null
        _paymentMethod = null
        cv2 = ""
        promoCode = null
        useReward = false
        rewardPoppedUp = false
        travelProgram = null
        travelProgramWarning = false
        clearValidateTravelProgram()
        payAtEndNoticeShown = false
        lastQuote = null
        quoteRequest = null
        quoteState = QuoteState.INVALID
        selectedJourneyDuration = null
        displayFailureMessage = null
        vendorReason = null
        isCleared = true
    }

    @Subscribe
    fun handle(event: EVENT_CLEAR_BOOKING) = clear()

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) = clear()
}
