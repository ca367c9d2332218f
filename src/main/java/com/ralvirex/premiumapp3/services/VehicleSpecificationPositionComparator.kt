/*
 * Orders vehicle specifications by ascending position: the result is negative when a's position is
 * lower, zero when equal, and positive when higher.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.services.data.VehicleSpecification

internal object VehicleSpecificationPositionComparator : (VehicleSpecification, VehicleSpecification) -> Int {

    override fun invoke(a: VehicleSpecification, b: VehicleSpecification): Int {
        return a.position.compareTo(b.position)
    }

}
