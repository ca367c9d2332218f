package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_DELETE_FAVOURITE_RESPONSE(val isSuccess: Boolean) {
    init { Bus.postEvent(this) }
}
