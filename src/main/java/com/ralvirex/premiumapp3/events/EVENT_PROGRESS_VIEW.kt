/*
 * Asks for the progress view to be shown or dismissed, with an optional success flag and messages;
 * constructing it posts it on Bus at once.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_PROGRESS_VIEW (
        val progressViewStatus: Status,
        val isSuccess: Boolean = false,
        val messages: List<CharSequence>? = null,
        val subMessage: CharSequence? = null,
        val dismissMessage: CharSequence? = null) {

    init {
        Bus.postEvent(this)
    }

    enum class Status {
        PROGRESS_WAITING_SHOW,
        PROGRESS_WAITING_DISMISS
    }
}
