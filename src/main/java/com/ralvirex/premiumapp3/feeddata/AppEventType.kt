package com.ralvirex.premiumapp3.feeddata

/**
 * The kinds of booking event the server sends. status is the booking state the event moves the
 * booking to (null when it does not change it); priority ranks events of one booking, the
 * highest being kept, so later journey stages outrank earlier ones.
 */
enum class AppEventType(val priority: Int, val status: BookingStatus?) {
    LocationUpdate(1, null),
    DriverOffered(2, BookingStatus.DriverOffered),
    DriverRejected(2, BookingStatus.BookedActive),
    FollowOnDriverAssigned(3, BookingStatus.FollowOnDriverAssigned),
    Dispatched(4, BookingStatus.Dispatched),
    VehicleArrived(5, BookingStatus.VehicleArrived),
    PassengerOnBoard(6, BookingStatus.PassengerOnBoard),
    ArrivedAtDestination(7, BookingStatus.ArrivedAtDestination),
    PaymentRequired(8, BookingStatus.PaymentRequired),
    Completed(9, BookingStatus.Completed),
    NoFare(9, BookingStatus.NoFare),
    Cancelled(9, BookingStatus.Cancelled)
}
