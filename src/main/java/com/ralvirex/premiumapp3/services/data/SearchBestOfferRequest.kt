package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.StageAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ProfileController

import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * A snapshot of the current booking taken at construction: most fields are copied from
 * BookingController and ProfileController when the request is built, so later booking edits do not
 * change it.
 */
class SearchBestOfferRequest(

    /*
     * The kind of search being requested.
     */
    val searchType: SearchBestOffer.SearchType,

    /*
     * Whether duplicate bookings should be detected for this search.
     */
    var detectDuplicateBookings: Boolean = false,
    /*
     * The user's loyalty card number. Optional.
     */
    val loyaltyCardNumber: String? = null,

    useLoyalty: Boolean = false,

    usePromo: Boolean = false,

    /*
     * The card's CV2 code; empty when none was given.
     */
    val cv2: String = "",

    ) : Serializable {

    /*
     * Whether a vendor specific request may fall back to non-specific vendors.
     */
    var forceNonSpecific = false

    // User details.
    private val userId: Int = ProfileController.userId!!

    /**
     * Kept private so the comparison in isSame can use the raw vendor and vehicle values behind
     * vehicleSpecifications.
     */
    private val vendorId: String? = BookingController.vendorId

    private val vehicleSpecification: Int = BookingController.vehicleSpecification

    private val travelProgram: GetTravelProgramContent? = BookingController.travelProgram

    /*
     * The vendor and vehicle specification to search for.
     */
    val vehicleSpecifications: List<VendorVehicleSpecification> =
        listOf(VendorVehicleSpecification(vendorId, vehicleSpecification))

    /*
     * The pickup address of the current booking.
     */
    val pickup: AppAddress? = BookingController.pickup

    /*
     * The pickup time of the first stage; the current time in the booking's time zone unless this is a pre-booking.
     */
    val pickUpDate: Calendar? = if (BookingController.isPreBooking)
        /**
         * An immediate booking stamps the time of construction, so two requests built a few
         * seconds apart still compare equal in isSame.
         */
        BookingController.pickupDate else Calendar.getInstance(BookingController.timeZone)

    /*
     * The address of the first stage.
     */
    val pickupAddress: StageAddress? = pickup?.let { StageAddress(it) }

    /*
     * The address of the second stage. This may be null if there is no second stage.
     */
    val via1Address: StageAddress? = BookingController.via1?.let { StageAddress(it) }

    /*
     * The address of the third stage. This may be null if there is no third stage.
     */
    val via2Address: StageAddress? = BookingController.via2?.let { StageAddress(it) }

    /*
     * The address of the final destination.
     */
    val destinationAddress: StageAddress? = BookingController.destination?.let { StageAddress(it) }

    /*
     * DriverNote is an optional note field that informs the driver of any specific requirements/information that they
     * need to know about the booking. This may be null.
     */
    val driverNote: String? = BookingController.driverNote

    /**
     * Resolved through getPaymentMethod(true) at construction; the request keeps only the method,
     * not the wrapper returned.
     */
    val paymentMethod: PaymentMethod? =
        BookingController.getPaymentMethod(true).paymentMethod

    /*
     * The average ETA of the booking, or 0 when unknown.
     */
    val averageETA = BookingController.averageETA ?: 0L

    /*
     * The travel program's validation questions; empty when there is no travel program.
     */
    val validationQuestions = travelProgram?.validationQuestions ?: ArrayList()

    /**
     * The travel program's id, or 0 when there is no travel program.
     */
    val travelProgramId = travelProgram?.travelProgramId ?: 0L

    /*
     * Indicates that the booking is for a travel program.
     */
    val isTravelProgram = travelProgram != null

    /**
     * Read again from BookingController rather than derived from pickUpDate, so it records the
     * mode even when pickupDate is null.
     */
    val isPreBooking = BookingController.isPreBooking

    /*
     * Whether the booking is a national booking.
     */
    val isNationalBooking: Boolean

    /*
     * 0 when loyalty is used, 2 when a promotion is used, otherwise 1.
     */
    val loyaltyCardMode: Int = if (useLoyalty) {0} else if (usePromo) {2} else {1}


    /**
     * Decides whether a new search would repeat this one. Pickup times count as equal when under
     * one whole minute apart: 59,999 ms difference truncates to 0 minutes and matches, 60,000 ms
     * gives 1 and does not. A null time counts as 0.
     */
    fun isSame(o: Any?): Boolean {
        if (this === o) return true
        // Requires the exact class, so a subclass instance never matches.
        if (o == null || SearchBestOfferRequest::class.java != o.javaClass) return false

        val that = o as SearchBestOfferRequest

        val thatTime = that.pickUpDate?.timeInMillis ?: 0L
        val myTime = pickUpDate?.timeInMillis ?: 0L

        // Every field that shapes the search must appear here; a field added to the request but
        // left out would let a changed search be treated as a repeat.
        return (Math.abs(TimeUnit.MILLISECONDS.toMinutes(myTime - thatTime)) < 1
                && vendorId == that.vendorId
                && isPreBooking == that.isPreBooking
                && isNationalBooking == that.isNationalBooking
                && forceNonSpecific == that.forceNonSpecific
                && vehicleSpecification == that.vehicleSpecification
                && userId == that.userId
                && travelProgramId == that.travelProgramId
                && isTravelProgram == that.isTravelProgram
                && searchType === that.searchType
                && detectDuplicateBookings == that.detectDuplicateBookings
                && pickupAddress == that.pickupAddress
                && via1Address == that.via1Address
                && via2Address == that.via2Address
                && destinationAddress == that.destinationAddress
                && driverNote == that.driverNote
                && paymentMethod == that.paymentMethod
                && loyaltyCardNumber == that.loyaltyCardNumber
                && loyaltyCardMode == that.loyaltyCardMode
                && validationQuestions == that.validationQuestions
                && pickup == that.pickup
                && cv2 == that.cv2)
    }

    /**
     * Assigned here rather than at declaration; it still runs in declaration order after the
     * properties above.
     */
    init {
        isNationalBooking = BookingController.isNationalBooking

    }
}
