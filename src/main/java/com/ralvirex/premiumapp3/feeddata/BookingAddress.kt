/*
 * Holds one address that Gson fills from JSON keys, and turns its coordinates and first two lines
 * into a Google Maps LatLng or an android.location.Address. addressLines builds on getAddress, so
 * it only ever sees the first and second lines. equals and hashCode cover the same fields: every
 * serialized field except favouriteId. The class is Serializable, so instances can be passed
 * through Java serialization.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import androidx.core.util.ObjectsCompat
import com.ralvirex.premiumapp3.utils.addressLines
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

class BookingAddress: Serializable{
    @SerializedName("AddressId")
    var addressId: Int = 0

    @SerializedName("AdministrativeArea")
    var administrativeArea: String? = null

    @SerializedName("Area")
    var area: String? = null

    @SerializedName("BusinessName")
    var businessName: String? = null

    @SerializedName("Country")
    var country: String? = null

    @SerializedName("FavouriteId")
    var favouriteId: Long? = null

    @SerializedName("Feature")
    var feature: String? = null

    @SerializedName("FirstLine")
    var addressFirstLine: String? = null

    @SerializedName("Latitude")
    var latitude: Double = 0.0

    @SerializedName("Locality")
    var locality: String? = null

    @SerializedName("Longitude")
    var longitude: Double = 0.0

    @SerializedName("OriginalFirstLine")
    var originalFirstLine: String? = null

    @SerializedName("Postcode")
    var postcode: String? = null

    @SerializedName("RecentId")
    var recentId: String? = null

    @SerializedName("RecentType")
    var recentType: Int = 0

    @SerializedName("SecondLine")
    var secondLine: String? = null

    @SerializedName("Source")
    var source: String? = null

    @SerializedName("SubLocality")
    var subLocality: String? = null

    @SerializedName("Thoroughfare")
    var thoroughfare: String? = null

    /**
     * Builds a new LatLng on each call; if the coordinates were never set, the result is (0.0,
     * 0.0).
     */
    fun getLatLong(): LatLng{
        return LatLng(latitude, longitude)
    }

    fun getAddress(): Address{
        with(Address(Locale.getDefault())) {
            setAddressLine(0, addressFirstLine)
            setAddressLine(1, secondLine)
            latitude = this@BookingAddress.latitude
            longitude = this@BookingAddress.longitude
            return this
        }
    }

    // At most the first three address lines, comma separated
    val addressLines: String get() {
        // The list comes from the addressLines extension on the Address built above. With five
        // lines, minOf(3, 5) = 3 keeps the first three; with two lines, minOf gives 2, so subList
        // never runs past the end.
        val addressLines = getAddress().addressLines
        return addressLines.subList(0, minOf(3, addressLines.size)).joinToString(", ")
    }

    /**
     * A subclass instance never equals a BookingAddress, because the runtime classes must match.
     * Coordinates use Double.compareTo, so NaN equals NaN while 0.0 and -0.0 differ, which matches
     * how hashCode hashes the boxed doubles.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingAddress

        if (addressId != other.addressId) return false
        if (administrativeArea != other.administrativeArea) return false
        if (area != other.area) return false
        if (businessName != other.businessName) return false
        if (country != other.country) return false
        if (feature != other.feature) return false
        if (addressFirstLine != other.addressFirstLine) return false
        if (other.latitude.compareTo(latitude) != 0) return false
        if (locality != other.locality) return false
        if (other.longitude.compareTo(longitude) != 0) return false
        if (originalFirstLine != other.originalFirstLine) return false
        if (postcode != other.postcode) return false
        if (recentId != other.recentId) return false
        if (recentType != other.recentType) return false
        if (secondLine != other.secondLine) return false
        if (source != other.source) return false
        if (subLocality != other.subLocality) return false
        if (thoroughfare != other.thoroughfare) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects get equal hashes;
     * favouriteId is left out of both.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(addressId, administrativeArea, area, businessName, country, feature,
            addressFirstLine, latitude, locality, longitude, originalFirstLine, postcode, recentId, recentType, secondLine, source, subLocality, thoroughfare)
    }
}
