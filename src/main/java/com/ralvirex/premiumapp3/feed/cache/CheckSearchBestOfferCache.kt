/*
 * Caches best-offer search responses by request, with error payloads expiring sooner than others.
 * As in the sibling caches, results enter through EventBus posts to handle and through the doCall
 * wrapper. copy turns a cached response into a hit for the caller's request, and every isSame
 * overload ends at SearchBestOfferRequest.isSame.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckSearchBestOfferCache :
    BaseCheckCache<SearchBestOfferRequest, SearchBestOffer>() {
    /**
     * LONG_TIMEOUT is 60,000 (1000 × 60) and SHORT_TIMEOUT is 15,000 (1000 × 15), a fourfold gap.
     */
    private const val LONG_TIMEOUT = 1000 * 60
    private const val SHORT_TIMEOUT = 1000 * 15
    @Subscribe
    fun handle(response: SearchBestOffer) {
        addToCache(response)
    }

    // Error results expire sooner so the search is retried
    override fun getTimeout(one: SearchBestOffer, two: SearchBestOfferRequest): Int {
        // A null payload counts as a non-error and gets LONG_TIMEOUT; only a non-null payload with
        // isError set gets SHORT_TIMEOUT. For example, an error payload yields 15,000 and every
        // other case yields 60,000.
        val payload = one.payload
        return if (payload != null && payload.isError) SHORT_TIMEOUT else LONG_TIMEOUT
    }

    override fun doCall(
        request: SearchBestOfferRequest,
        responseHandler: ((SearchBestOffer) -> Unit)?
    ): Tasks.Deferred {
        // The wrapper passes every result to addToCache, errors included. How long an entry is
        // kept is then left to the base cache and getTimeout.
        return if (responseHandler != null) SearchBestOffer.perform(
            request, { result: SearchBestOffer ->
                addToCache(
                    result
                )
                responseHandler(result)
            }) else SearchBestOffer.perform(request, null)
    }

    override fun copy(
        response: SearchBestOffer?,
        request: SearchBestOfferRequest
    ): SearchBestOffer? {
        // Null stays null. Otherwise the copy keeps the cached payload, so its state is SUCCESS
        // even when that payload has isError set.
        return if (response == null) null else SearchBestOffer().apply {
            state = Tasks.State.SUCCESS
            isFromCache = true
            parameters["SearchBestOfferRequest"] = request
            payload = response.payload
        }
    }

    override fun isSame(one: SearchBestOffer, two: SearchBestOffer): Boolean {
        return isSame(one.request, two.request)
    }

    override fun isSame(one: SearchBestOffer, two: SearchBestOfferRequest): Boolean {
        return isSame(one.request, two)
    }

    override fun isSame(one: SearchBestOfferRequest, two: SearchBestOfferRequest): Boolean {
        return one.isSame(two)
    }
}
