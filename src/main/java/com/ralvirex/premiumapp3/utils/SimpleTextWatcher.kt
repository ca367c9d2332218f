package com.ralvirex.premiumapp3.utils

import android.text.Editable

/**
 * Hands the text to [onAfterTextChanged] after every change.
 */
open class SimpleTextWatcher(private val onAfterTextChanged: (String) -> Unit) : TextWatcher() {
    override fun afterTextChanged(s: Editable) {
        onAfterTextChanged(s.toString())
    }
}
