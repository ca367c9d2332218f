/*
 * Reverse-geocode request carrying a point, an optional booking stage and a GPS flag.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.isSame
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * the request data for reverse geocode
 */
data class GetReverseGeocodeRequest(
    val latLng: LatLng,
    val stageType: BookingContent.StageType?,
    val isGPS: Boolean
): Serializable{
    /**
     * Only the points are compared, with tolerance argument 50, so requests that differ in
     * stageType or isGPS still count as the same.
     */
    fun isSame(p: GetReverseGeocodeRequest?): Boolean{
        return p != null && latLng.isSame(p.latLng, 50)
    }
}
