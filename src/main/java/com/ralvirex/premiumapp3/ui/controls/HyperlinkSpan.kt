package com.ralvirex.premiumapp3.ui.controls

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link inside a text: drawn underlined in the given colour, and running the given action when
 * tapped (the text view needs a LinkMovementMethod).
 */
class HyperlinkSpan(private val colour: Int, private val onClick: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = colour
        ds.isUnderlineText = true
    }
}
