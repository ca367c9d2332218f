/*
 * Sends a password login, either by user name or by phone number with a country id, and reads the
 * reply into a Login whose payload Gson fills from the "LoginV2Result" key. The LoginCheck
 * overrides and extra properties all read that one payload, and each yields false or null when it
 * is missing. perform builds the request body, runs the task on the IO dispatcher, and then
 * delivers the result on the main thread unless it was cancelled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class Login : BaseClass(), LoginCheck {

    /**
     * Needs both a non-null content and a success status; a success status with no content still
     * counts as failure.
     */
    override val isSuccess: Boolean get() = payload?.content != null && payload?.isStatusSuccess ?: false
    /**
     * Driven only by the presence of an update URL, not by status, so a reply carrying info.url
     * "x" reports out of date even when the login succeeded.
     */
    override fun isVersionOutOfDate(): Boolean = !updateUrl().isNullOrEmpty()
    override fun profile(): UserProfile? = payload?.content?.profile
    override fun token(): String? = payload?.content?.token
    override fun updateUrl(): String? = payload?.info?.url

    @SerializedName("LoginV2Result") var payload : LoginResult? = null

    /**
     * A null payload or info compares null with the literal and gives false.
     */
    val incorrectCredentials : Boolean
        get() = payload?.info?.code == "error001"

    val modifyToken : String?
        get() = payload?.content?.modifyToken

    companion object {

        private const val USERNAME = "userName"
        private const val PHONE = "PhoneNumber"
        private const val COUNTRY_ID = "CountryID"
        private const val PASSWORD = "password"
        private const val FOR_MODIFY = "ForModify" // To obtain modify token as part of this login
        private const val RETRIEVE_SYSTEM_TERMS_AND_CONDITIONS = "retrieveSystemTermsAndConditions"

        fun perform(
            email : String? = null,
            phone : String? = null,
            countryId : String? = null,
            password : String,
            forModify : Boolean = false,
            responseHandler : ((Login) -> Unit)?
        ) : Tasks.Deferred {

            // The mixed String? and Boolean values make this a map of String to Any?, and null
            // identifiers stay in it as null entries. The terms flag is always sent as true.
            val body = mutableMapOf(
                USERNAME to email,
                PHONE to phone,
                COUNTRY_ID to countryId,
                PASSWORD to password,
                FOR_MODIFY to forModify,
                RETRIEVE_SYSTEM_TERMS_AND_CONDITIONS to true
            )

            val task =
                Tasks.Builder()
                    .setUrl(AppGlobals.login)
                    .setBody(body)
                    .build( Login::class)
            // The async coroutine starts at once, and the caller gets the task and its job
            // together.
            return Tasks.Deferred(
                task = task,
                job = CoroutineScope(Dispatchers.IO).async {
                    val bc = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // Checked only after the background call returns, so a cancel during the
                        // request suppresses both handler and bus delivery.
                        if (bc.isCancelled) return@withContext
                        // without a handler the result goes out on the event bus
                        if (responseHandler != null) {
                            responseHandler(bc as Login)
                        } else {
                            Bus.postEvent(bc)
                        }
                    }
                }
            )
        }
    }
}
