package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * The text the progress view shows now.
 */
class EVENT_PROGRESS_TEXT(
        val currentMessage: CharSequence,
        val currentSubMessage: CharSequence?,
        val currentDismissMessage: CharSequence?) {
    init { Bus.postEvent(this) }
}
