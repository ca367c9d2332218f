package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * A bare position with no address text yet. The coordinates are kept as numbers so the address
 * stays serializable.
 */
data class EmptyAddress(val latitude: Double, val longitude: Double) : Serializable {
    constructor(latLng: LatLng) : this(latLng.latitude, latLng.longitude)

    val latLng: LatLng
        get() = LatLng(latitude, longitude)
}
