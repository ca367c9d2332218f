/*
 * Sends a new password with a forgot-password token as a PUT request and hands the parsed response
 * to a handler supplied by the caller. The request runs on the IO dispatcher, and only the handler
 * call is switched to the main thread. The response also implements LoginCheck, exposing the
 * profile and token from its payload content.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.UpdatePasswordResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UpdatePassword : BaseClass(), LoginCheck {

    @SerializedName("UpdatePasswordResult")
    var payload: UpdatePasswordResult? = null

    /**
     * Both content and a success status are required, so a success status without content still
     * counts as failure.
     */
    override val isSuccess: Boolean get() = (payload?.content != null) && payload?.isStatusSuccess == true

    override fun profile(): UserProfile? = payload?.content?.profile

    override fun token(): String? = payload?.content?.token

    companion object {

        private const val PASSWORD = "Password"
        private const val FPT_TOKEN = "ForgotPasswordToken"

        /**
         * fmpToken is sent under the ForgotPasswordToken key, and the handler is never called when
         * the task is cancelled.
         */
        fun perform(
            password: String,
            fmpToken: String,
            responseHandler: (UpdatePassword) -> Unit,
        ): Tasks.Deferred {
            val body = mutableMapOf(
                PASSWORD to password,
                FPT_TOKEN to fmpToken,
            )

            val task = Tasks.Builder()
                .setMethod(Tasks.Method.PUT)
                .setUrl(AppGlobals.updatePassword)
                .setBody(body)
                .build(UpdatePassword::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()

                withContext(Dispatchers.Main) {
                    if (result.isCancelled) return@withContext

                    // The task was built for UpdatePassword, so the result is handed over as is.
                    @Suppress("UNCHECKED_CAST")
                    (responseHandler as (BaseClass) -> Unit)(result)
                }
            }

            return Tasks.Deferred(task, job)
        }
    }
}
