/*
 * Sends a device token and a fixed integer app version to the notification-registration URL
 * through a Tasks request whose response is parsed into this class. Success comes from the nested
 * registration result.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.RegisterDeviceResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class RegisterDeviceForToken : BaseClass() {
    @SerializedName(value = "RegisterDeviceForNotificationsResult")
    private var payload: RegisterDeviceResult? = null

    companion object {
        private const val DEVICE_TOKEN = "deviceToken"
        private const val APP_VERSION = "appVersion"

        fun perform(deviceToken: String): Tasks.Deferred {
            val map = mutableMapOf<String, Any>()
            map[DEVICE_TOKEN] = deviceToken
            map[APP_VERSION] = 168502

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.registerNotifications)
                    .setBody(map)
                    .build(RegisterDeviceForToken::class)

            return download.execute()
        }
    }

    /**
     * Reads false when the response lacked the RegisterDeviceForNotificationsResult field, because
     * payload then stays null and never reaches isSuccessfulRegister.
     */
    override val isSuccess: Boolean get() = (payload)?.let { result -> result.isSuccessfulRegister() } ?: false
}
