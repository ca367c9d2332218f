/*
 * Carries route positions from fob through pickup, two vias and drop-off, plus an ETA and its
 * stage; every value may be null, and the event is posted on Bus when constructed.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.google.android.gms.maps.model.LatLng

class EVENT_TRACKING_MARKERS (
        val fob: LatLng?,
        val pickup: LatLng?,
        val via1: LatLng?,
        val via2: LatLng?,
        val dropOff: LatLng?,
        val eta: Int?,
        val etaStage: Int?) {

    init {
        Bus.postEvent(this)
    }

}
