package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry of PayPal's "links": where to go (href), what for (rel) and with which method.
 */
class PayPalLink : Serializable {
    @SerializedName("href")
    lateinit var url: String

    @SerializedName("rel")
    var rel: String? = null

    @SerializedName("method")
    lateinit var method: Tasks.Method
}
