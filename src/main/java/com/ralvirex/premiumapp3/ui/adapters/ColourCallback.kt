package com.ralvirex.premiumapp3.ui.adapters

import com.airbnb.lottie.value.LottieValueCallback

/**
 * Gives a Lottie layer one fixed colour on every frame.
 */
class ColourCallback(colour: Int) : LottieValueCallback<Int>(colour)
