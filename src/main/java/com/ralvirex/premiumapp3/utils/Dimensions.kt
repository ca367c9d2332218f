package com.ralvirex.premiumapp3.utils

/**
 * Density-independent pixels to whole screen pixels.
 */
fun getDpToPx(dp: Int): Int = Math.round(UiUtility.getDPToPixels(dp))
