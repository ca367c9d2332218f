package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Closes the open message dialogs whose tag is one of tags.
 */
class EVENT_UI_HIDE_MESSAGE_DIALOG(val tags: Array<String>) {
    init { Bus.postEvent(this) }
}
