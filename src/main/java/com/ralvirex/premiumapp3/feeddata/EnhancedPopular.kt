/*
 * Gson model of an area's enhanced details: centre, polygon string, radius, category, code and
 * meeting points, each point with its own location. Location turns nullable coordinates into a
 * LatLng or null, and both centreLatLng and MeetingPoint.location_2 reuse it. Equality differs per
 * class: Location needs all four coordinates present, MeetingPoint goes by id only, and
 * EnhancedPopular compares every field except pointOfInterestId.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

class EnhancedPopular : Serializable {

        class Location : Serializable {

            @SerializedName("Latitude")
            var latitude: Double? = null

            @SerializedName("Longitude")
            var longitude: Double? = null

            /**
             * Returns null if either coordinate is missing; for example, latitude 51.5 with
             * longitude null gives null.
             */
            fun toLatLng(): LatLng? {
                return if (latitude == null || longitude == null) {
                    null
                } else LatLng(latitude!!, longitude!!)

            }

            override fun hashCode(): Int {
                return Objects.hash(latitude, longitude)
            }

            /**
             * If either side lacks a coordinate the result is false, so a Location with missing
             * coordinates equals only itself, through the identity check above.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as Location

                if (other.latitude == null || other.longitude == null || latitude == null || longitude == null) {
                    return false
                }

                if (other.latitude!!.compareTo(latitude!!) != 0) return false
                if (other.longitude!!.compareTo(longitude!!) != 0) return false

                return true
            }
        }

        class MeetingPoint : Serializable {

            @SerializedName("instructions")
            var instructions: String? = null

            @SerializedName("location")
            var location: Location? = null

            @SerializedName("meeting_point_id")
            var meetingPointId: Long? = null

            @SerializedName("name")
            var name: String? = null

            @SerializedName("terminal_id")
            var terminalId: String? = null

            /**
             * Null when location is absent or when either of its coordinates is missing.
             */
            val location_2: LatLng?
                get() = if (location == null) {
                    null
                } else location!!.toLatLng()

            /**
             * Hashes only meetingPointId, to match equals.
             */
            override fun hashCode(): Int {
                return Objects.hash(meetingPointId)
            }

            /**
             * Two meeting points with the same id are equal even if their names or locations
             * differ; two points with null ids are also equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                other as MeetingPoint

                if (meetingPointId != other.meetingPointId) return false

                return true
            }

        }

    @SerializedName("area_centre")
    var centre: Location? = null

    @SerializedName("location_category")
    var locationCategory: LocationCategory? = null

    @SerializedName("location_code")
    var locationCode: String? = null

        @SerializedName("meeting_points")
        var meetingPoints: ArrayList<MeetingPoint>? = null

    @SerializedName("point_of_interest_id")
        var pointOfInterestId: String? = null

        @SerializedName("area_polygon")
        var polygon: String? = null

        /**
         * Stays 0 when the JSON omits area_radius.
         */
        @SerializedName("area_radius")
        var radius: Long = 0

        /**
         * Reads centre once into a local, so the null check and the conversion use the same value.
         */
        val centreLatLng: LatLng?
        get() {
            val centre = centre
            return centre?.toLatLng()
        }

    /**
     * centre and meetingPoints hash through their own hashCode, so the list's hash depends only on
     * the meeting-point ids, in order.
     */
    override fun hashCode(): Int {
        return Objects.hash(polygon, centre, radius, locationCategory, locationCode, meetingPoints)
    }

    /**
     * meetingPoints are compared with ArrayList equality, element by element in order using
     * MeetingPoint.equals; lists with ids [1, 2] and [2, 1] differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EnhancedPopular

        if (radius != other.radius) return false
        if (polygon != other.polygon) return false
        if (centre != other.centre) return false
        if (locationCategory !== other.locationCategory) return false
        if (locationCode != other.locationCode) return false
        if (meetingPoints != other.meetingPoints) return false

        return true
    }


}
