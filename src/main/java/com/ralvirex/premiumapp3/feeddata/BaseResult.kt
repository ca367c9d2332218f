/*
 * Shared envelope for server responses. Gson fills an Info block holding a status and a message
 * list, and the result exposes flags that read either the status or the first message's code. Each
 * check returns false when Info, status or message is missing, so an empty response reports no
 * state at all. Subclasses add their own content and may override isStatusSuccessOrWarning.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseResult : Serializable {

    // The "Info" field contains the "Status" and "Messages" values
    @SerializedName(value = "Info", alternate = ["info"])
    var info: Info? = null

    /**
     * Compares only the first message's code, so a matching code in any later message is ignored.
     */
    val captchaInvalid: Boolean
        get() = info?.code == "error110"

    val tokensInvalid: Boolean
        get() = info?.code == "401"

    val isStatusError: Boolean
        get() = info?.isStatusError() ?: false

    val isStatusOK: Boolean
        get() = info?.isStatusOK() ?: false

    val isStatusSuccess: Boolean
        get() = info?.isStatusSuccess() ?: false

    /**
     * Open so that a subclass can change which statuses count as acceptable. By default only
     * SUCCESS or WARNING count, and OK does not.
     */
    open val isStatusSuccessOrWarning: Boolean
        get() = isStatusSuccess || isStatusWarning

    val isStatusWarning: Boolean
        get() = info?.isStatusWarning() ?: false

    val isTooManyAttempts: Boolean
        get() = info?.code == "error104"

    class Info {

        @SerializedName(value = "Messages", alternate = ["messages"])
        var messages: List<Message>? = null

        @SerializedName(value = "Status", alternate = ["status"])
        var status: Status? = null

        val code: String?
            get() = message?.code

        val details: String?
            get() = message?.details

        /**
         * Every derived property here reads from this first message, so an empty or absent list
         * makes all of them null.
         */
        val message: Message?
            get() = messages?.firstOrNull()

        val summary: String?
            get() = message?.summary

        val url: String?
            get() = message?.url

        fun isStatusError(): Boolean = status?.isERROR() ?: false

        fun isStatusOK(): Boolean = status?.isOK() ?: false

        fun isStatusSuccess(): Boolean = status?.isSUCCESS() ?: false

        fun isStatusWarning(): Boolean = status?.isWARNING() ?: false
    }

    class Message {
        @SerializedName(value = "Code", alternate = ["code"])
        var code: String? = null

        @SerializedName(value = "Details", alternate = ["details"])
        var details: String? = null

        @SerializedName(value = "Summary", alternate = ["summary"])
        var summary: String? = null

        @SerializedName(value = "Url", alternate = ["url"])
        var url: String? = null
    }

    enum class Status {

        @SerializedName(value = "SUCCESS", alternate = [])
        SUCCESS,

        @SerializedName(value = "WARNING", alternate = [])
        WARNING,

        @SerializedName(value = "ERROR", alternate = [])
        ERROR,

        /**
         * Both "OK" and "Ok" are accepted. Any other spelling of a status, for example lowercase
         * "success", matches no constant and leaves status null.
         */
        @SerializedName(value = "OK", alternate = ["Ok"])
        OK;

        fun isERROR(): Boolean = this == ERROR

        fun isOK(): Boolean = this == OK

        fun isSUCCESS(): Boolean = this == SUCCESS

        fun isWARNING(): Boolean = this == WARNING
    }
}
