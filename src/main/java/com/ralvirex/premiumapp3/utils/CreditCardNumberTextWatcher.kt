package com.ralvirex.premiumapp3.utils

import android.text.Editable
import android.text.Spanned

/**
 * Changes the credit card input field to numbers grouped by 4's.
 *
 * @param onAfterTextChanged A callback function that receives the current text after it has changed.
 */
class CreditCardNumberTextWatcher(
    private val onAfterTextChanged: (String) -> Unit
) : TextWatcher() {
    /**
     * Adds right padding after every 4th character of the credit card number.
     *
     * @param ccNumber A character sequence of editable text.
     */
    private fun formatCardNumber(ccNumber: Editable) {
        val paddingRightSpans: Array<PaddingRightSpan> = ccNumber.getSpans(
            0,
            ccNumber.length,
            PaddingRightSpan::class.java
        )

        // Old spans are cleared first, so edits do not leave padding on the wrong characters.
        if (paddingRightSpans.isNotEmpty()) {
            for (paddingRightSpan in paddingRightSpans) {
                ccNumber.removeSpan(paddingRightSpan)
            }
        }

        // A span on every 4th character groups the digits, e.g. length 16 puts spans on characters
        // 4, 8 and 12; the last group gets none.
        for (position in IntProgression.fromClosedRange(4, ccNumber.lastIndex, 4)) {
            ccNumber.setSpan(
                PaddingRightSpan(),
                /* inclusive start */position - 1,
                /* exclusive end */position,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * This method is triggered after text is changed.
     */
    override fun afterTextChanged(s: Editable) {
        onAfterTextChanged(s.toString())
        formatCardNumber(s)
    }
}
