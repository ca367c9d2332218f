/*
 * Requests a Judo session key from the server and hands the parsed response to a caller-supplied
 * handler on the main thread. perform builds a download task with an empty body and runs it on an
 * IO coroutine. It then switches to Main and calls the handler unless the task was cancelled. The
 * returned Tasks.Deferred pairs the task with that coroutine.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.CreateJudoSessionKeyResult
import com.ralvirex.premiumapp3.feeddata.JudoAuthorization
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CreateJudoSessionKey : BaseClass() {
    @SerializedName(value = "TalroNoCreateSessionKeyResult")
    var payload: CreateJudoSessionKeyResult? = null

    override val isSuccess: Boolean get() {
        // A warning status still counts as success, but only when content is also present, so
        // judoAuthorization is non-null whenever this is true.
        return payload?.isStatusSuccessOrWarning == true && payload?.content != null
    }

    val judoAuthorization: JudoAuthorization?
        get() = payload?.content

    companion object {

        fun perform(responseHandler: (CreateJudoSessionKey) -> Unit): Tasks.Deferred {
            val download =  Tasks.Builder()
                .setUrl(AppGlobals.createJudoSessionKey)
                .setBody(mutableMapOf<String, String>())
                .build(CreateJudoSessionKey::class)

            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()

                withContext(Dispatchers.Main) {
                    // After cancellation the handler is never called, so callers get no callback
                    // at all rather than a failed result.
                    if (bc.isCancelled) return@withContext
                    @Suppress("UNCHECKED_CAST")
                    responseHandler(bc as CreateJudoSessionKey)
                }
            })
        }
    }

}
