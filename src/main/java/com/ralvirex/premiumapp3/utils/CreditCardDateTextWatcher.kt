package com.ralvirex.premiumapp3.utils

import android.text.Editable
import android.widget.EditText

/**
 * Changes the credit card input field to month/year format.
 * Handles automatic formatting, cursor position, and date validation.
 */
/**
 * Initializes a [CreditCardDateTextWatcher].
 *
 * @param editText: Type [EditText]. The EditText instance whose text is being watched and updated.
 * @param onAfterTextChanged A callback function that receives the current text after it has changed.
 */
class CreditCardDateTextWatcher(
    private val editText: EditText,
    private val onAfterTextChanged: (String) -> Unit,
) : TextWatcher() {

    /**
     * Indicates if the changing of the text can be done securely.
     */
    private var safeEdit: Boolean = true

    /**
     * Indicates the cursor starting position.
     */
    private var start = 0

    /**
     * Indicates the cursor ending position.
     */
    private var end = 0

    /**
     * Holds the text before the change.
     */
    private var prevText: String? = null

    private var position = 0

    /**
     * This method is triggered after text is changed.
     */
    override fun afterTextChanged(s: Editable) {
        // The callback receives the raw text before any reformatting, so it can see unformatted
        // input.
        onAfterTextChanged(s.toString())
        // setText below re-enters this method; safeEdit stops the nested call from formatting
        // again.
        if (safeEdit) {
            val currText: String = s.toString()
            val newText = validateMonthYear(currText, prevText)
            if (newText != currText) {
                // disabling event will prevent infinite looping
                safeEdit = false
                position = getNewPosition(currText, newText, prevText, position)
                editText.setText(newText)
                // Checking if the character is deleted or new character is added.
                if (prevText == newText) {
                    editText.setSelection(start, end)
                } else {
                    editText.setSelection(position)
                }
                // enabling event
                safeEdit = true
            }
        }
    }

    /**
     * This method is triggered before text is changed.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (safeEdit) {
            this.prevText = s.toString()
            this.start = start
            this.end = start + count
            // Cursor after the edit: start of the change plus the inserted length, e.g. typing one
            // char at 2 gives 3.
            this.position = start + after
        }
    }

    private fun getNewPosition(currText: String, newText: String, prevText: String?, position: Int): Int {
        var position = position
        // When the user deletes the separator, the cursor moves left one if it sat at or after it.
        if (!currText.contains(MONTH_YEAR_SEPARATOR)) {
            // Throws if beforeTextChanged has not run, so prevText must be set first.
            prevText!!
            if (prevText.contains(MONTH_YEAR_SEPARATOR) && position >= prevText.indexOf(
                    MONTH_YEAR_SEPARATOR,
                    0,
                    false
                )
            ) {
                position--
            }
        }

        // adds position when "/" is added
        if (newText.contains(MONTH_YEAR_SEPARATOR) && !currText.contains(
                MONTH_YEAR_SEPARATOR
            )
        ) {
            if (position >= newText.indexOf(MONTH_YEAR_SEPARATOR, 0, false)) {
                position++
            }
        }

        // adds position when "/" is automatically added.
        if (newText.contains(MONTH_YEAR_SEPARATOR)) {
            // Keeps the cursor from resting directly before the separator, e.g. position 2 in
            // "12/3" becomes 3.
            if (position == newText.indexOf(MONTH_YEAR_SEPARATOR, 0, false)) {
                position++
            }
        }
        // Clamps to 0..newText.length so setSelection never gets an out-of-range index.
        if (position > newText.length) {
            position = newText.length
        }
        return if (position >= 0) position else 0
    }

    private fun validateMonthYear(currText: String, prevText: String?): String {
        prevText!!

        val txtMonthYear = StringBuilder()
        for (char in prevText) {
            if (char.isDigit()) {
                txtMonthYear.append(char)
            }
        }
        val prevTextDigits = txtMonthYear.toString()

        txtMonthYear.clear()
        for (char in currText) {
            if (char.isDigit()) {
                txtMonthYear.append(char)
            }
        }
        var newText = txtMonthYear.toString()

        if (prevText != currText) {
            // Same digits with different text means only the separator was deleted; a digit is
            // removed instead.
            if (prevTextDigits == newText) {
                if (newText.isNotEmpty()
                    && 1 < newText.substring(0, 1).toInt()
                ) {
                    // A single month digit above 1 stands alone, so that digit is the one dropped.
                    newText = newText.substring(1)
                } else if (newText.length > 1
                    && 12 < newText.substring(0, 2).toInt()
                ) {
                    newText = newText.substring(1)
                } else if (newText.length > 2) {
                    // Removes the second month digit, e.g. digits "1225" become "125".
                    val m = newText.substring(0, 1)
                    val y = newText.substring(2)
                    newText = "$m$y"
                } else if (newText.length > 1) {
                    newText = newText.substring(0, 1)
                }
            }
        }
        val length = newText.length
        // A first digit above 1 must be a one-digit month, e.g. "34" becomes "3/4".
        if (length > 1 && 1 < newText.substring(0, 1).toInt()) {
            if (newText.substring(1).length > 2) {
                // More than two year digits are refused by returning the previous text unchanged.
                return prevText
            }
            return "${newText.substring(0, 1)}/${newText.substring(1)}"
        } else if (length > 0 && 1 < newText.substring(0, 1).toInt()) {
            return "${newText.substring(0, 1)}/"
        } else if (length > 1 && 12 < newText.substring(0, 2).toInt()) {
            if (newText.substring(1).length > 2) {
                return prevText
            }
            return "${newText.substring(0, 1)}/${newText.substring(1)}"
        } else if (length > 2) {
            // Month plus up to two year digits, e.g. "1225" becomes "12/25"; more is refused.
            if (newText.substring(2).length <= 2) {
                return "${newText.substring(0, 2)}/${newText.substring(2)}"
            }
            return prevText
        } else if (length > 1) {
            // Two valid month digits get the separator appended, e.g. "11" becomes "11/".
            return "${newText.substring(0, 2)}/"
        }
        return newText
    }

    companion object {
        private const val MONTH_YEAR_SEPARATOR: String = "/"
    }
}
