package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.feeddata.PayPalLink

/**
 * Class to hold the data needed to verify a 3D secure transaction.
 */
data class PayPal3DS(
	val statusLink: PayPalLink,
	val confirmLink: PayPalLink,
	val expiryDate: String,
	val loadUrl: String,
)
