package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.utils.Bus

/**
 * The predictions are copied into a list of the event's own, so adapters may change it.
 */
class EVENT_AUTOCOMPLETE_AVAILABLE(addresses: List<AutocompleteAddress>) {
    val addresses: MutableList<AutocompleteAddress> = addresses.toMutableList()

    init { Bus.postEvent(this) }
}
