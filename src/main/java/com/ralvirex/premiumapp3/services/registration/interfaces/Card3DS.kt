package com.ralvirex.premiumapp3.services.registration.interfaces

/**
 * Class to hold the data required to complete 3D secure registration confirmation.
 */
data class Card3DS(
	val cardId: Long,
	val url: String,
	val body: String,
)
