/*
 * Converts between LatLng and Location so that bearing and distance come from Location, and builds
 * square LatLngBounds around a centre with SphericalUtil. Null points and points near 0,0 count as
 * null island, and two points are compared either by a degree tolerance or by a distance in
 * metres. A ray-casting test decides whether a point lies inside a polygon, and Address lines are
 * split into parts. The JvmName wrappers and the GeoUtility object only delegate to the
 * extensions.
 */
package com.ralvirex.premiumapp3.utils

import android.location.Address
import android.location.Location
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

private const val LATLNG_NAME = "Latlng"

/**
 * Per-coordinate tolerance in degrees for isSame; 0.00001 degrees of latitude is roughly a metre.
 */
private const val SAME_DISTANCE = 0.00001

fun LatLng.toLocation(): Location {
    val location = Location(LATLNG_NAME)
    location.latitude = latitude
    location.longitude = longitude
    return location
}

fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

fun LatLng.bearingTo(lastLocation: LatLng) = toLocation().bearingTo(lastLocation.toLocation())

/**
 * Null when either end is null; otherwise the distance in metres, which Location.distanceBetween
 * writes into the first array slot.
 */
fun LatLng?.distanceTo(lastLocation: LatLng?): Float? {
    return if (lastLocation == null || this == null)
        null
    else {
        val floatArray = floatArrayOf(0f)
        Location.distanceBetween(
            latitude,
            longitude,
            lastLocation.latitude,
            lastLocation.longitude, floatArray
        )
        floatArray[0]
    }
}

/**
 * True for null and for any point strictly within half a degree of 0,0 on both axes, e.g. (0.3,
 * -0.2) is true and (0.5, 0) is false.
 */
fun LatLng?.isNullIsland() = this?.let { latitude > -0.5 && latitude < 0.5 && longitude > -0.5 && longitude < 0.5
} ?: true

fun Location?.isNullIsland() = this == null || latitude > -0.5 && latitude < 0.5 && longitude > -0.5 && longitude < 0.5

fun AppAddress?.isNullIsland() = this?.latLng.isNullIsland()

@JvmName("isNullIslandOf")
fun isNullIsland(latLng: LatLng?) = latLng.isNullIsland()

/**
 * Two nulls match and one null never does; otherwise each coordinate must differ by less than
 * SAME_DISTANCE degrees.
 */
infix fun LatLng?.isSame(location: LatLng?) = this == null && location == null || location != null && this != null && abs(latitude - location.latitude) < SAME_DISTANCE && abs(longitude - location.longitude) < SAME_DISTANCE

infix fun Location?.isSame(location: Location?) = this == null && location == null || location != null && this != null && abs(latitude - location.latitude) < SAME_DISTANCE && abs(longitude - location.longitude) < SAME_DISTANCE

/**
 * Same null rules as the infix form, but the distance in metres must be strictly below distance;
 * the !! holds because both points are non-null here.
 */
fun LatLng?.isSame(lastLocation: LatLng?, distance: Number): Boolean {
    if (this == null && lastLocation == null) return true
    return this != null && lastLocation != null && distanceTo(lastLocation)!! < distance.toFloat()
}

// The same comparisons in call form, isSame(a, b), as most callers write them.
@JvmName("isSameLatLng")
fun isSame(one: LatLng?, two: LatLng?) = one isSame two

@JvmName("isSameLocation")
fun isSame(one: Location?, two: Location?) = one isSame two

@JvmName("isSameWithin")
fun isSame(one: LatLng?, two: LatLng?, distance: Number) = one.isSame(two, distance)

/**
 * Corners sit radius metres from this point at headings 225 and 45, so radius is the distance from
 * the centre to a corner.
 */
fun LatLng.toBoundsFromRadiusToCorner(radius: Number): LatLngBounds {
    val sw = SphericalUtil.computeOffset(this, radius.toDouble(), 225.0)
    val ne = SphericalUtil.computeOffset(this, radius.toDouble(), 45.0)
    return LatLngBounds(sw, ne)
}

fun LatLngBounds.changeRadiusToCorner(radius: Number) = center.toBoundsFromRadiusToCorner(radius)

/**
 * Multiplies the centre-to-side distance by the square root of two to get centre-to-corner, e.g.
 * 100 m becomes about 141.4 m.
 */
fun LatLng.toBoundsFromRadiusToSide(radius: Number): LatLngBounds {
    val cornerSquared = radius.toDouble().pow(2) * 2
    return toBoundsFromRadiusToCorner(sqrt(cornerSquared))
}

/**
 * Half the south-west to north-east diagonal in metres, so moveCentre keeps the bounds' size.
 */
val LatLngBounds.radiusToCorner: Double get() = southwest.distanceTo(northeast)!! / 2.0

fun LatLngBounds.moveCentre(center: LatLng) = center.toBoundsFromRadiusToCorner(radiusToCorner)

// Ray casting point-in-polygon test, handling edges that cross the antimeridian
fun LatLng?.inside(polyLoc: List<LatLng>?): Boolean {
    if (polyLoc == null || polyLoc.size <= 2) return false
    var p2 = polyLoc.last()
    val x: Double = this?.longitude ?: return false
    val y: Double = this.latitude
    var inside = false
    for (p1 in polyLoc) {
        var x1: Double = p2.longitude
        var x2: Double = p1.longitude
        var dx: Double = x2 - x1
        // An edge spanning more than 180 degrees of longitude is treated as crossing the
        // antimeridian, and both ends are shifted by 360 into the point's sign; e.g. an edge from
        // 170 to -170 with the point at 175 becomes 170 to 190, with dx 20.
        if (abs(dx) > 180.0) {
            if (x > 0) {
                while (x1 < 0) {
                    x1 += 360.0
                }
                while (x2 < 0) {
                    x2 += 360.0
                }
            } else {
                while (x1 > 0) {
                    x1 -= 360.0
                }
                while (x2 > 0) {
                    x2 -= 360.0
                }
            }
            dx = x2 - x1
        }
        // The half-open test counts a vertex lying exactly on the point's longitude for only one
        // of its two edges.
        if (x1 <= x && x2 > x || x1 >= x && x2 < x) {
            val grad: Double = (p1.latitude - p2.latitude) / dx
            val intersectAtLat: Double = p2.latitude + (x - x1) * grad
            // The ray runs north from the point, and each crossing above it flips the flag, so an
            // odd count means inside.
            if (intersectAtLat > y) inside = !inside
        }
        p2 = p1
    }

    return inside
}

/**
 * Splits every line at commas, trims the parts and drops blank ones, e.g. "1 High St, Town" gives
 * ["1 High St", "Town"]; with no lines, maxAddressLineIndex is -1 and the list is empty.
 */
val Address.addressLines get() = (0..maxAddressLineIndex).mapNotNull { getAddressLine(it)?.split(",") }
    .flatMap { it }.map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()

/**
 * The same helpers for callers that name the file's object rather than import the extensions.
 */
object GeoUtility {
    fun isNullIsland(latLng: LatLng?) = latLng.isNullIsland()

    /**
     * Indexes of the first digit and of the character after the last digit, e.g. (0, 2) for
     * "12 High Street", so the range can be selected; (0, 0) when the text has no digit.
     */
    fun findFirstAndLastDigit(text: CharSequence): Pair<Int, Int> {
        val first = text.indexOfFirst { it.isDigit() }
        if (first < 0) return Pair(0, 0)
        return Pair(first, text.indexOfLast { it.isDigit() } + 1)
    }
}
