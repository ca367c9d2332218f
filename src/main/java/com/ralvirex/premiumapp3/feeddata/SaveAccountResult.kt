package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the wallet id of the saved account, 0 when nothing was saved.
 */
class SaveAccountResult : BaseResult() {
    @SerializedName("Content")
    var paymentMethodId: Long = 0
}
