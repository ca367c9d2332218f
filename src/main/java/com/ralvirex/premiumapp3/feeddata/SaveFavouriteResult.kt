package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the id of the saved favourite.
 */
class SaveFavouriteResult : BaseResult() {
    @SerializedName("Content")
    var favouriteId: Long? = null
}
