/*
 * Sends a profile-deletion request carrying a modify token and a reason, and models the server's
 * reply. perform builds a download task from a two-entry body and runs it on the IO dispatcher. It
 * then switches to the main thread and hands the parsed DeleteProfile to the caller's handler,
 * unless the task was cancelled. The reply's DeleteMyProfileResult lands in payload. Every status
 * getter checks first that payload was set, so a missing result reads as false instead of
 * throwing.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.DeleteMyProfileResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DeleteProfile : BaseClass() {

    companion object {
        private const val MODIFY_TOKEN = "modifyToken"
        private const val REASON = "reason"
        private const val ERROR_ACTIVE_BOOKING = "error250"
        private const val ERROR_SHOW_INFO = "error101"

        fun perform(
            modifyToken: String,
            reason: String,
            responseHandler: (DeleteProfile) -> Unit
        ): Tasks.Deferred {
            val body = mutableMapOf<String, Any?>()
            body[MODIFY_TOKEN] = modifyToken
            body[REASON] = reason

            val download =
                Tasks.Builder().setUrl(AppGlobals.deleteProfile).setBody(body).build(DeleteProfile::class)

           return Tasks.Deferred(download,
            CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled task delivers nothing, so no handler runs for a request the
                    // caller abandoned.
                    if (bc.isCancelled) return@withContext
                    if (responseHandler != null) responseHandler(bc as DeleteProfile)
                    else Bus.postEvent(bc)
                }
            })
        }
    }

    @SerializedName(value = "DeleteMyProfileResult")
    lateinit var payload: DeleteMyProfileResult


    private fun isPayloadInitialised(): Boolean = this::payload.isInitialized
    override val isSuccess: Boolean get() = isPayloadInitialised() && payload.isStatusSuccessOrWarning

    /**
     * Is true only when info carries the active-booking code; a null info or any other code gives
     * false.
     */
    fun getHasActiveBooking(): Boolean = isPayloadInitialised() && payload.info?.code == ERROR_ACTIVE_BOOKING
    fun getShowErrorFromServer(): Boolean = isPayloadInitialised() && payload.info?.code == ERROR_SHOW_INFO
}
