package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A preference whose content is a file to download; value is the file's URL and name is the key
 * it is stored under.
 */
class BlobPreference : Serializable {
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Value")
    var value: String? = null
}
