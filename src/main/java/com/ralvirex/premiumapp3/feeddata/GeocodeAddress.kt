/*
 * Models one result of a geocoding response as Gson fills it from JSON, and exposes it through the
 * EnhancedAddress members. Coordinates are read from and written into the nested geometry
 * location, falling back to 0.0 when that part is absent. The formatted address string is split
 * into an Android Address on each access. Results are ranked by a priority taken from their types,
 * and two results are equal exactly when their place ids match.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

class GeocodeAddress : EnhancedAddress() {

    @SerializedName("address_components")
    private var addressComponents: ArrayList<ReverseGeocodeAddressComponent>? = null


    class ReverseGeocodeAddressComponent : Serializable {

        @SerializedName("long_name")
        private var longName: String? = null

        @SerializedName("short_name")
        private var shortName: String? = null

        @SerializedName("types")
        private var types: ArrayList<String>? = null

    }

    @SerializedName("formatted_address")
    private var formattedAddress: String? = null

    @SerializedName("geometry")
    private var geometry: ReverseGeocodeGeometry? = null

    @SerializedName("place_id")
    override val placeId: String? = null

    @SerializedName("types")
    private var types: ArrayList<Types>? = null

    /**
     * Lower priority values mark more specific places: premise and street-level types are 0,
     * points of interest 1, roads 2, wider areas 3 and second-level administrative areas 4.
     */
    enum class Types(val priority: Int) {
        @SerializedName("premise") Premise(0),
        @SerializedName("subpremise") Subpremise(0),
        @SerializedName("street_address") StreetAddress(0),
        @SerializedName("airport") Airport(1),
        @SerializedName("park") Park(1),
        @SerializedName("point_of_interest") PointOfInterest(1),
        @SerializedName("route") Route(2),
        @SerializedName("intersection") Intersection(2),
        @SerializedName("administrative_area_level_1") AdministrativeAreaLevel1(3),
        @SerializedName("administrative_area_level_2") AdministrativeAreaLevel2(4),
        @SerializedName("locality") Locality(3),
        @SerializedName("sublocality") Sublocality(3),
        @SerializedName("neighborhood") Neighborhood(3),
        @SerializedName("plus_code") PlusCode(3),
        @SerializedName("postal_code") PostalCode(3),
        @SerializedName("natural_feature") NaturalFeature(3),
    }

    @SerializedName("Favourite")
    override var favourite: Favourite? = null

    @SerializedName("enhanced_popular")
    override var enhancedPopular: EnhancedPopular? = null

    override val pointOfInterestId: String?
        get() = enhancedPopular?.pointOfInterestId

    // 0 when there are no types, DEFAULT_PRIORITY when none is recognised, else the lowest type priority
    val priority: Int
        get() {
            if (types.isNullOrEmpty()) return 0
            // Gson leaves a type it cannot match to a constant as null, so such entries are
            // dropped; types [Route, Locality] give 2, and a list holding only unknown types gives
            // 5.
            return types.orEmpty().filterNotNull().minByOrNull { it.priority }?.priority ?: DEFAULT_PRIORITY
        }

    /**
     * A missing geometry or location reads as 0.0 rather than failing, so latLng is then (0.0,
     * 0.0).
     */
    override val latitude: Double
        get() = geometry?.location?.latitude ?: 0.0

    override val longitude: Double
        get() = geometry?.location?.longitude ?: 0.0

    /**
     * Writes are silently dropped when geometry or location is null; nothing is created to hold
     * the value.
     */
    private fun setLatitude(value: Double) {
        geometry?.location?.latitude = value
    }

    private fun setLongitude(value: Double) {
        geometry?.location?.longitude = value
    }

    /**
     * Identity is the place id alone, matching hashCode; two results that both lack a place id
     * compare equal.
     */
    override fun equals(other: Any?): Boolean{
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GeocodeAddress
        if (placeId != other.placeId) return false
        return true
    }

    override val latLng: LatLng
        get() = LatLng(latitude, longitude)

    fun setLatLng(value: LatLng) {
        setLatitude(value.latitude)
        setLongitude(value.longitude)
    }

    private fun formatSingleLineAddress(address: Address, addressString: String?) {
        if (addressString == null)
            return

        val commaPos = addressString.indexOf(',')
        if (commaPos > -1) {
            val firstLine = addressString.substring(0, commaPos)
            address.setAddressLine(0, firstLine.trim())
            // add remainder of string as second line without check if any more commas - might have locality and region after first
            address.setAddressLine(1, addressString.substring(commaPos + 1).trim())
        } else
            address.setAddressLine(0, addressString)
    }

    /**
     * Builds a new Address with the device locale on every access, so changes made to the returned
     * object are not kept.
     */
    override val address: Address get() {
        val address = Address(Locale.getDefault())

        // only the single line address returned by the API is used
        formatSingleLineAddress(address, this.formattedAddress)

        address.setLatitude(this.latitude)
        address.setLongitude(this.longitude)

        return address
    }

    override fun hashCode(): Int {
        return placeId?.hashCode() ?: 0
    }

    class ReverseGeocodeGeometry : Serializable {

        @SerializedName("location")
        val location: ReverseGeocodeLatLng? = null

        @SerializedName("location_type")
        private var locationType: String? = null

        @SerializedName("viewport")
        private var viewport: ReverseGeocodeViewport? = null
    }

    class ReverseGeocodeLatLng : Serializable {
        @SerializedName("lat")
        var latitude = 0.0

        @SerializedName("lng")
        var longitude = 0.0
    }

    class ReverseGeocodeViewport : Serializable {

        @SerializedName("northeast")
        private var northeast: ReverseGeocodeLatLng? = null

        @SerializedName("southwest")
        private var southwest: ReverseGeocodeLatLng? = null

    }

    companion object {
        private const val DEFAULT_PRIORITY = 5
    }
}
