package com.ralvirex.premiumapp3.utils

import android.text.Editable
import android.widget.EditText

/**
 * Watches the security code: the handler gets the code and answers how many digits the card's
 * code has; anything longer is cut off.
 */
class CreditCardCvvTextWatcher(
    private val editText: EditText,
    private val onAfterTextChanged: (String) -> Int,
) : TextWatcher() {
    override fun afterTextChanged(s: Editable) {
        val length = onAfterTextChanged(s.toString())
        if (length > 0 && s.length > length) {
            s.delete(length, s.length)
            editText.setSelection(s.length)
        }
    }
}
