/*
 * Holds one vehicle-and-driver record as Gson maps it from JSON, with each property bound to the
 * key in its SerializedName, and derives display and map values from those raw fields. The nested
 * Rating enum turns the feed's star names into numeric scores. The derived getters compute a fresh
 * value from the current fields on every call and cache nothing, so later writes to the fields
 * show up at once.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VehicleDetails: Serializable {
    /**
     * Gson matches each constant by its SerializedName text, and each carries its numeric score in
     * half-star steps from 0.5 to 5.0; NotRated maps to a null score so it cannot be mistaken for
     * a real value.
     */
    enum class Rating(val rating: Double?) {
        @SerializedName("NotRated")
        NotRated(null),
        @SerializedName("HalfAStar")
        HalfAStar(0.5),
        @SerializedName("OneStar")
        OneStar(1.0),
        @SerializedName("OneAndAHalfStar")
        OneAndAHalfStar(1.5),
        @SerializedName("TwoStar")
        TwoStar(2.0),
        @SerializedName("TwoAndAHalfStar")
        TwoAndAHalfStar(2.5),
        @SerializedName("ThreeStar")
        ThreeStar(3.0),
        @SerializedName("ThreeAndAHalfStar")
        ThreeAndAHalfStar(3.5),
        @SerializedName("FourStar")
        FourStar(4.0),
        @SerializedName("FourAndAHalfStar")
        FourAndAHalfStar(4.5),
        @SerializedName("FiveStar")
        FiveStar(5.0)
    }

    @SerializedName("AuthorizationReference") var authorizationReference: String? = null
    @SerializedName("BookingId") var bookingId: Long? = null
    @SerializedName("BookingReference") var bookingReference: String? = null
    @SerializedName("CabExchangeVendorId") var cabExchangeVendorId: String? = null
    @SerializedName("CarDetailsId") var carDetailsId: Long? = null
    @SerializedName("DriverBadgeId") var badgeId: String? = null
    @SerializedName("DriverCallSign") var driverCallSign: String? = null
    @SerializedName("DriverForename") var driverForename: String? = null
    @SerializedName("DriverSurname") var driverSurname: String? = null
    @SerializedName("DriverTelephoneNumber") var driverTelephoneNumber: String? = null
    @SerializedName("DriverRating") var rating: Rating? = null
    @SerializedName("EtaSeconds") var etaSeconds: Long? = null
    @SerializedName("LocationDateTime") var locationDateTime: String? = null
    /**
     * The coordinates are non-null and start at 0.0, so a record whose JSON lacks them reads as
     * latitude 0, longitude 0 rather than as missing.
     */
    @SerializedName("LocationLatitude") var locationLatitude: Double = 0.0
    @SerializedName("LocationLongitude") var locationLongitude: Double = 0.0
    @SerializedName("FollowOnDropOffLatitude") var followOnDropOffLatitude: Double = 0.0
    @SerializedName("FollowOnDropOffLongitude") var followOnDropOffLongitude: Double = 0.0
    @SerializedName("Distance") var distance: Float? = null
    @SerializedName("Heading") var vehicleHeading: Float? = null
    @SerializedName("ImageEncoded") var imageEncoded: String? = null
    @SerializedName("ImageFormat") var imageFormat: String? = null
    @SerializedName("ImageHeight") var imageHeight: Int? = null
    @SerializedName("ImageWidth") var imageWidth: Int? = null
    @SerializedName("TaxiLicenceNumber") var taxiLicenseNumber: String? = null
    @SerializedName("VehicleCallSign") var vehicleCallSign: String? = null
    @SerializedName("VehicleColour") var vehicleColour: String? = null
    @SerializedName("VehicleMake") var vehicleMake: String? = null
    @SerializedName("VehicleModel") var vehicleModel: String? = null
    @SerializedName("VehicleRegistrationNumber") var vehicleRegistrationNumber: String? = null

    /**
     * Missing parts become empty strings and the trim removes the joining space, so forename "Ann"
     * with a null surname gives "Ann", and both null gives "".
     */
    val driverName: String get() {
        return ((driverForename ?: "") + " " + (driverSurname ?: "")).trim()
    }

    /**
     * Built from the follow-on drop-off coordinates; if they are absent this is the 0.0, 0.0
     * default.
     */
    fun getFobLatLong(): LatLng {
        return LatLng(followOnDropOffLatitude, followOnDropOffLongitude)
    }

    val vehicleLatLng: LatLng
        get() = LatLng(locationLatitude, locationLongitude)

    /**
     * Returns null both when no rating was set and when the rating is NotRated.
     */
    fun getRatingValue(): Double? {
        return rating?.rating
    }
}
