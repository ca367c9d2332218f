/*
 * A Material BaseTransientBottomBar that shows the no_internet_snack_bar layout and animates its
 * content by scaling it vertically. make is the only way to build one: it inflates the layout,
 * pairs it with a ContentViewCallback, clears the bar's padding and sets the duration.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.ralvirex.premiumapp3.R
import com.google.android.material.snackbar.BaseTransientBottomBar

class NoInternetSnackBar private constructor(
    parent: ViewGroup,
    content: View,
    contentViewCallback: com.google.android.material.snackbar.ContentViewCallback
) : BaseTransientBottomBar<NoInternetSnackBar>(parent, content, contentViewCallback) {

    companion object {
        fun make(parent: ViewGroup, duration: Int): NoInternetSnackBar {
            // Inflated without attaching, since the base bar adds the content to its own view.
            val content = LayoutInflater.from(parent.context).inflate(R.layout.no_internet_snack_bar, parent, false)
            val contentViewCallback = ContentViewCallback(content)
            return NoInternetSnackBar(parent, content, contentViewCallback).apply {
                view.setPadding(0, 0, 0, 0)
                this.duration = duration
            }
        }
    }

    class ContentViewCallback(private val content: View) : com.google.android.material.snackbar.ContentViewCallback {
        /**
         * Content snaps to zero vertical scale, then grows to full after the delay over the
         * duration the bar passes in; the property animator starts on its own.
         */
        override fun animateContentIn(delay: Int, duration: Int) {
            content.scaleY = 0.0f
            ViewCompat.animate(content)
                .scaleY(1.0f)
                .setDuration(duration.toLong())
                .setStartDelay(delay.toLong())
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            // Reverse of the entry: resets to full scale, then shrinks to zero with the given
            // delay and duration.
            content.scaleY = 1.0f
            ViewCompat.animate(content)
                .scaleY(0.0f)
                .setDuration(duration.toLong())
                .setStartDelay(delay.toLong())
        }
    }
}
