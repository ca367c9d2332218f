/*
 * Wraps one account id; isSame counts two requests as equal only when the other is non-null and
 * has the same capAccountId.
 */
package com.ralvirex.premiumapp3.services.data

import java.io.Serializable

data class GetCapVehicleSpecificationsRequest(val capAccountId: Long) : Serializable {
    fun isSame(capVehicleSpecsRequest: GetCapVehicleSpecificationsRequest?): Boolean = capVehicleSpecsRequest != null && capAccountId == capVehicleSpecsRequest.capAccountId
}
