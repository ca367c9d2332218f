/*
 * Gson model of a place-details lookup that exposes its nested geometry and structured formatting
 * through the EnhancedAddress overrides. The coordinates, latLng and address all read
 * mGeometry.mLocation, so they throw if geometry was never set; isGeometryInitialized lets callers
 * check first. Identity for equals and hashCode rests on mId alone.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

class DetailsAddress : EnhancedAddress() {

    /**
     * These nested classes mirror the JSON path geometry.location.lat/lng.
     */
    class GooglePlaceLookupGeometry : Serializable {
        @SerializedName("location")
        lateinit var mLocation: GooglePlaceLookupLocation
    }

    class GooglePlaceLookupLocation : Serializable {
        @SerializedName("lat")
        var latitude: Double = 0.toDouble()
        @SerializedName("lng")
        var longitude: Double = 0.toDouble()
    }

    @SerializedName("geometry")
    lateinit var mGeometry: GooglePlaceLookupGeometry

    @SerializedName("id")
    private var mId: String? = null

    @SerializedName("place_id")
    override var placeId: String? = null

    @SerializedName("Favourite")
    override var favourite: Favourite? = null

    @SerializedName("enhanced_popular")
    override var enhancedPopular: EnhancedPopular? = null

    @SerializedName("structured_formatting")
    lateinit var mStructuredFormat: AutocompleteAddress.AutocompleteStructuredFormat


    /**
     * Builds a new LatLng on each read and throws UninitializedPropertyAccessException if
     * mGeometry is unset.
     */
    override val latLng: LatLng get() = LatLng(mGeometry.mLocation.latitude,
        mGeometry.mLocation.longitude)

    override val address: Address get() = with(Address(Locale.getDefault())) {
        setAddressLine(0, mStructuredFormat.mMainText)
        setAddressLine(1, mStructuredFormat.mSecondaryText)
        latitude = mGeometry.mLocation.latitude
        longitude = mGeometry.mLocation.longitude
        return this
    }

    override val latitude: Double get() = mGeometry.mLocation.latitude

    override val longitude: Double get() = mGeometry.mLocation.longitude

    override val pointOfInterestId: String?
        get() = enhancedPopular?.pointOfInterestId

    /**
     * Only mId counts, so two DetailsAddress objects with null ids compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DetailsAddress

        if (mId != other.mId) return false

        return true
    }

    override fun hashCode(): Int {
        return mId?.hashCode() ?: 0
    }

    /**
     * Uses the lateinit isInitialized check, so it does not throw.
     */
    fun isGeometryInitialized(): Boolean {
        return ::mGeometry.isInitialized
    }
}
