package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Hides the toast that is showing, animated when areAnyActive is true.
 */
class EVENT_UI_HIDE_TOAST(areAnyActive: Boolean) {
    val isWithAnimation: Boolean = areAnyActive

    init { Bus.postEvent(this) }
}
