/*
 * Requests the first page of the user's booking list, 25 entries ordered by date, and publishes
 * the parsed response on the event bus. perform builds a Tasks download that carries both a
 * request body and a separate parameters map holding the login type. It runs the download on the
 * IO dispatcher, then switches to Main and posts the result unless it was cancelled. The parsed
 * object reads the login type back from those parameters, and it reports success only when the
 * payload is set, its content is initialised and its status is successful.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAppBookingListForUserResult
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAppBookingListForUser : BaseClass() {
    @SerializedName("GetAppBookingListForUserResult")
    lateinit var payload: GetAppBookingListForUserResult

    /**
     * Returns whatever perform stored under LOGIN_TYPE, so it is null when perform was given a
     * null login type.
     */
    val loginType: ProfileController.LoginType?
        get() = parameters[LOGIN_TYPE] as ProfileController.LoginType?

    override val isSuccess: Boolean get() = this::payload.isInitialized
            && payload.isContentInitialised()
            && payload.isStatusSuccess

    companion object {
        private const val LOGIN_TYPE = "LOGIN_TYPE"
        private const val PAGE_SIZE = "pageSize"
        private const val ORDER_BY_DATE = "orderByDate"
        private const val PAGE = "page"

        fun perform(loginType: ProfileController.LoginType?): Tasks.Deferred {
            // The page is fixed at 1 and the size at 25, so later entries are never requested by
            // this call.
            val requestBody = mutableMapOf(
                PAGE_SIZE to 25,
                ORDER_BY_DATE to true,
                PAGE to 1
            )

            val parameters = mutableMapOf<String, Any?>(
                LOGIN_TYPE to loginType
            )

            val download = Tasks.Builder()
                .setUrl(AppGlobals.appBookingListForUser)
                .setBody(requestBody)
                .setParameters(parameters)
                .build(GetAppBookingListForUser::class)

            return Tasks.Deferred(
                download,
                CoroutineScope(Dispatchers.IO).async {
                    val bc = download.doInBackground()
                    withContext(Dispatchers.Main) {
                        // A cancelled download is dropped here, so subscribers never receive an
                        // event for it.
                        if (bc.isCancelled) return@withContext
                        Bus.postEvent(bc)
                    }
                }
            )
        }
    }
}
