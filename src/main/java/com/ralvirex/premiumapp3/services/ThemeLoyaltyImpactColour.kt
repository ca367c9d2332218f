package com.ralvirex.premiumapp3.services

import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.UiUtility

/**
 * Supplies the loyalty colour for the impact background, falling back to white.
 */
internal object ThemeLoyaltyImpactColour : () -> Int {

    override fun invoke(): Int {
        val loyaltyColour2 = SettingsController.settings.loyaltyColour2
        val impactBackground = ContextCompat.getColor(ApplicationInstance.context, R.color.impact_background)

        // Use the loyalty colour only if it is legible on the impact background, otherwise white.
        if (UiUtility.isColourLegible(loyaltyColour2, impactBackground))
            // Reads loyaltyColour2 from settings again rather than returning the local copy taken
            // above.
            return SettingsController.settings.loyaltyColour2

        return ContextCompat.getColor(ApplicationInstance.context, R.color.white)
    }

}
