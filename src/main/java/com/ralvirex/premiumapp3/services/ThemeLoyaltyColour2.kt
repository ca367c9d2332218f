/*
 * Yields the second loyalty colour from settings, or the loyaltyColour2 resource colour when
 * unset, after a single-argument legibility adjustment by UiUtility.
 */
package com.ralvirex.premiumapp3.services

import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.UiUtility

internal object ThemeLoyaltyColour2 : () -> Int {

    override fun invoke(): Int {
        val color = ContextCompat.getColor(ApplicationInstance.context, R.color.loyaltyColour2)

        // A stored 0 is treated like null and replaced by the resource colour.
        val themeColour = SettingsController.settings.loyaltyColour2
                                          ?.takeIf { it != 0 }
                                         ?: color

        return UiUtility.improveColourLegibility(themeColour)
    }

}
