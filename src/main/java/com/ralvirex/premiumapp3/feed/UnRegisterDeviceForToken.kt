/*
 * Removes a device token from notifications: perform sends the token with a fixed app version as
 * the request body and executes a task built for this class, whose payload comes from the
 * UnRegisterDeviceForNotificationsResult field.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.RegisterDeviceResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class UnRegisterDeviceForToken : BaseClass() {
    @SerializedName("UnRegisterDeviceForNotificationsResult")
    private lateinit var payload: RegisterDeviceResult

    /**
     * A warning status also counts as success; stays false while payload is unset.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isStatusSuccessOrWarning


    companion object {
        private const val DEVICE_TOKEN = "deviceToken"
        private const val APP_VERSION = "appVersion"

        fun perform(
            deviceToken: String
        ): Tasks.Deferred {
            val parameters = mutableMapOf<String, Any>(
                DEVICE_TOKEN to deviceToken,
                APP_VERSION to 168502
            )

            return Tasks.Builder()
                .setUrl(AppGlobals.unregisterNotifications)
                .setBody(parameters)
                .build(UnRegisterDeviceForToken::class)
                .execute()
        }
    }
}
