package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Map padding in pixels.
 */
class EVENT_UI_UPDATE_MAP_PADDING(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    init { Bus.postEvent(this) }

    fun isSame(other: EVENT_UI_UPDATE_MAP_PADDING): Boolean =
        left == other.left && top == other.top && right == other.right && bottom == other.bottom
}
