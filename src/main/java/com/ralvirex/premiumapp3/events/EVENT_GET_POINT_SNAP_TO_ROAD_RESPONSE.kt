/*
 * Holds road-snapped points with a heading and vehicle call sign, and posts itself on Bus as soon
 * as it is constructed.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

class EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE (
    val snappedPoints: List<LatLng>,
    val heading: Float,
    val vehicleCallSign: String) {

    init { Bus.postEvent(this) }

}
