package com.ralvirex.premiumapp3.events

import android.graphics.Point
import com.ralvirex.premiumapp3.utils.Bus

/**
 * Screen positions of the journey's stops; null for a stop that is not set.
 */
class EVENT_SCREEN_POSITION(pickup: Point?, via1: Point?, via2: Point?, dropOff: Point?) {
    val pickupScreenLocation: Point? = pickup
    val via1ScreenLocation: Point? = via1
    val via2ScreenLocation: Point? = via2
    val destinationScreenLocation: Point? = dropOff

    init { Bus.postEvent(this) }
}
