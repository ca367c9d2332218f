package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.VehicleSpecification
import com.ralvirex.premiumapp3.utils.LocalDate
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A booking as the server reports it. The status flags below are worked out from bookingStatus;
 * events received later move the booking on through setBookingState.
 */
class BookingContent : Serializable {

    /**
     * The stops of a journey; FOB is the drop-off of the job the driver finishes before this one.
     */
    enum class StageType {
        PICKUP, VIA_1, VIA_2, DROP_OFF, FOB
    }

    class Gratuity : Serializable {
        @SerializedName("Value")
        var value: Double? = null
    }

    @SerializedName("BookingId")
    var bookingId: Int = 0

    @SerializedName("BookingStatus")
    var bookingStatus: BookingStatus = BookingStatus.Unknown

    /**
     * A mask of BookingType values.
     */
    @SerializedName("BookingType")
    var bookingType: Int = 0

    @SerializedName("AuthorizationReference")
    var authorizationReference: String? = null

    @SerializedName("AuthorizationReferenceShort")
    var authorizationReferenceShort: String = ""

    @SerializedName("IsAsap")
    private var asap: Boolean = false

    @SerializedName("UtcPickupDate")
    var utcPickupDate: LocalDate? = null

    @SerializedName("LocalPickupDate")
    var localPickupDate: LocalDate? = null

    @SerializedName("UtcBookingDate")
    var utcBookingDate: LocalDate? = null

    @SerializedName("UtcLastUpdateDate")
    var utcLastUpdateDate: LocalDate? = null

    @SerializedName("FromAddress")
    var fromAddress: BookingAddress? = null

    @SerializedName("Via1Address")
    var via1Address: BookingAddress? = null

    @SerializedName("Via2Address")
    var via2Address: BookingAddress? = null

    @SerializedName("ToAddress")
    var toAddress: BookingAddress? = null

    /**
     * The stop the driver is heading for now.
     */
    @SerializedName("BookingStageType")
    var bookingStageType: StageType = StageType.PICKUP

    @SerializedName("PickupMessage")
    var pickupMessage: String? = null

    @SerializedName("PickupMessageLabel")
    var pickupMessageLabel: String? = null

    @SerializedName("IsFlight")
    var isFlight: Boolean = false

    @SerializedName("VehicleSpecification")
    var vehicleSpecification: VehicleSpecification = VehicleSpecification()

    @SerializedName("VehicleDetails")
    var vehicleDetails: VehicleDetails? = null

    @SerializedName("VendorName")
    var vendorName: String? = null

    /**
     * Empty when the vendor has no number.
     */
    @SerializedName("VendorPhone")
    var vendorPhone: String = ""

    /**
     * The passenger's rating of the journey, 0 while not rated.
     */
    @SerializedName("VendorRating")
    var vendorRating: Int = 0

    @SerializedName("IsMultiCompany")
    var isMultiCompany: Boolean = false

    @SerializedName("IsIgo")
    var isIgo: Boolean = false

    @SerializedName("IsBookedInGhost")
    var isBookedInGhost: Boolean = false

    @SerializedName("Currency")
    var currency: String? = null

    @SerializedName("PricingMethod")
    var pricingMethod: String? = null

    @SerializedName("DisplayPrice")
    var displayPrice: DisplayPrice? = null

    @SerializedName("ConfirmedOriginalPrice")
    var confirmedOriginalPrice: Double? = null

    @SerializedName("Fare")
    var fare: Double? = null

    @SerializedName("Gratuity")
    var gratuity: Gratuity? = null

    @SerializedName("HasLoyalty")
    var hasLoyalty: Boolean = false

    @SerializedName("LoyaltyReward")
    var loyaltyReward: Double = 0.0

    @SerializedName("LoyaltyPrice")
    var loyaltyPrice: Double? = null

    @SerializedName("LoyaltySchemeType")
    var loyaltySchemeType: Int? = null

    @SerializedName("PaymentMethod")
    var paymentMethod: PaymentMethod? = null

    @SerializedName("PaymentAccount")
    var paymentAccount: String? = null

    @SerializedName("CardType")
    var cardType: Int? = null

    @SerializedName("CardLastFour")
    var cardLastFour: String? = null

    @SerializedName("CanChargeCancellationFee")
    var canChargeCancellationFee: Boolean = false

    /**
     * False while a cancellation or no-fare is still being processed; true once its event, with
     * any fee, has come in.
     */
    @SerializedName("CancellationNoFareEventReceived")
    var cancellationNoFareEventReceived: Boolean? = null

    @SerializedName("ThreeDSecureResult")
    var threeDSecureResult: ThreeDSecureResult? = null

    @SerializedName("AppInitiatedPurchase")
    var appInitiatedPurchase: AppInitiatedPurchase? = null

    val status: BookingStatus
        get() = bookingStatus

    /**
     * Finished one way or another.
     */
    val isComplete: Boolean
        get() = bookingStatus == BookingStatus.Completed || bookingStatus == BookingStatus.Stopped ||
                bookingStatus == BookingStatus.Cancelled || bookingStatus == BookingStatus.NoFare

    val isActive: Boolean
        get() = !isComplete

    val isUpcoming: Boolean
        get() = !isComplete

    /**
     * A vehicle is on this journey now.
     */
    val isCurrent: Boolean
        get() = when (bookingStatus) {
            BookingStatus.Dispatched, BookingStatus.FollowOnDriverAssigned, BookingStatus.VehicleArrived,
            BookingStatus.PassengerOnBoard, BookingStatus.ArrivedAtDestination -> true
            else -> false
        }

    val isConfirmed: Boolean
        get() = bookingStatus == BookingStatus.Confirmed

    val isDriverOffered: Boolean
        get() = bookingStatus == BookingStatus.DriverOffered

    val isVehicleArrived: Boolean
        get() = bookingStatus == BookingStatus.VehicleArrived

    val isCancelled: Boolean
        get() = bookingStatus == BookingStatus.Cancelled

    val isNoFared: Boolean
        get() = bookingStatus == BookingStatus.NoFare

    val isPreBook: Boolean
        get() = !asap

    val isFixedPrice: Boolean
        get() = FIXED_PRICING.equals(pricingMethod, ignoreCase = true)

    val isLoyaltySchemeCash: Boolean
        get() = loyaltySchemeType == LOYALTY_SCHEME_CASH

    val isTravelAccount: Boolean
        get() = paymentMethod?.paymentType == PaymentMethod.PaymentType.TRAVEL_ACCOUNT

    val isPayAtEnd: Boolean
        get() = paymentMethod?.offerPaymentExpectation?.isPayAtEnd() == true

    val driverTelephoneNumber: String
        get() = vehicleDetails?.driverTelephoneNumber.orEmpty()

    val fromAddressLatLng: LatLng?
        get() = fromAddress?.getLatLong()

    val via1AddressLatLng: LatLng?
        get() = via1Address?.getLatLong()

    val via2AddressLatLng: LatLng?
        get() = via2Address?.getLatLong()

    val toAddressLatLng: LatLng?
        get() = toAddress?.getLatLong()

    /**
     * Where the driver drops off the job before this one.
     */
    val fobLatLng: LatLng?
        get() = vehicleDetails?.getFobLatLong()

    val formattedPreAuthPrice: String
        get() = PaymentUtility.getFormattedPrice(currency, displayPrice?.preAuthPrice)

    /**
     * More is held in advance than the price shown, on a payment taken outside the app's wallet.
     */
    val showDeferredWarning: Boolean
        get() {
            val price = displayPrice ?: return false
            val preAuthPrice = price.preAuthPrice ?: return false
            return preAuthPrice > price.price && paymentMethod?.paymentType?.isExternalPayment == true
        }

    // Some callers read these as properties, others call them; both forms give the same value.
    @JvmName("isActiveCall")
    fun isActive(): Boolean = isActive

    @JvmName("isUpcomingCall")
    fun isUpcoming(): Boolean = isUpcoming

    @JvmName("isCurrentCall")
    fun isCurrent(): Boolean = isCurrent

    @JvmName("isDriverOfferedCall")
    fun isDriverOffered(): Boolean = isDriverOffered

    @JvmName("utcPickupDateCall")
    fun getUtcPickupDate(): LocalDate? = utcPickupDate

    @JvmName("utcLastUpdateDateCall")
    fun getUtcLastUpdateDate(): LocalDate? = utcLastUpdateDate

    fun isAsap(): Boolean = asap

    fun hasVia1(): Boolean = via1Address != null

    fun hasVia2(): Boolean = via2Address != null

    fun hasDestination(): Boolean = toAddress != null

    fun hasVehicleDetails(): Boolean = vehicleDetails != null

    /**
     * Only a completed journey can be rated.
     */
    fun canRate(): Boolean = bookingStatus == BookingStatus.Completed

    fun setBookingCancelled() {
        bookingStatus = BookingStatus.Cancelled
    }

    /**
     * Moves the booking to the state of the event and takes over what the event's details carry:
     * the vehicle for a dispatch or arrival, the loyalty earned on completion, and the receipt of
     * a cancellation or no-fare. Details that do not parse are ignored.
     */
    fun setBookingState(event: AppEvent) {
        event.status?.let { bookingStatus = it }
        val details = event.details ?: return
        try {
            when (event.eventType) {
                AppEventType.Dispatched, AppEventType.FollowOnDriverAssigned, AppEventType.VehicleArrived ->
                    Gson().fromJson(details, VehicleDetailsAppEventDetails::class.java)?.let { vehicle ->
                        val target = vehicleDetails ?: VehicleDetails().also { vehicleDetails = it }
                        vehicle.vehicleColour?.let { target.vehicleColour = it }
                        vehicle.vehicleMake?.let { target.vehicleMake = it }
                        vehicle.vehicleModel?.let { target.vehicleModel = it }
                        vehicle.vehicleRegistrationNumber?.let { target.vehicleRegistrationNumber = it }
                        vehicle.latitude?.let { target.locationLatitude = it }
                        vehicle.longitude?.let { target.locationLongitude = it }
                    }
                AppEventType.Completed ->
                    Gson().fromJson(details, LoyaltyAppEventDetails::class.java)?.let { loyalty ->
                        loyaltyReward = loyalty.loyaltyReward
                        loyaltyPrice = loyalty.loyaltyPrice
                        loyaltySchemeType = loyalty.loyaltyScheme
                    }
                AppEventType.Cancelled, AppEventType.NoFare -> cancellationNoFareEventReceived = true
                else -> {}
            }
        } catch (e: Exception) {
            // details that are not the expected JSON leave the booking as it is
        }
    }

    companion object {
        private const val FIXED_PRICING = "fixed"
        private const val LOYALTY_SCHEME_CASH = 1
    }
}
