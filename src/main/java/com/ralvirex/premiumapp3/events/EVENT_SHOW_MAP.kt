/*
 * Toggles map visibility, optionally with markers and animation, and is posted on Bus when
 * constructed.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SHOW_MAP (
        val isShow: Boolean,
        val isShowMarkers: Boolean = false,
        val isAnimate: Boolean = true) {
    init {
        Bus.postEvent(this)
    }
}
