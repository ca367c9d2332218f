/*
 * Holds the server's 3-D Secure data and turns it into a page URL plus a UTF-8 POST body. If a
 * challenge URL and a payload are both present, the payload is posted to the challenge URL.
 * Otherwise a form body is built from PaReq and AcsUrl with backslashes stripped, and it is posted
 * to the post page URL.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.nio.charset.StandardCharsets

class ThreeDSecureResult : Serializable {
    @SerializedName(value = "AcsUrl")
    var acsUrl: String? = null

    @SerializedName(value = "ChallengeUrl")
    var challengeUrl: String? = null

    @SerializedName(value = "PaReq")
    var paReq: String? = null

    @SerializedName(value = "Payload")
    var payload: String? = null

    @SerializedName(value = "ThreeDSecurePostPge")
    var threeDSecurePostPage: String? = null

    val threeDPageData: ThreeDSecurePage
        get() {
            // The challenge branch needs both values, so a payload without a challenge URL falls
            // through to the PaReq form.
            if (challengeUrl != null && payload != null) {
                val post = payload!!.toByteArray(StandardCharsets.UTF_8)
                return ThreeDSecurePage(challengeUrl!!, post)
            } else {
                // Removes backslashes, then encodes spaces as "%2b", the URL form of "+". For
                // example, ab\/c d becomes ab/c%2bd. No other characters are encoded.
                val pareq = paReq?.replace("\\", "")
                val mdpairs = pareq?.replace(" ", "%2b")
                val acs = acsUrl?.replace("\\", "")

                val body =
                    "PaReq=" + mdpairs + "&AcsUrl=" + acs
                val post =
                    body.toByteArray(StandardCharsets.UTF_8)
                // An empty URL is used when no post page was supplied.
                return ThreeDSecurePage(threeDSecurePostPage?.replace("\\", "") ?: "", post)
            }
        }

    /**
     * The generated equals compares data by array reference, not by array contents.
     */
    data class ThreeDSecurePage(val url: String, val data: ByteArray? = null)
}
