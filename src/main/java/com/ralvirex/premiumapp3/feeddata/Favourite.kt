/*
 * Serializable, Gson-mapped record of a saved favourite's category, id and title, with a display
 * name that replaces the title with localized text for Home and Work.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Favourite : Serializable {

    @SerializedName("FavouriteCategoryType")
    var category: FavouriteAddress.Category? = null

    @SerializedName("FavouriteId")
    var favouriteId: Long? = null

    @SerializedName("Title")
    var title: String? = null

    /**
     * Looks the Home or Work string up again on each read. Custom and a null category both fall
     * back to title, which may be null.
     */
    val name: String?
        get() = when (category) {
            FavouriteAddress.Category.Home -> ApplicationInstance.context.getString(R.string.favourite_home)
            FavouriteAddress.Category.Work -> ApplicationInstance.context.getString(R.string.favourite_work)
            else -> title
        }
}
