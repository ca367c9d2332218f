package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * The saved card needs a 3D Secure check: body is posted to url, cardId is the new card.
 */
class EVENT_SAVE_CREDIT_CARD_3DS(val url: String, val body: String, val cardId: Long) {
    init { Bus.postEvent(this) }
}
