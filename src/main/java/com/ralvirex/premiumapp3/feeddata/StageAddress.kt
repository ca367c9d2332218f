/*
 * Copies an AppAddress into a flat, string-based form for Gson and Java serialization, tagged with
 * a fixed source. Coordinates are stored as text, and the LatLng is kept only as a transient field
 * for in-memory use. Equality and hashing cover the seven serialized fields but not the LatLng.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Objects

/**
 * All values are read once at construction, so reassigning fields on the AppAddress later does not
 * change this object.
 */
class StageAddress(pickupAddress: AppAddress) : Serializable {
    @SerializedName("Latitude")
    var latitude: String
    @SerializedName("Longitude")
    var longitude: String
    @SerializedName("FirstLine")
    var firstLine: String
    @SerializedName("SecondLine")
    var secondLine: String
    @SerializedName("OriginalFirstLine")
    var originalFirstLine: String
    @SerializedName("FavouriteId")
    var favouriteId: Long?
    @SerializedName("Source")
    var source: String
    /**
     * Marked transient, so Gson and Java serialization both skip it, and it is null after Java
     * deserialization.
     */
    @Transient
    val latLng: LatLng?

    init {
        // With LatLng(51.5, -0.12), latitude becomes "51.5" and longitude "-0.12". With no LatLng,
        // both become empty strings rather than null.
        latitude = pickupAddress.latLng?.latitude?.toString() ?: ""
        longitude = pickupAddress.latLng?.longitude?.toString() ?: ""
        firstLine = pickupAddress.firstLine
        secondLine = pickupAddress.secondLine
        originalFirstLine = pickupAddress.originalFirstLine
        favouriteId = pickupAddress.favouriteId
        // Every instance carries the same constant, whatever AppAddress produced it.
        source = SOURCE
        latLng = pickupAddress.latLng
    }

    /**
     * Ignores latLng, because the latitude and longitude strings are compared instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || StageAddress::class.java != other.javaClass) return false
        val that = other as StageAddress
        return (latitude == that.latitude
                && longitude == that.longitude
                && firstLine == that.firstLine
                && secondLine == that.secondLine
                && originalFirstLine == that.originalFirstLine
                && source == that.source
                && favouriteId == that.favouriteId)
    }

    /**
     * Hashes the same seven fields that equals compares, which keeps equal objects at equal hash
     * codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            latitude,
            longitude,
            firstLine,
            secondLine,
            originalFirstLine,
            source,
            favouriteId
        )
    }

    companion object {
        private const val SOURCE = "GOOGLE_GEOCODE_SOURCE"
    }
}
