package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.CapVehicleSpecificationsResult
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS(
    val vehicleSpecifications: List<CapVehicleSpecificationsResult.CapVehicleSpecifications>) {
    init { Bus.postEvent(this) }
}
