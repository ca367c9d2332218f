/*
 * Keeps custom and autocomplete addresses as AppAddress values and rebuilds one combined search
 * list whenever either source is replaced, with custom entries first. Null entries in the inputs
 * are dropped.
 */
package com.ralvirex.premiumapp3.ui.datatype

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress

class AddressLists {
    private val mSearchAddressList: MutableList<AppAddress> = mutableListOf()
    private val mAutocompleteList: MutableList<AppAddress> = mutableListOf()
    private val mCustomAddressList: MutableList<AppAddress> = mutableListOf()

    /**
     * Exposes the backing mutable list itself, so readers see later rebuilds and clears.
     */
    val searchAddressList: List<AppAddress>
        get() = mSearchAddressList

    private fun refreshAddresses() {
        // Cleared and refilled rather than replaced, so held references stay current; e.g. 2
        // custom and 3 autocomplete entries give 5, with custom at indexes 0 and 1.
        mSearchAddressList.clear()

        mSearchAddressList.addAll(mCustomAddressList)
        mSearchAddressList.addAll(mAutocompleteList)
    }

    fun setAutocompleteAddressList(autocompleteList: List<AutocompleteAddress?>) {
        mAutocompleteList.clear()
        for (item in autocompleteList.filterNotNull()) {
            mAutocompleteList.add(AppAddress(item))
        }

        refreshAddresses()
    }

    fun setCustomAddressList(customAddressList: List<PopularAddress?>) {
        mCustomAddressList.clear()
        for (item in customAddressList.filterNotNull()) {
            mCustomAddressList.add(AppAddress(item))
        }

        refreshAddresses()
    }

    fun clearSearchResults() {
        mAutocompleteList.clear()
        mCustomAddressList.clear()
        mSearchAddressList.clear()
    }
}
