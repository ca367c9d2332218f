package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The user's favourite addresses.
 */
class GetFavouritesResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: List<FavouriteAddress>

    val isContentInitialised: Boolean
        get() = ::content.isInitialized
}
