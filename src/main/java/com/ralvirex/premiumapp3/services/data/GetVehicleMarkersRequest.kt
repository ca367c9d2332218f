/*
 * Vehicle-marker request for a pickup point and radius; isSame requires equal vehicle
 * specifications, radii differing by under 1000 and points passing the utils isSame check with
 * tolerance argument 300.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.utils.isSame
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import kotlin.math.abs

data class GetVehicleMarkersRequest(
    val pickupLat: Double,
    val pickupLng: Double,
    val radius: Int
): Serializable{
    val latLng: LatLng
        get() = LatLng(pickupLat, pickupLng)
    /**
     * This value is read from BookingController when the object is constructed and is not a
     * constructor parameter, so data-class equals and hashCode ignore it, and copy reads the
     * controller's value at copy time.
     */
    val vehicleSpecification = BookingController.vehicleSpecification

    fun isSame(p: GetVehicleMarkersRequest?): Boolean{
        return p != null && vehicleSpecification == p.vehicleSpecification &&
                abs(radius - p.radius) < 1000 && latLng.isSame(p.latLng, 300)
    }
}
