package com.ralvirex.premiumapp3.services

/**
 * The screen a booking is shown on, chosen from its state by BookingListController.
 */
enum class BookingScreen {
    AWAITING_DRIVER,
    CONFIRMATION,
    TRACKING,
    PAY_AT_END
}
