package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is true when the device was registered for notifications.
 */
class RegisterDeviceResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean = false

    fun isSuccessfulRegister(): Boolean = isStatusSuccessOrWarning && content
}
