/*
 * Holds payment authorization values that Gson maps from camelCase JSON keys, and each field stays
 * null when its key is absent.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class JudoAuthorization {

    @SerializedName("merchantToken")
    var merchantToken: String? = null

    @SerializedName("consumerReference")
    var consumerReference: String? = null

    @SerializedName("merchantSessionKey")
    var merchantSessionKey: String? = null

    @SerializedName("paymentReference")
    var paymentReference: String? = null

}
