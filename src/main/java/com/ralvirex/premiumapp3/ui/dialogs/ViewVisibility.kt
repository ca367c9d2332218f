package com.ralvirex.premiumapp3.ui.dialogs

import android.view.View

/**
 * Shorthands the dialogs use to show a view or take it out of the layout.
 */
internal fun View.visible() {
    visibility = View.VISIBLE
}

internal fun View.gone() {
    visibility = View.GONE
}
