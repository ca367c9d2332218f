package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel

/**
 * A null taxi removes the taxi marker.
 */
class EVENT_TAXI_LOCATION(val taxi: TrackingViewModel.TaxiWrapper?) {
    init { Bus.postEvent(this) }
}
