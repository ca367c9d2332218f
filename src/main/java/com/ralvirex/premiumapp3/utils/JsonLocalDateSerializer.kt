/*
 * Turns Gson string values in the server's millisecond timestamp format into LocalDate through its
 * epoch-millisecond constructor, and yields null for a missing or unparseable value.
 */
package com.ralvirex.premiumapp3.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class JsonLocalDateSerializer : JsonDeserializer<LocalDate> {
    companion object {
        private const val FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
    }

    /**
     * A new formatter is built on each access, so no SimpleDateFormat instance is shared between
     * parses.
     */
    private val dateFormat get() = SimpleDateFormat(FORMAT, Locale.UK)


    private fun parseServerDate(dateTimeStr: String): Date? {
        return try {
            dateFormat.parse(dateTimeStr)
        } catch (e: Exception) {
            null
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDate? {
        val serverDate: Date? = parseServerDate(json?.asString ?: return null)
        if (serverDate != null) {
            return LocalDate(serverDate.time)
        }
        return null
    }
}
