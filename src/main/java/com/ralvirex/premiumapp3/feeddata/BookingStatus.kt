package com.ralvirex.premiumapp3.feeddata

import androidx.annotation.StringRes
import com.ralvirex.premiumapp3.R

/**
 * The states a booking passes through; the JSON carries the constant's name.
 */
enum class BookingStatus {
    Any,
    Unknown,
    BookedNotActive,
    BookedActive,
    Confirmed,
    DriverOffered,
    Dispatched,
    FollowOnDriverAssigned,
    VehicleArrived,
    PassengerOnBoard,
    ArrivedAtDestination,
    PaymentRequired,
    Completed,
    Stopped,
    Cancelled,
    NoFare;

    /**
     * The label of a finished booking: stopped counts as completed and no-fare as cancelled. A
     * booking still running has no label.
     */
    @get:StringRes
    val statusAsString: Int
        get() = when (this) {
            Completed, Stopped -> R.string.booking_status_completed
            Cancelled, NoFare -> R.string.booking_status_cancelled
            else -> R.string.empty
        }
}
