package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress

/**
 * The favourite being added or changed while the user moves through the favourite screens: its
 * id when it already exists, its category, and the address picked for it.
 */
object EditFavouriteController {
    var favouriteId: Long? = null
        private set
    var category: FavouriteAddress.Category? = null
        private set
    var address: AppAddress? = null

    /**
     * The existing favourite, null for a new one.
     */
    val favourite: FavouriteAddress?
        get() = favouriteId?.let { AddressController.getFavourite(it) }

    fun edit(favouriteId: Long?, category: FavouriteAddress.Category?) {
        this.favouriteId = favouriteId
        this.category = category ?: favourite?.category
        address = null
    }

    fun clear() {
        favouriteId = null
        category = null
        address = null
    }
}
