package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.VehicleMarker
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_VEHICLE_MARKERS_RESPONSE(val vehicleMarkers: List<VehicleMarker>?) {
    init { Bus.postEvent(this) }
}
