/*
 * Carries a booking's car location result and posts itself on Bus when built; the call sign,
 * heading and position are read from the wrapped result on each access.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult
import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

class EVENT_GET_CAR_LOCATION (val bookingId: Int, private val getCarLocationResult: GetCarLocationResult) {
    init { Bus.postEvent(this) }

    val vehicleCallSign: String? get() = getCarLocationResult.vehicleCallSign
    val vehicleHeading: Float? get() = getCarLocationResult.vehicleHeading
    val vehicleLatLng: LatLng get() = getCarLocationResult.vehicleLatLng
}
