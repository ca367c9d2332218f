/*
 * Holds one address record mapped by Gson from JSON keys, and extends EnhancedAddress by supplying
 * its coordinates, favourite and enhanced popular data. The Android Address and LatLng views are
 * not stored but rebuilt from the plain fields on each read, so they always reflect the current
 * values. placeId is always null here, and pointOfInterestId is only available through
 * enhancedPopular. Equality and hashing compare almost every field, favourite excepted, so two
 * records match only when their text, coordinates and recent data agree exactly.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.Objects

class PopularAddress : EnhancedAddress() {
    @SerializedName("OriginalFirstLine")
    var originalFirstLine: String? = null

    @SerializedName("FirstLine")
    var firstLine: String? = null

    @SerializedName("SecondLine")
    var secondLine: String? = null

    @SerializedName("DisplaySecondLine")
    var displaySecondLine: String? = null

    @SerializedName("Area")
    var area: String? = null

    @SerializedName("SubLocality")
    var subLocality: String? = null

    @SerializedName("Locality")
    var locality: String? = null

    @SerializedName("BusinessName")
    var businessName: String? = null

    @SerializedName("AdministrativeArea")
    var administrativeArea: String? = null

    @SerializedName("Postcode")
    var postcode: String? = null

    @SerializedName("Feature")
    var feature: String? = null

    @SerializedName("Thoroughfare")
    var thoroughfare: String? = null

    @SerializedName("Country")
    var country: String? = null

    @SerializedName("Latitude")
    override var latitude: Double = 0.0

    @SerializedName("Longitude")
    override var longitude: Double = 0.0

    @SerializedName("AddressId")
    var addressId: Int = 0

    @SerializedName("RecentId")
    var recentId: String? = null

    @SerializedName("RecentType")
    var recentType: String? = null

    @SerializedName("Favourite")
    override var favourite: Favourite? = null

    @SerializedName("Source")
    var source: String? = null

    @SerializedName("enhanced_popular")
    override var enhancedPopular: EnhancedPopular? = null

    override val placeId: String?
        get() = null

    /**
     * Has no SerializedName, yet takes part in equals and hashCode, so two otherwise identical
     * records differ when only this flag differs.
     */
    var isRecent: Boolean = false

    override val address: Address
        get() {
            // A fresh Address is built on every read, so edits to the returned object never reach
            // this record.
            val location = Address(Locale.getDefault())
            // Only three lines are filled: index 0 is firstLine, 1 is secondLine and 2 is
            // postcode. Locality, country and the other parts are not copied.
            location.setAddressLine(0, firstLine)
            location.setAddressLine(1, secondLine)
            location.setAddressLine(2, postcode)
            location.latitude = this.latitude
            location.longitude = this.longitude

            return location
        }

    override val latLng: LatLng
        get() = LatLng(latitude, longitude)

    /**
     * Null whenever enhancedPopular is absent.
     */
    override val pointOfInterestId: String?
        get() = enhancedPopular?.pointOfInterestId

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Comparing the exact runtime class means an instance of a subclass never equals a
        // PopularAddress, which keeps equals symmetric.
        if (other == null || javaClass != other::class.java)
            return false
        val that = other as PopularAddress
        if (addressId != that.addressId)
            return false
        if (administrativeArea != that.administrativeArea)
            return false
        if (area != that.area)
            return false
        if (businessName != that.businessName)
            return false
        if (country != that.country)
            return false
        if (displaySecondLine != that.displaySecondLine)
            return false
        if (feature != that.feature)
            return false
        if (firstLine != that.firstLine)
            return false
        if (locality != that.locality)
            return false
        // Coordinates must match exactly, with no tolerance, so 51.5 and 51.50001 count as
        // different places.
        if (latitude != that.latitude)
            return false
        if (longitude != that.longitude)
            return false
        if (originalFirstLine != that.originalFirstLine)
            return false
        if (postcode != that.postcode)
            return false
        if (recentId != that.recentId)
            return false
        if (recentType != that.recentType)
            return false
        if (secondLine != that.secondLine)
            return false
        if (source != that.source)
            return false
        if (subLocality != that.subLocality)
            return false
        if (thoroughfare != that.thoroughfare)
            return false
        if (enhancedPopular != that.enhancedPopular)
            return false

        return isRecent == that.isRecent
    }

    /**
     * Hashes the same fields equals compares, so equal records get equal hashes. A field added to
     * one list must be added to the other.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            addressId, administrativeArea, area, businessName, country, displaySecondLine,
            feature, firstLine, locality, latitude, longitude, originalFirstLine, postcode,
            recentId, recentType, secondLine, source, subLocality, thoroughfare, enhancedPopular, isRecent
        )
    }
}
