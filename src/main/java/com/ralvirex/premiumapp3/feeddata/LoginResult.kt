/*
 * Gson-mapped login response whose Content holds the session token, booking id, profile and modify
 * token; any key missing from the JSON leaves its field null.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class LoginResult : BaseResult() {
    class Content {
        @SerializedName("Token")
        var token: String? = null

        @SerializedName("BookingId")
        var bookingId: String? = null

        @SerializedName("MyProfile")
        var profile: UserProfile? = null

        @SerializedName("ModifyToken")
        var modifyToken: String? = null
    }

    @SerializedName("Content")
    var content: Content? = null
}
