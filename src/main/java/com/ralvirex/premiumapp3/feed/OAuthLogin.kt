/*
 * Exchanges an identity-provider token for an app login, posting the provider type id, the token
 * and a ForModify flag. Gson fills payload from the "OAuthLoginResult" key. The derived properties
 * sort the reply into outcomes: success needs a success status and a profile, while a warning
 * status with one of two codes marks either no account or an account awaiting verification. Unlike
 * Login, a response handler is required and nothing is posted to a bus.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.OAuthLoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class OAuthLogin : BaseClass(), LoginCheck {

    /**
     * Reads as (status success, or false when null) and a non-null profile, so a success status
     * without a profile is a failure.
     */
    override val isSuccess: Boolean get() = payload?.isStatusSuccess ?: false && payload?.content?.profile != null
    override fun profile(): UserProfile? = payload?.content?.profile
    override fun token(): String? = payload?.content?.token

    @SerializedName("OAuthLoginResult") var payload : OAuthLoginResult? = null

    val modifyToken : String?
        get() = payload?.content?.modifyToken

    /**
     * Only possible when noAccount holds; a missing nameRequired flag counts as false.
     */
    val nameRequire : Boolean
        get() = noAccount && payload?.content?.nameRequired ?: false

    /**
     * Both a warning status and the NO_ACCOUNT code are needed; the same code under another status
     * gives false.
     */
    val noAccount : Boolean
        get() = payload?.isStatusWarning ?: false && payload?.info?.code == NO_ACCOUNT

    val oAuthToken : String?
        get() = payload?.content?.oAuthToken

    /**
     * Since the code can match only one constant, this and noAccount are never true together.
     */
    val verificationNeeded : Boolean
        get() = payload?.isStatusWarning ?: false && payload?.info?.code == EXITS_BUT_UNVERIFIED

    companion object {

        private const val TYPE = "AuthProvider"
        private const val TOKEN = "IdToken"

        // To obtain modify token as part of this login
        private const val FOR_MODIFY = "ForModify"

        private const val NO_ACCOUNT = "warning103"

        // exists but unverified
        private const val EXITS_BUT_UNVERIFIED = "warning102"

        fun perform(
            idToken: String,
            type: OAuthController.OAuthTypes,
            forModify: Boolean = false,
            responseHandler: ((OAuthLogin) -> Unit)
        ) : Tasks.Deferred {

            val body = mutableMapOf(
                TYPE to type.typeId,
                TOKEN to idToken,
                FOR_MODIFY to forModify
            )

            val task =
                Tasks.Builder()
                    .setUrl(AppGlobals.oauthLogin)
                    .setBody(body)
                    .build( OAuthLogin::class)
            return Tasks.Deferred(
                task = task,
                job = CoroutineScope(Dispatchers.IO).async {
                    val bc = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // A cancel that lands while the request runs drops the result, so the
                        // handler is never called.
                        if (bc.isCancelled) return@withContext
                        responseHandler(bc as OAuthLogin)
                    }
                }
            )
        }
    }
}
