/*
 * Travel-programs request keyed by pickup date; isSame accepts pickup times under 60000 ms apart
 * in either direction, so 10:00:00 and 10:00:59 match.
 */
package com.ralvirex.premiumapp3.services.data

import java.io.Serializable
import java.util.Calendar
import kotlin.math.abs

data class GetTravelProgramsRequest(
    val pickUpDate: Calendar
): Serializable{
    fun isSame(p: GetTravelProgramsRequest?): Boolean{
        return p != null && abs(pickUpDate.timeInMillis - p.pickUpDate.timeInMillis) < 60000
    }
}
