package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable preference entry. Gson fills it, so any field can be null when its key is missing.
 */
class Preference : Serializable {

    /**
     * The kind of value a preference holds.
     */
    enum class ValueType {
        /**
         * These constant names must match the incoming "ValueType" strings exactly. A value Gson
         * cannot match leaves type null.
         */
        String,

        Boolean,

        Float,

        Int,

        List,

        Object,

        Blob,

        Colour,
    }

    @SerializedName(value = "Stage")
    var stage: Int? = null

    /**
     * The preference name.
     */
    @SerializedName(value = "Name")
    var name: String? = null

    /**
     * The value type of the preference.
     */
    @SerializedName(value = "ValueType")
    var type: ValueType? = null

    /**
     * The value of the preference.
     */
    @SerializedName(value = "Value")
    var value: Any? = null

    /**
     * The MIME content type.
     */
    @SerializedName(value = "MimeType")
    var mimeType: String? = null

    /**
     * The device platforms this setting applies to.
     */
    @SerializedName(value = "Platform")
    var platform: String? = null
}
