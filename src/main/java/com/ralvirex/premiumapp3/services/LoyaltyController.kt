package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_LOYALTY_RESPONSE
import com.ralvirex.premiumapp3.feed.GetLoyaltyTransactions
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feed.cache.CheckGetLoyaltyTransactionsCache
import com.ralvirex.premiumapp3.services.data.GetLoyaltyTransactionsRequest
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/**
 * The user's reward points: the pages of the transaction history with the current balance, and
 * whether the booking being made can be paid with them.
 */
object LoyaltyController {
    private var loyaltySearch: Tasks.Deferred? = null

    /**
     * The balance from the latest history page; 0 until one arrived.
     */
    var balance = 0.0
        private set

    init {
        Bus.registerSubscriber(this)
    }

    fun getLoyaltyCardTransactions(page: Int = 0) {
        CheckGetLoyaltyTransactionsCache.perform(GetLoyaltyTransactionsRequest(page)) { onTransactions(it) }
    }

    private fun onTransactions(response: GetLoyaltyTransactions) {
        if (response.state == Tasks.State.SUCCESS) {
            response.payload.loyaltyRewardScheme?.balance?.let { balance = it }
            EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS(response.payload)
        } else {
            EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR()
        }
    }

    /**
     * Asks for the quote of the current booking paid with reward points.
     */
    fun checkLoyalty() {
        loyaltySearch?.cancel()
        loyaltySearch = SearchBestOffer.perform(
            SearchBestOfferRequest(SearchBestOffer.SearchType.Loyalty, useLoyalty = true)
        )
    }

    /**
     * Points can be used when the quote with them succeeds and offers loyalty.
     */
    @Subscribe
    fun handle(response: SearchBestOffer) {
        if (!response.isLoyalty) return
        when (response.state) {
            Tasks.State.SUCCESS -> EVENT_SEARCH_LOYALTY_RESPONSE(
                response.payload?.let { !it.isError && it.hasLoyalty } == true
            )
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> EVENT_SEARCH_LOYALTY_RESPONSE(false)
            else -> {}
        }
    }

    /**
     * After a booking or a logout the history is fetched again next time.
     */
    fun clear() {
        loyaltySearch?.cancel()
        loyaltySearch = null
        balance = 0.0
        CheckGetLoyaltyTransactionsCache.clear()
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) = clear()
}
