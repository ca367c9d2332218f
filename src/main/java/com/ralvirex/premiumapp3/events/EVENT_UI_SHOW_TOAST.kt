/*
 * Builds a toast message from string resource ids or ready strings, resolves its colour resource
 * to a colour int, and posts itself on Bus as soon as it is constructed, so creating an instance
 * is what shows it.
 */
package com.ralvirex.premiumapp3.events

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_UI_SHOW_TOAST {

    companion object {
        const val SHORT = 5000
        const val LONG = 15000
    }

    val title: String
    val message: String
    val color: Int
    val timeout: Int?

    fun hasTimeout(): Boolean {
        return timeout != null
    }

    constructor(
        @StringRes title: Int,
        @StringRes message: Int,
        @ColorRes color: Int = R.color.red,
        timeout: Int? = null
    ) {
        this.title = ApplicationInstance.context.getString(title)
        this.message = ApplicationInstance.context.getString(message)
        this.color = ContextCompat.getColor(ApplicationInstance.context, color)
        this.timeout = timeout
        // Posting last in the constructor means subscribers receive the object with all four
        // fields set; a null timeout makes hasTimeout false.
        Bus.postEvent(this)
    }

    constructor(title: String, message: String, @ColorRes color: Int = R.color.red, timeout: Int? = null) {
        this.title = title
        this.message = message
        this.color = ContextCompat.getColor(ApplicationInstance.context, color)
        this.timeout = timeout
        Bus.postEvent(this)
    }
}
