package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetPayPalOAuthTokenResult : BaseResult() {
    /**
     * A PayPal access token, valid for expiry seconds after it was issued.
     */
    class Token {
        @SerializedName("AccessToken")
        var accessToken: String = ""

        @SerializedName("Expiry")
        var expiry: Long = 0

        /**
         * When the token stops being valid, in epoch milliseconds; set by setExpiration.
         */
        @Transient
        var expirationTime: Long = 0

        fun setExpiration() {
            expirationTime = System.currentTimeMillis() + expiry * 1000
        }
    }

    @SerializedName("Content")
    lateinit var content: Token

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
