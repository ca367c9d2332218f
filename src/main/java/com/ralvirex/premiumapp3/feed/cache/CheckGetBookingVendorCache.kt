/*
 * Fits the generic cache to GetBookingVendor. Responses posted on the bus are stored through
 * handle, and calls go through GetBookingVendor.perform. Equivalence is delegated to the request's
 * isSame. Cache hits are rebuilt as new successful objects.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetBookingVendor
import com.ralvirex.premiumapp3.services.data.GetBookingVendorRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckGetBookingVendorCache : BaseCheckCache<GetBookingVendorRequest, GetBookingVendor>() {
    /**
     * Values are milliseconds: error payloads expire after 15 s and others after 60 s, so an error
     * cached 20 s ago is no longer served.
     */
    private const val LONG_TIMEOUT = 60_000
    private const val SHORT_TIMEOUT = 15_000

    /**
     * Cache hits posted back on the bus carry isFromCache, so addToCache ignores them instead of
     * re-storing them.
     */
    @Subscribe
    fun handle(response: GetBookingVendor) {
        addToCache(response)
    }

    override fun doCall(
        request: GetBookingVendorRequest,
        responseHandler: ((GetBookingVendor) -> Unit)?
    ): Tasks.Deferred {
        return if (responseHandler != null) {
            GetBookingVendor.perform(request) {
                // The response is cached before the caller's handler runs.
                addToCache(it)
                responseHandler(it)
            }
        } else {
            GetBookingVendor.perform(request, null)
        }
    }

    override fun isSame(one: GetBookingVendor, two: GetBookingVendor) =
        isSame(one.request, two.request)

    override fun isSame(one: GetBookingVendor, two: GetBookingVendorRequest) =
        isSame(one.request, two)

    override fun isSame(one: GetBookingVendorRequest, two: GetBookingVendorRequest) = one.isSame(two)

    override fun getTimeout(one: GetBookingVendor, two: GetBookingVendorRequest): Int {
        return if (one.payload?.isError == true) SHORT_TIMEOUT else LONG_TIMEOUT
    }

    override fun copy(response: GetBookingVendor?, request: GetBookingVendorRequest): GetBookingVendor? {
        if (response == null) {
            return null
        }
        // The new object shares the cached payload but records the caller's own request, and it is
        // marked SUCCESS and isFromCache.
        return GetBookingVendor().apply {
            state = Tasks.State.SUCCESS
            isFromCache = true
            parameters["request"] = request
            payload = response.payload
        }
    }
}
