/*
 * Returns SettingsController's loyaltyColour2 value unchanged, with no fallback or legibility
 * step.
 */
package com.ralvirex.premiumapp3.services

internal object ThemeLoyaltyColour : () -> Int {

    override fun invoke(): Int {
        return SettingsController.loyaltyColour2
    }

}
