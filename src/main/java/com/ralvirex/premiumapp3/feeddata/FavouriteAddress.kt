/*
 * Gson-mapped saved address that implements EnhancedAddress. It stores raw address text,
 * coordinates, ids and a category code. From these it builds an Android Address, a LatLng and a
 * Favourite snapshot on demand. Equality and hashing cover the stored fields but not placeId.
 * setAddress is the path for copying text and coordinates in from an AppAddress.
 */
package com.ralvirex.premiumapp3.feeddata

import android.location.Address
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.Objects

class FavouriteAddress : EnhancedAddress {

    @SerializedName("AddressId")
    var addressId: String? = null


    @SerializedName("Text")
    var addressText: String? = null

    @SerializedName("FavouriteId")
    var favouriteId: Long? = null

    @SerializedName("Title")
    var title: String? = null

    /**
     * Stays 0.0 when unset, so an address with no coordinates reports (0, 0) through latLng and
     * address.
     */
    @SerializedName("Latitude")
    override var latitude: Double = 0.toDouble()

    @SerializedName("Longitude")
    override var longitude: Double = 0.toDouble()

    @SerializedName("FavouriteCategoryType")
    var favouriteCategoryType: Category? = null

    override val address: Address
        get() {
            if (addressText.isNullOrBlank().not()) {
                val lstAddress = addressText?.split(",", limit = 2)?.toTypedArray() ?: emptyArray()
                if (lstAddress.size > 1) {
                    val addr = Address(Locale.getDefault())
                    addr.setAddressLine(0, lstAddress[0])
                    addr.setAddressLine(1, lstAddress[1])
                    addr.latitude = latitude
                    addr.longitude = longitude
                    return addr
                }
            }
            val addr = Address(Locale.getDefault())
            addr.setAddressLine(0, addressText)
            addr.setAddressLine(1, "")
            addr.latitude = latitude
            addr.longitude = longitude
            return addr
        }

    /**
     * A null category type is read as Custom, so a favourite with no type counts as custom.
     */
    val category: Category
        get() = favouriteCategoryType ?: Category.Custom

    /**
     * Builds a new Favourite on each access, so changes to the returned object never reach this
     * address.
     */
    override val favourite: Favourite
        get() {
            val favourite = Favourite()
            favourite.category = this.category
            favourite.favouriteId = favouriteId
            favourite.title = title
            return favourite
        }

    override val latLng: LatLng
        get() = LatLng(latitude, longitude)

    override var placeId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing runtime classes rejects null and any subclass instance, even one with equal
        // fields.
        if (other?.javaClass != javaClass) {
            return false
        }
        val other = other as FavouriteAddress?
        if (favouriteCategoryType !== other!!.favouriteCategoryType) {
            return false
        }
        if (addressId != other.addressId) {
            return false
        }
        if (favouriteId != other.favouriteId) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (addressText != other.addressText) {
            return false
        }
        if (latitude != other.latitude) {
            return false
        }
        if (longitude != other.longitude) {
            return false
        }
        if (enhancedPopular != other.enhancedPopular) {
            return false
        }
        return true
    }

    val name: String?
        get() = when (favouriteCategoryType) {
            Category.Home -> ApplicationInstance.context.getString(R.string.favourite_home)
            Category.Work -> ApplicationInstance.context.getString(R.string.favourite_work)
            else -> title
        }

    /**
     * Null whenever enhancedPopular is null.
     */
    override val pointOfInterestId: String?
        get() = enhancedPopular?.pointOfInterestId

    @SerializedName("EnhancedPopular")
    override var enhancedPopular: EnhancedPopular? = null

    /**
     * A no-argument constructor lets Gson create instances with the field defaults above applied.
     */
    constructor() {}

    constructor(favouriteCategoryType: Category) : this() {
        this.favouriteCategoryType = favouriteCategoryType
    }

    /**
     * Each category is read from and written to JSON as the string code "0", "1" or "2".
     */
    enum class Category {
        @SerializedName("0")
        Custom,
        @SerializedName("1")
        Home,
        @SerializedName("2")
        Work,
    }

    /**
     * Hashes the same fields that equals compares, leaving placeId out of both.
     */
    override fun hashCode(): Int {
        return Objects.hash(addressId, favouriteId, title, addressText, favouriteCategoryType, latitude, longitude, enhancedPopular)
    }

    val isCustom: Boolean
        get() = category == Category.Custom

    /**
     * Depends only on favouriteId; the text and coordinates are not checked.
     */
    val isEmpty: Boolean
        get() = favouriteId == null

    val isHome: Boolean
        get() = category == Category.Home

    val isWork: Boolean
        get() = category == Category.Work

    /**
     * Only the text and coordinates change. When address.latLng is null, the old coordinates are
     * kept. Ids, title and category are never touched.
     */
    fun setAddress(address: AppAddress) {
        addressText = address.displayFullAddress
        address.latLng?.let {
            longitude = it.longitude
            latitude = it.latitude
        }
    }
}
