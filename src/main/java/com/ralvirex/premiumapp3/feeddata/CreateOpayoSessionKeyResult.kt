package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class CreateOpayoSessionKeyResult : BaseResult() {
    class Content {
        @SerializedName("MerchantSessionKey")
        var merchantSessionKey: String? = null
    }

    @SerializedName("Content")
    var content: Content? = null
}
