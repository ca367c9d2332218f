/*
 * Holds a link's title, URL and optional image URL; tag is transient, so it is never serialized
 * and gets a fresh random UUID each time.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class ExternalLink(
        @SerializedName("title")
        val title: String = "",

        @SerializedName("url")
        val url: String = "",

        @SerializedName("imageUrl")
        val imageUrl: String? = null,

        @Transient
        val tag: String = UUID.randomUUID().toString()
)
