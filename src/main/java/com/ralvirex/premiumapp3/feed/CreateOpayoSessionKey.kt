/*
 * Requests an Opayo merchant session key and publishes the parsed response on the event bus
 * instead of through a callback. perform stores the card details in the task's parameters, so
 * whoever receives the event can read them back through cardDetails alongside the new key. The
 * request runs on an IO coroutine, and the event is posted on Main.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.CreateOpayoSessionKeyResult
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CreateOpayoSessionKey : BaseClass() {
    @SerializedName(value = "SagePayCreateSessionKeyResult")
    var payload: CreateOpayoSessionKeyResult? = null

    val sessionKey: String?
        get() = payload?.content?.merchantSessionKey

    override val isSuccess: Boolean get() {
        // Success needs both a success-or-warning status and a non-null merchant session key;
        // content alone is not enough.
        return payload?.isStatusSuccessOrWarning == true && sessionKey != null
    }

    val cardDetails: FullOpayoCreditCardData
        get() = parameters[CARD_DETAILS] as FullOpayoCreditCardData

    companion object {
        private const val CARD_DETAILS = "CARD_DETAILS"

        /*
    When complete, eventbus will post the resulting class object
     */
        fun perform(cardDetails: FullOpayoCreditCardData):Tasks.Deferred {
            val params:MutableMap<String,Any> = mutableMapOf(Pair(CARD_DETAILS, cardDetails))

            val download = Tasks.Builder()
                .setUrl(AppGlobals.createOpayoSessionKey)
                .setBody(mutableMapOf<String, String>())
                .setParameters(params)
                .build(CreateOpayoSessionKey::class)

            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()

                withContext(Dispatchers.Main) {
                    // A cancelled task posts nothing, so subscribers see no event for it.
                    if (bc.isCancelled) return@withContext
                    Bus.postEvent(bc)
                }
            })
        }
    }
}
