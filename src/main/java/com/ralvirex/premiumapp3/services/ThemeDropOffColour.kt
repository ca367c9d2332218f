/*
 * Derives the drop-off colour from the settings' arch end colour, adjusted by UiUtility with the
 * destination resource colour as the second argument.
 */
package com.ralvirex.premiumapp3.services

import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.UiUtility

internal object ThemeDropOffColour : () -> Int {

    override fun invoke(): Int {
        val color = ContextCompat.getColor(ApplicationInstance.context, R.color.destination_colour)

        // Null and zero both count as unset, so a stored 0 is replaced by the destination resource
        // colour.
        val themeColour = SettingsController.settings.archEndColour
                                          ?.takeIf { it != 0 }
                                         ?: color

        return UiUtility.improveColourLegibility(themeColour, color)
    }

}
