package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.SettingsController
import java.security.MessageDigest
import java.text.DecimalFormat

/**
 * Formatting of numbers, phone numbers and hashes shared by several screens.
 */
object FormatUtility {
    /**
     * Points and other amounts without currency: grouping and at most two decimals, e.g. 1,250.5.
     */
    val decimalFormat = DecimalFormat("#,##0.##")

    fun formatPoints(points: Double): String = ApplicationInstance.context.getString(
        if (points == 1.0) R.string.reward_any_pt else R.string.reward_any_pts,
        decimalFormat.format(points)
    )

    /**
     * The number as stored on the profile: the dial code of the country followed by the national
     * number without its trunk zero, e.g. ("GB id", "07700 900123") gives "+447700900123". A
     * missing dial code or number leaves that part empty.
     */
    fun createInternationalPhoneNumber(countryId: String?, phoneNumber: String?): String {
        val dialCode = countryId?.let { SettingsController.getDialCodeFromCountryID(it) }.orEmpty()
        val national = phoneNumber?.filter { it.isDigit() }?.trimStart('0').orEmpty()
        return dialCode + national
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, as the server stores password hashes.
     */
    fun getMD5String(text: String?): String? {
        if (text == null) return null
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
