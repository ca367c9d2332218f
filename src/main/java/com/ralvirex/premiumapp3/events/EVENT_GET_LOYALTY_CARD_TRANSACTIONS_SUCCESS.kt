package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.GetLoyaltyTransactionsResult
import com.ralvirex.premiumapp3.utils.Bus

class EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS(val payload: GetLoyaltyTransactionsResult) {
    init { Bus.postEvent(this) }
}
