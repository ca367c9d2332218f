package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * An address known with its position, as the geocoder, place lookup, favourites or recents give
 * it. Each kind reads these values from its own fields.
 */
abstract class EnhancedAddress : Serializable {
    abstract val latitude: Double

    abstract val longitude: Double

    abstract val latLng: LatLng?

    abstract val address: Address?

    abstract val placeId: String?

    abstract val pointOfInterestId: String?

    abstract val favourite: Favourite?

    abstract val enhancedPopular: EnhancedPopular?
}
