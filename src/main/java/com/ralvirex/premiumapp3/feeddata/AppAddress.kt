/*
 * Wraps one of three address sources (an autocomplete result, an empty placeholder holding
 * coordinates, or an enhanced address such as a favourite, geocode or flight) and derives display
 * text, coordinates and favourite details from whichever is set. Each constructor sets only one
 * source, and compareWithFavourites can later swap it for a matching favourite. The line getters
 * split either the user's edited text on commas or the Address's lines, so edited text takes
 * priority everywhere except originalFirstLine. Equality and hashing use the four stored address
 * fields but not isGPS.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_UPDATE
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.utils.addressLines
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale
import java.util.Objects

class AppAddress : Serializable {
    @SerializedName("autocompleteAddress") var autocompleteAddress: AutocompleteAddress?
        private set
    @SerializedName("emptyAddress") private var emptyAddress: EmptyAddress? = null
    @SerializedName("enhancedAddress") var enhancedAddress: EnhancedAddress?
        private set
    @SerializedName("editedAddress") var editedAddress: String? = null

    @SerializedName("isGPS")
    var isGPS: Boolean = false

    val isAirport: Boolean
        get() {
            return enhancedAddress?.enhancedPopular?.locationCategory == LocationCategory.AIRPORT || autocompleteAddress?.locationCategory ==
                    LocationCategory.AIRPORT
        }

    val isAutoCompleteAddress: Boolean
        get() {
            return autocompleteAddress != null
        }

    val isEdited: Boolean
        get() {
            return !editedAddress.isNullOrBlank()
        }

    val isEmpty: Boolean
        get() {
            return emptyAddress != null
        }

    val isEmptyFavourite: Boolean
        get() {
            return (enhancedAddress as? FavouriteAddress)?.isEmpty == true
        }

    val isGeocode: Boolean
        get() = enhancedAddress != null && enhancedAddress is GeocodeAddress

    val isRecent: Boolean
        get() = (enhancedAddress as? PopularAddress)?.isRecent == true

    val isSelectedAddress: Boolean
        get() = enhancedAddress is SelectedAddress

    constructor(autocompleteAddress: AutocompleteAddress) : super() {
        this.autocompleteAddress = autocompleteAddress
        this.enhancedAddress = null
    }

    constructor(emptyAddress: EmptyAddress) : super() {
        this.autocompleteAddress = null
        this.emptyAddress = emptyAddress
        this.enhancedAddress = null
    }

    constructor(baseAddress: EnhancedAddress) : super() {
        this.autocompleteAddress = null
        this.enhancedAddress = baseAddress
    }

    /**
     * Non-blank edited text wins: it is split on commas, trimmed, and empty pieces are dropped, so
     * "12 High St, , Leeds" gives ["12 High St", "Leeds"]. Otherwise the Address's lines are used,
     * and a null address yields an empty list.
     */
    private fun getAddressParts(address: Address?, editedLines: String?): List<String> {
        return if (!editedLines.isNullOrBlank()) {
            editedLines.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        } else {
            address?.addressLines ?: mutableListOf()
        }
    }

    /**
     * The enhanced address is checked before the autocomplete one, and any non-null result makes
     * isFavourite true.
     */
    private val favourite: Favourite?
        get() = enhancedAddress?.favourite ?: autocompleteAddress?.favourite

    /**
     * Looks for a favourite at the same coordinates, skipping the search when this address is at
     * the null island. On a match this address becomes that favourite, the other two sources are
     * cleared and a booking update event fires. Nothing changes when favourites is null or nothing
     * matches.
     */
    fun compareWithFavourites() {
        AddressController.favourites?.let { addresses ->
            addresses.find {
                !latLng.isNullIsland() && it.latLng.isSame(latLng)
            }?.let {
                enhancedAddress = it
                emptyAddress = null
                autocompleteAddress = null
                EVENT_BOOKING_UPDATE()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as AppAddress

        return emptyAddress == other.emptyAddress &&
                autocompleteAddress == other.autocompleteAddress &&
                enhancedAddress == other.enhancedAddress &&
                editedAddress == other.editedAddress
    }

    /**
     * Autocomplete wins over enhanced, which wins over empty. For an empty address, a new Address
     * in the default locale is built on each call, carrying only its latitude and longitude.
     */
    val address: Address?
        get() = when {
            autocompleteAddress != null -> autocompleteAddress?.address
            enhancedAddress != null -> enhancedAddress?.address
            emptyAddress != null -> Address(Locale.getDefault()).apply {
                latitude = emptyAddress!!.latitude
                longitude = emptyAddress!!.longitude
            }
            else -> null
        }

    val displayAddress: String
        get() {
            return when {
                isFavourite -> favourite?.name ?: ""
                else -> displayFullAddress
            }
        }

    /**
     * The trailing comma is added only when more parts follow, so ["12 High St", "Leeds"] gives
     * "12 High St," while a single part is returned unchanged.
     */
    val displayFirstLine: String
        get() {
            val parts = getAddressParts(address, editedAddress)
            return when {
                parts.size == 1 -> parts[0]
                parts.isEmpty() -> ""
                else -> "${parts[0]},"
            }
        }

    val displayFirstLineNoComma: String
        get() {
            val parts = getAddressParts(address, editedAddress)
            return when {
                parts.isEmpty() -> ""
                else -> parts[0]
            }
        }

    /**
     * Edited text is returned verbatim, without the trimming or empty-part removal that
     * getAddressParts applies; otherwise the address lines are joined with ", ".
     */
    val displayFullAddress: String
        get() {
            return if (!editedAddress.isNullOrBlank())
                editedAddress!!
            else
                getAddressParts(address, editedAddress).joinToString(", ")
        }

    /**
     * Everything after the first part, joined with ", ": ["12 High St", "Leeds", "LS1"] gives
     * "Leeds, LS1", and a single part gives an empty string.
     */
    val displaySecondLine: String
        get() {
            val parts = getAddressParts(address, editedAddress)
            return if (parts.size > 1) parts.drop(1).joinToString(", ") else ""
        }

    val favouriteCategory: FavouriteAddress.Category?
        get() {
            return favourite?.takeIf { isFavourite }?.category
        }

    val favouriteId: Long?
        get() {
            return favourite?.takeIf { isFavourite }?.favouriteId
        }

    val favouriteName: String?
        get() {
            return favourite?.takeIf { isFavourite }?.name
        }

    val firstLine: String
        get() {
            val parts = getAddressParts(address, editedAddress)
            return if (parts.isEmpty()) "" else parts[0]
        }

    /**
     * A plain cast: it yields null when enhancedAddress is null and throws ClassCastException for
     * any other non-flight type, so check isFlight first.
     */
    val flightDetails: FlightDetails?
        get() = enhancedAddress as FlightDetails?

    val isFavourite : Boolean
        get() {
            return favourite != null
        }

    val isFlight: Boolean
        get() = enhancedAddress is FlightDetails

    /**
     * Always null while an autocomplete address is held. Otherwise the enhanced address's
     * coordinates are preferred over the empty address's.
     */
    val latLng: LatLng?
        get() = when {
            autocompleteAddress != null -> null
            enhancedAddress != null -> enhancedAddress?.latLng
            else -> emptyAddress?.latLng
        }

    /**
     * Passes null as the edited text so the address's own first line stays available after the
     * user edits it.
     */
    val originalFirstLine: String
        get() {
            val parts = getAddressParts(address, null)
            return if (parts.isEmpty()) "" else parts[0]
        }

    val placeId: String?
        get() = enhancedAddress?.placeId

    val pointOfInterestId: String?
        get() = enhancedAddress?.pointOfInterestId

    val secondLine: String
        get() {
            val parts = getAddressParts(address, editedAddress)
            return if (parts.size > 1) parts.drop(1).joinToString(", ") else ""
        }

    /**
     * True only for an enhanced address that is neither a selected address nor a flight and whose
     * popular data lists at least one meeting point.
     */
    fun hasMeetingPoints(): Boolean {
        return !isSelectedAddress &&
                !isFlight &&
                !enhancedAddress?.enhancedPopular?.meetingPoints.isNullOrEmpty()
    }

    override fun hashCode(): Int {
        return Objects.hash(emptyAddress, autocompleteAddress, enhancedAddress, editedAddress)
    }

    fun setEditedAddressLines(editedAddress: String?) {
        this.editedAddress = editedAddress
    }

}
