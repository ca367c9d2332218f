/*
 * Describes a booking request with a pickup, up to two optional via stops, a destination, one
 * vehicle specification and a pickup time. isSame returns false for null and otherwise compares
 * the four addresses, the specification and the pickup times in milliseconds.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.StageAddress
import java.io.Serializable
import java.util.Calendar
import kotlin.math.abs

/**
 * vehicleSpecification is private and reaches callers only inside vehicleSpecifications; for
 * example, pickups 59,999 ms apart still match, but 60,000 ms apart do not.
 */
data class GetBookingVendorRequest(val pickupAddress: StageAddress, val via1Address: StageAddress?, val via2Address: StageAddress?, val destinationAddress: StageAddress, private val vehicleSpecification: Int, val pickUpDate: Calendar) : Serializable {
    /**
     * Always exactly one entry, pairing a fixed string with the given specification.
     */
    val vehicleSpecifications: List<VendorVehicleSpecification> = listOf(
        VendorVehicleSpecification("72371", vehicleSpecification))

    // Pickup times less than a minute apart count as the same request.
    fun isSame(getBookingVendorRequest: GetBookingVendorRequest?): Boolean =
        getBookingVendorRequest != null && this.pickupAddress == getBookingVendorRequest.pickupAddress &&
                this.via1Address == getBookingVendorRequest.via1Address &&
                this.via2Address == getBookingVendorRequest.via2Address &&
                this.destinationAddress == getBookingVendorRequest.destinationAddress &&
                this.vehicleSpecification == getBookingVendorRequest.vehicleSpecification &&
                abs(this.pickUpDate.timeInMillis - getBookingVendorRequest.pickUpDate.timeInMillis) < 60000L
}
