/*
 * Recent-address lookup request for one point; isSame accepts a non-null request whose point
 * passes the utils isSame check with tolerance argument 300.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.utils.isSame
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

data class GetRecentAddressesForLocationRequest(

    val latLng: LatLng
): Serializable {
    fun isSame(p: GetRecentAddressesForLocationRequest?): Boolean{
        return p != null && latLng.isSame(p.latLng, 300)
    }
}
