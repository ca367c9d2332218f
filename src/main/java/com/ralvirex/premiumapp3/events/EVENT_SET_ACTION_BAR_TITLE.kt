/*
 * Describes action bar elevation and which navigation control to show; it is posted on Bus when
 * constructed and is marked Serializable.
 */
package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import java.io.Serializable

class EVENT_SET_ACTION_BAR_TITLE(val elevated: Boolean = true, val mode: NavigationMode = NavigationMode.BACK) : Serializable {
    init {
        Bus.postEvent(this)
    }

    /**
     * Each is* getter compares mode when read, and mode is a non-null value of a four-value enum,
     * so exactly one of the four getters is true for any instance.
     */
    val isBurger: Boolean get() {
        return mode == NavigationMode.BURGER
    }

    val isBack: Boolean get() {
        return mode == NavigationMode.BACK
    }

    val isClose: Boolean get() {
        return mode == NavigationMode.CLOSE
    }

    val isNone: Boolean get() {
        return mode == NavigationMode.NONE
    }

    enum class NavigationMode {
        BURGER, BACK, CLOSE, NONE
    }
}
