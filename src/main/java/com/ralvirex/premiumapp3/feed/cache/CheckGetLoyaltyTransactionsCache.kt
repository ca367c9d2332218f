/*
 * Caches loyalty transaction responses through the BaseCheckCache hooks, fed both by the EventBus
 * subscriber and by the handler that doCall wraps. Entries match when the requests' own isSame
 * agrees. copy returns a new successful, cache-flagged response that reuses the stored payload
 * under the new request, and getTimeout gives the constant TIMEOUT for every entry.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetLoyaltyTransactions
import com.ralvirex.premiumapp3.services.data.GetLoyaltyTransactionsRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckGetLoyaltyTransactionsCache : BaseCheckCache<GetLoyaltyTransactionsRequest, GetLoyaltyTransactions>() {
    private const val TIMEOUT = 300000

    @Subscribe
    fun handle(response: GetLoyaltyTransactions) {
        addToCache(response)
    }

    override fun copy(
        response: GetLoyaltyTransactions?,
        request: GetLoyaltyTransactionsRequest,
    ): GetLoyaltyTransactions? {
        // A null stored response gives null instead of a copy.
        if (response == null) return null
        val newResp = GetLoyaltyTransactions()
        newResp.state = Tasks.State.SUCCESS
        newResp.isFromCache = true
        // Stored under the lowercase key "request", as in the vehicle specification cache.
        newResp.parameters["request"] = request
        newResp.payload = response.payload
        return newResp
    }

    /**
     * Returns 300000 whatever the entry and request are, unlike the other two caches, which return
     * null.
     */
    override fun getTimeout(one: GetLoyaltyTransactions, two: GetLoyaltyTransactionsRequest): Int {
        return TIMEOUT
    }

    override fun doCall(
        request: GetLoyaltyTransactionsRequest,
        responseHandler: ((GetLoyaltyTransactions) -> Unit)?,
    ): Tasks.Deferred {
        // Results are added to the cache here only when a handler is supplied. Without one, the
        // call relies on the EventBus subscriber.
        return if (responseHandler != null)
            GetLoyaltyTransactions.perform(request) {
                addToCache(it)
                responseHandler(it)
            }
        else
            GetLoyaltyTransactions.perform(request, null)
    }

    /**
     * Each overload reduces to the request-to-request comparison, which defers to the request's
     * isSame.
     */
    override fun isSame(one: GetLoyaltyTransactions, two: GetLoyaltyTransactionsRequest): Boolean {
        return isSame(one.request, two)
    }

    override fun isSame(one: GetLoyaltyTransactions, two: GetLoyaltyTransactions): Boolean {
        return isSame(one.request, two.request)
    }

    override fun isSame(one: GetLoyaltyTransactionsRequest, two: GetLoyaltyTransactionsRequest): Boolean {
        return one.isSame(two)
    }
}
