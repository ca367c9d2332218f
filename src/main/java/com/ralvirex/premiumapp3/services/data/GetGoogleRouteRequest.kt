/*
 * Parcelable route request with start, end and two optional via points; isSame matches a non-null
 * request only when all four points pairwise pass the utils isSame extension.
 */
package com.ralvirex.premiumapp3.services.data

import android.os.Parcelable
import com.ralvirex.premiumapp3.utils.isSame
import com.google.android.gms.maps.model.LatLng
import kotlinx.parcelize.Parcelize

/**
 * the request data for getting google route
 */
@Parcelize
data class GetGoogleRouteRequest(
    val start: LatLng,
    val via1: LatLng?,
    val via2: LatLng?,
    val end: LatLng
) : Parcelable {
    fun isSame(p: GetGoogleRouteRequest?): Boolean{
        return p != null && start.isSame(p.start) && via1.isSame(p.via1) &&
                via2.isSame(p.via2) && end.isSame(p.end)
    }
}
