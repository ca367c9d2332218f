/*
 * Keeps one saved copy of the booking fields held in BookingController so an earlier booking setup
 * can be put back. setPreviousState copies those fields into a State tagged with a booking id,
 * including each address's edited text. hasPreviousState checks that tag, and setToPreviousState
 * writes the values back and then runs searchOffers. Only the latest saved copy is kept.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import java.util.Calendar

object BookingStateCacheController {

    /**
     * Null until setPreviousState first runs; each later call replaces it.
     */
    private var previousState: State? = null

    /**
     * False when bookingId is null or nothing is saved; a copy saved for id 7 gives true only for
     * 7.
     */
    fun hasPreviousState(bookingId: Int?) = bookingId?.let {
        previousState?.bookingId == bookingId
    } ?: false

    /**
     * Edited address text is read into separate strings now, so the text as it is at save time is
     * kept.
     */
    fun setPreviousState(bookingId: Int) {
        previousState = BookingController.run {
            State(
                bookingId,
                vehicleSpecification,
                pickup,
                pickup?.editedAddress,
                via1,
                via1?.editedAddress,
                via2,
                via2?.editedAddress,
                destination,
                destination?.editedAddress,
                pickupDate,
                _paymentMethod,
                travelProgram,
                useReward,
                promoCode,
                driverNote
            )
        }
    }

    /**
     * Does nothing when no copy is saved, and it does not compare booking ids; hasPreviousState
     * does that.
     */
    fun setToPreviousState() {
        previousState?.run {
            BookingController.apply {
                vehicleSpecification = this@run.vehicleSpecification
                pickup = this@run.pickup
                pickup?.setEditedAddressLines(this@run.pickupEdited)
                via1 = this@run.via1
                via1?.setEditedAddressLines(this@run.via1Edited)
                via2 = this@run.via2
                via2?.setEditedAddressLines(this@run.via2Edited)
                destination = this@run.destination
                destination?.setEditedAddressLines(this@run.destinationEdited)
                pickupDate = this@run.pickupDate
                _paymentMethod = this@run.paymentMethod
                setTravelProgram(this@run.travelProgram)
                useReward = this@run.useReward
                promoCode = this@run.promoCode
                driverNote = this@run.driverNote

                // Runs after every field is restored, so the search uses the restored booking.
                searchOffers()
            }
        }
    }

    /**
     * Address fields keep object references, while the Edited fields keep the edited text taken at
     * save time.
     */
    data class State(
        var bookingId: Int = 0,

        var vehicleSpecification: Int = 0,

        var pickup: AppAddress? = null,
        val pickupEdited: String? = null,
        var via1: AppAddress? = null,
        val via1Edited: String? = null,
        var via2: AppAddress? = null,
        val via2Edited: String? = null,
        var destination: AppAddress? = null,
        val destinationEdited: String? = null,

        var pickupDate: Calendar? = null,

        var paymentMethod: GetPaymentMethodsContent? = null,

        var travelProgram: GetTravelProgramContent? = null,
        var useReward: Boolean = false,
        var promoCode: String? = null,

        var driverNote: String? = null
    )
}
