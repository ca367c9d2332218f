/*
 * Derives the pickup colour from the settings' arch start colour, adjusted by UiUtility with the
 * pickup resource colour as the second argument.
 */
package com.ralvirex.premiumapp3.services

import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.UiUtility

internal object ThemePickupColour : () -> Int {

    override fun invoke(): Int {
        val color = ContextCompat.getColor(ApplicationInstance.context, R.color.pickup_colour)

        // Null and zero both count as unset, so a stored 0 is replaced by the pickup resource
        // colour.
        val themeColour = SettingsController.settings.archStartColour
                                          ?.takeIf { it != 0 }
                                         ?: color

        return UiUtility.improveColourLegibility(themeColour, color)
    }

}
