package com.ralvirex.premiumapp3.utils

import android.util.Patterns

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
