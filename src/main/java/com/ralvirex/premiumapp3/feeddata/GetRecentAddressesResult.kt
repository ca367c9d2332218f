package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The user's recent addresses.
 */
class GetRecentAddressesResult : BaseResult() {
    @SerializedName("Content")
    var content: List<PopularAddress?>? = null
}
