/*
 * Describes how a user logs in, with the login type and optional email or phone fields; Gson names
 * give each property's JSON key.
 */
package com.ralvirex.premiumapp3.services

import com.google.gson.annotations.SerializedName

data class LoginDetails(
    @SerializedName("LoginType") val type: ProfileController.LoginType,
    @SerializedName("email") var email: String? = null,
    @SerializedName("countryId") var countryId: String? = null,
    @SerializedName("phoneNumber") var phoneNumber: String? = null,
    @SerializedName("phoneNumberNoDialCode") var phoneNumberNoDialCode: String? = null
)
