/*
 * Presents a chosen meeting point as an EnhancedAddress by layering it over a wrapped address.
 * Coordinates and the name prefix on the address line come from the meeting point, while popular
 * and favourite data, and through them the point of interest ID, come from the wrapped address.
 * Both serialized fields are lateinit and must be set before any getter runs.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

class SelectedAddress : EnhancedAddress() {

    /**
     * Source of every coordinate here; reading latitude, longitude, latLng or address before it is
     * set throws UninitializedPropertyAccessException.
     */
    @SerializedName("selected")
    lateinit var selected: EnhancedPopular.MeetingPoint

    @SerializedName("enhancedAddress")
    lateinit var enhancedAddress: EnhancedAddress

    /**
     * Throws NullPointerException when the meeting point has no location_2, because latLng returns
     * that value unchanged.
     */
    override val latitude: Double
        get() = latLng!!.latitude

    override val longitude: Double
        get() = latLng!!.longitude

    override val latLng: LatLng?
        get() = selected.location_2

    /**
     * Returns null when the wrapped address has none; otherwise its coordinates are replaced by
     * the meeting point's, which must then be non-null.
     */
    override val address: Address? get() {
        val address = enhancedAddress.address
        address?.let {
            // The wrapped address's getter builds a new Address on every read, so each call
            // prefixes the meeting point name once: "Name: line".
            it.setAddressLine(0, selected.name + ": " + address.getAddressLine(0))
            it.latitude = selected.location_2!!.latitude
            it.longitude = selected.location_2!!.longitude
        }
        return address
    }

    override val enhancedPopular: EnhancedPopular?
        get() = enhancedAddress.enhancedPopular

    override val favourite: Favourite?
        get() = enhancedAddress.favourite

    /**
     * Always null here, unlike the other lookups that defer to the wrapped address.
     */
    override val placeId: String?
        get() = null

    override val pointOfInterestId: String?
        get() = enhancedPopular?.pointOfInterestId

    /**
     * Requires exactly this class, so an EnhancedAddress holding the same data is never equal;
     * hashCode combines the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (SelectedAddress::class.java != other?.javaClass) return false

        other as SelectedAddress

        if (selected != other.selected) return false
        if (enhancedAddress != other.enhancedAddress) return false

        return true
    }

    override fun hashCode(): Int {
        var result = selected.hashCode()
        result = 31 * result + enhancedAddress.hashCode()
        return result
    }
}
