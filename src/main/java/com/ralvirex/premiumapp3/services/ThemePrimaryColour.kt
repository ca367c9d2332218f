/*
 * Returns the settings' primary colour, cast to Int, after UiUtility's legibility adjustment.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.utils.UiUtility

internal object ThemePrimaryColour : () -> Int {

    override fun invoke(): Int {
        return UiUtility.improveColourLegibility(SettingsController.settings.primaryColour as Int)
    }

}
