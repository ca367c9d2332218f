/*
 * Returns UiUtility's background-for-white-text colour, computed from the settings' primary colour
 * cast to Int.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.utils.UiUtility

internal object ThemePrimaryBackgroundForWhiteText : () -> Int {

    override fun invoke(): Int {
        return UiUtility.backgroundForWhiteText(SettingsController.settings.primaryColour as Int)
    }

}
