package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetAddressByQueryResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: ArrayList<PopularAddress>

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
