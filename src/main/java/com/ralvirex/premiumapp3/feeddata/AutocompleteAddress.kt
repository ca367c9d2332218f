/*
 * Autocomplete suggestion that Gson parses. Equality and hashing use only its place id, and it can
 * be turned into an Android Address built from its main and secondary text.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Locale
import java.util.Objects

class AutocompleteAddress : Serializable {

    @SerializedName("favourite")
    var favourite: Favourite? = null

    @SerializedName("location_category")
    var locationCategory: LocationCategory? = null

    @SerializedName("place_id")
    var mPlacesId: String? = null

    @SerializedName("structured_formatting")
    var mStructuredFormat: AutocompleteStructuredFormat? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two suggestions with the same place id are equal whatever their text, and two with null
        // ids are equal as well.
        return if (other == null || javaClass != other.javaClass) false else mPlacesId == (other as AutocompleteAddress).mPlacesId
    }

    val address: Address
        get() {
            // Each read creates a new Address in the default locale: address line index 0 takes
            // the main text and index 1 takes the secondary text, and either may be null.
            val address = Address(Locale.getDefault())
            address.setAddressLine(0, mStructuredFormat?.mMainText)
            address.setAddressLine(1, mStructuredFormat?.mSecondaryText)
            return address
        }

    /**
     * Hashes the same single field that equals compares, which keeps hash-based sets and maps
     * consistent.
     */
    override fun hashCode(): Int = Objects.hash(mPlacesId)

    class AutocompleteStructuredFormat : Serializable {
        @SerializedName("main_text")
        var mMainText: String? = null

        @SerializedName("secondary_text")
        var mSecondaryText: String? = null
    }
}
