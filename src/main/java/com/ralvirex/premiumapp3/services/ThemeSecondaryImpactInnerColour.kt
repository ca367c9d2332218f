package com.ralvirex.premiumapp3.services

import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.UiUtility

/**
 * Supplies the secondary colour for the impact inner background, falling back to white.
 */
internal object ThemeSecondaryImpactInnerColour : () -> Int {

    override fun invoke(): Int {
        val secondaryColour = SettingsController.settings.secondaryColour
        val impactInnerBackgroundColor = ContextCompat.getColor(ApplicationInstance.context, R.color.impact_inner_background)

        // Use the secondary colour only if it is legible on the impact inner background, otherwise white.
        if (UiUtility.isColourLegible(secondaryColour, impactInnerBackgroundColor))
            // The cast throws if secondaryColour is not an Int.
            return SettingsController.settings.secondaryColour as Int

        return ContextCompat.getColor(ApplicationInstance.context, R.color.white)
    }

}
