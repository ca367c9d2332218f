package com.ralvirex.premiumapp3.utils

import android.text.Editable
import android.view.KeyEvent
import android.widget.TextView

/**
 * Text watcher whose callbacks are all empty, so a subclass overrides only what it needs.
 */
open class TextWatcher : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/**
 * Editor action of a field whose handler only needs the action id.
 */
fun invokeEditorAction(listener: (Int) -> Boolean, view: TextView?, actionId: Int, event: KeyEvent?): Boolean =
    listener(actionId)
