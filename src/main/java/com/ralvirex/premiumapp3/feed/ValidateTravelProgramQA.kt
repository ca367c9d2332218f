/*
 * Sends a travel program validation answer to a server endpoint and reports the response as an
 * event. perform puts the program id, question id and answer in the request body, and keeps the
 * question id and answer in a separate parameters map so they can be read back from the result.
 * The request runs on the IO dispatcher. Its event is posted on the Bus from the main thread.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ValidateTravelProgramQAResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ValidateTravelProgramQA : BaseClass() {
    /**
     * The response's JSON field with this name fills payload. If that field is absent, payload
     * stays uninitialized.
     */
    @SerializedName("ValidateTravelProgramQAResult")
    lateinit var payload: ValidateTravelProgramQAResult

    /**
     * The cast throws if parameters lacks this key or holds a non-Long value.
     */
    val questionId: Long
        get() = parameters[QUESTION_ID] as Long

    override val isSuccess: Boolean get() {
        // The isInitialized check comes first, so a missing payload counts as failure instead of
        // throwing.
        return ::payload.isInitialized && payload.isStatusSuccess
    }

    companion object {
        private const val TRAVEL_PROGRAM_ID = "travelProgramId"
        private const val QUESTION_ID = "questionId"
        private const val ANSWER = "answer"

        fun perform(
            travelProgramId: Long, validationQuestionId: Long, answer: String?
        ): Tasks.Deferred {
            val body: MutableMap<String, Any?> = mutableMapOf(
                TRAVEL_PROGRAM_ID to travelProgramId,
                QUESTION_ID to validationQuestionId,
                ANSWER to answer
            )

            //keys for retrieving data
            val parameters = mutableMapOf(QUESTION_ID to validationQuestionId, ANSWER to answer)

            val task =
                Tasks.Builder().setUrl(AppGlobals.validateTravelProgramQA)
                    .setBody(body)
                    .setParameters(parameters)
                    .build(ValidateTravelProgramQA::class)

            // Download on the IO dispatcher, then post the result on the main thread unless cancelled
            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    val event = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        // A cancelled event is dropped, so no listener receives it.
                        if (!event.isCancelled) {
                            Bus.postEvent(event)
                        }
                    }
                }
            )
        }
    }
}
