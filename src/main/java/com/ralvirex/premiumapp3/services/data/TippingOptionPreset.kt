package com.ralvirex.premiumapp3.services.data

/**
 * How the tip choices are offered: as percentages of the fare, or as fixed amounts.
 */
enum class TippingOptionPreset {
    Percentages,
    Amounts
}
