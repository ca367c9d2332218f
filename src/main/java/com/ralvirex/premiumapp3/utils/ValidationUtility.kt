package com.ralvirex.premiumapp3.utils

import android.util.Patterns
import android.widget.EditText

object ValidationUtility {

    /**
     * Null and blank input give false without running the pattern.
     */
    fun isValidEmail(target : CharSequence?): Boolean {
        return if (target == null || target.isBlank()) {
             false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    fun isTelephoneNumber(phone: CharSequence?): Boolean {
        return if (phone == null || phone.isBlank()) {
            false
        } else {
            // Patterns.PHONE is permissive; it accepts digits with common separators rather than
            // checking a specific numbering plan.
            Patterns.PHONE.matcher(phone).matches()
        }
    }
}

/**
 * Represents whether the specified string contains a numeric character.
 */
fun CharSequence?.containsDigits(): Boolean {
    // A null receiver skips the scan and falls through to false, so null never counts as
    // containing digits.
    this?.let {
        for (character in this) {
            if (character.isDigit()) {
                return true
            }
        }
    }
    return false
}

/**
 * Represents whether EditText is empty.
 */
fun EditText.isEmpty(): Boolean = length() == 0

/**
 * Represents whether EditText is not empty.
 */
fun EditText.isNotEmpty(): Boolean = length() > 0

/**
 * Represents whether the property contains the specified flag.
 *
 * @param flag The flag to test.
 */
fun Int?.isFlagSet(flag: Int) = (this ?: 0) and flag == flag
