package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the name of the account the identifier and password belong to.
 */
class ValidateAccountResult : BaseResult() {
    @SerializedName("Content")
    var accountName: String? = null
}
