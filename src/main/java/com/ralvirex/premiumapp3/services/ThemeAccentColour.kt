/*
 * Picks an accent colour by testing the settings' secondary, primary and tertiary colours, in that
 * order, for legibility against white, and falls back to the blue message resource colour.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.UiUtility

internal object ThemeAccentColour : () -> Int {

    override fun invoke(): Int {
        // The order sets priority: when both secondary and primary pass, secondary is returned and
        // the later colours are not tested.
        if (UiUtility.isColourLegible(Color.WHITE, SettingsController.settings.secondaryColour as Int))
            return SettingsController.settings.secondaryColour as Int

        if (UiUtility.isColourLegible(Color.WHITE, SettingsController.settings.primaryColour as Int))
            return SettingsController.settings.primaryColour as Int

        if (UiUtility.isColourLegible(Color.WHITE, SettingsController.settings.tertiaryColour as Int))
            return SettingsController.settings.tertiaryColour as Int

        return ContextCompat.getColor(ApplicationInstance.context, R.color.blue_message)
    }

}
