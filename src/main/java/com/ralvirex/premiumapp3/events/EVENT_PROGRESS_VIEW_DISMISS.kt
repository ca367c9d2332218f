package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * showLongSuccess asks for the success state to be shown before the view goes.
 */
class EVENT_PROGRESS_VIEW_DISMISS(val showLongSuccess: Boolean = false) {
    init { Bus.postEvent(this) }
}
