/*
 * Sends a password change to the save-profile address, with the hashed password, the clear
 * password and a modify token in the request body. The request runs on the IO dispatcher. The
 * parsed ChangePassword is then handed to responseHandler on the main thread unless it was
 * cancelled. Unlike a Bus post, only the caller's callback receives the result.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ChangePasswordResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ChangePassword : BaseClass() {

    @SerializedName("SaveProfileResult")
    lateinit var payload: ChangePasswordResult

    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.content && payload.isStatusSuccess

    companion object {
        private const val PASSWORD_HASH = "password"
        private const val CLEAR_PASSWORD = "clearPassword"
        private const val MODIFY_TOKEN = "modifyToken"

        fun perform(
            hashPassword: String,
            clearPassword: String,
            modifyToken: String,
            responseHandler: (ChangePassword) -> Unit
        ): Tasks.Deferred {
            val body = mutableMapOf(
                PASSWORD_HASH to hashPassword,
                CLEAR_PASSWORD to clearPassword,
                MODIFY_TOKEN to modifyToken
            )

            val download = Tasks.Builder()
                .setUrl(AppGlobals.saveProfile)
                .setBody(body)
                .build(ChangePassword::class)

            val deferred = CoroutineScope(Dispatchers.IO).async {//Global function that launches a coroutine
                val bc = download.doInBackground()//run async
                withContext(Dispatchers.Main) {//We need to bring BaseClass back on main thread and Post Event from it
                    if (!bc.isCancelled)
                        // The cast relies on doInBackground returning an instance of the class
                        // given to build.
                        responseHandler(bc as ChangePassword)
                }
            }
            return Tasks.Deferred(download, deferred)
        }
    }
}
