/*
 * A singleton function object whose every call returns the fixed name "ViaOverlay".
 */
package com.ralvirex.premiumapp3.ui.fragments

object ViaOverlayScreenName : () -> String {
    override fun invoke(): String = "ViaOverlay"
}
