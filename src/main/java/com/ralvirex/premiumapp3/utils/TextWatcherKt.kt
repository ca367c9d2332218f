/*
 * Adapts text-change callbacks to single lambdas, for a plain EditText and for CardViewEditText's
 * custom text-watcher and editor-action hooks. Only the after-change event reaches the listener;
 * the before and during callbacks are left empty.
 */
package com.ralvirex.premiumapp3.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText

/**
 * Each call adds another watcher rather than replacing one, so calling it twice fires both
 * listeners on every edit.
 */
inline fun EditText.onAfterTextChanged(crossinline listener: (s: CharSequence) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            listener(text)
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

// Only the action id is passed on; the view and key event are ignored
inline fun CardViewEditText.onEditorAction(crossinline listener: (actionId: Int) -> Boolean) =
    setCustomEditorAction { _, actionId, _ -> listener(actionId) }

/**
 * Goes through setCustomTextWatcher with the utils TextWatcher base class instead of
 * addTextChangedListener, and hands the listener the Editable itself.
 */
inline fun CardViewEditText.onAfterTextChanged(crossinline listener: (s: CharSequence) -> Unit) =
    this.setCustomTextWatcher(object : com.ralvirex.premiumapp3.utils.TextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            listener(editable)
        }

        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int, i1: Int, i2: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }
    })
