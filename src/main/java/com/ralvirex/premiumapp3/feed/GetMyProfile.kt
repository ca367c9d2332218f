/*
 * Loads the signed-in user's profile with an auto-login token and posts the result on the event
 * bus. perform sends the token along with a flag asking for system terms and conditions, keeps the
 * token in the task parameters, and runs the request on the IO dispatcher before switching to
 * main. The response fills payload, and the LoginCheck methods read the profile, update URL and
 * success state from it.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetMyProfileResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetMyProfile : BaseClass(), LoginCheck {
    @SerializedName("GetMyProfileResult")
    var payload: GetMyProfileResult? = null

    override fun profile(): UserProfile? {
        return payload?.userProfile
    }

    override fun token(): String {
        // Returns the token that was sent, taken from the parameters rather than the response; the
        // cast throws if that entry is absent.
        return parameters[LOGIN_TOKEN] as String
    }

    override fun updateUrl(): String? {
        return payload?.info?.url
    }

    /**
     * An empty URL counts the same as none, so only a non-empty URL marks the version as out of
     * date.
     */
    override fun isVersionOutOfDate(): Boolean {
        return !updateUrl().isNullOrEmpty()
    }

    override val isSuccess: Boolean get() {
        // A warning status still passes, but both flags must be exactly true; a null payload gives
        // false.
        return payload?.isStatusSuccessOrWarning == true &&
                payload?.isValidProfile == true
    }

    companion object {
        private const val LOGIN_TOKEN = "token"
        private const val RETRIEVE_SYSTEM_TERMS_AND_CONDITIONS =
            "retrieveSystemTermsAndConditions"

        fun perform(autoLoginToken: String): Tasks.Deferred {
            val body: MutableMap<String, Any> = mutableMapOf(
                LOGIN_TOKEN to autoLoginToken,
                RETRIEVE_SYSTEM_TERMS_AND_CONDITIONS to true,
            )

            val parameters: MutableMap<String, Any> = mutableMapOf(
                LOGIN_TOKEN to autoLoginToken
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.getMyProfile)
                .setBody(body)
                .setParameters(parameters)
                .build(GetMyProfile::class)

            return Tasks.Deferred(
                task, CoroutineScope(Dispatchers.IO).async {
                    val bc = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // Cancelled results are not posted, and with no handler option the bus is
                        // the only way out.
                        if (!bc.isCancelled)
                            Bus.postEvent(bc)
                    }
                }
            )
        }
    }
}
