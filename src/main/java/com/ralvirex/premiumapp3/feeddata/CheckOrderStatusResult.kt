package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Any answer means the order's status is to be polled next.
 */
class CheckOrderStatusResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean? = null

    fun isContentInitialised(): Boolean = content != null
}
