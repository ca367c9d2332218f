/*
 * Caches recent-address responses by their request as one BaseCheckCache singleton. Responses
 * reach addToCache in two ways: from EventBus posts to handle, or from the wrapper doCall puts
 * around a caller's handler. On a cache hit, copy builds the object handed back. All three isSame
 * overloads come down to comparing requests.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation
import com.ralvirex.premiumapp3.services.data.GetRecentAddressesForLocationRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckGetRecentAddressesForLocationCache :
    BaseCheckCache<GetRecentAddressesForLocationRequest, GetRecentAddressesForLocation>() {
    /**
     * EventBus invokes this for each posted GetRecentAddressesForLocation once this object is
     * registered with a bus, so responses fetched elsewhere also land in the cache.
     */
    @Subscribe
    fun handle(response: GetRecentAddressesForLocation) {
        addToCache(response)
    }

    // Recent addresses are cached without a timeout
    override fun getTimeout(
        one: GetRecentAddressesForLocation,
        two: GetRecentAddressesForLocationRequest
    ): Nothing? {
        return null
    }

    override fun doCall(
        request: GetRecentAddressesForLocationRequest,
        responseHandler: ((GetRecentAddressesForLocation) -> Unit)?
    ): Tasks.Deferred {
        // With a handler, the result goes to the cache before the caller sees it. With none,
        // perform gets null and nothing here caches the result directly; it is cached only if the
        // response is posted to handle.
        return if (responseHandler != null) GetRecentAddressesForLocation.perform(
            request, { result: GetRecentAddressesForLocation ->
                addToCache(
                    result
                )
                responseHandler(result)
            }) else GetRecentAddressesForLocation.perform(request, null)
    }

    override fun copy(
        response: GetRecentAddressesForLocation?,
        request: GetRecentAddressesForLocationRequest
    ): GetRecentAddressesForLocation? {
        // A null response yields null. Otherwise the result is a fresh object marked SUCCESS and
        // from cache, built around the cached payload and carrying the new request rather than the
        // one the payload was fetched for.
        return if (response == null) null else GetRecentAddressesForLocation().apply {
            state = Tasks.State.SUCCESS
            isFromCache = true
            parameters["REQUEST"] = request
            payload = response.payload
        }
    }

    /**
     * Both overloads that take a response reduce to the request-to-request overload, so only
     * GetRecentAddressesForLocationRequest.isSame decides a match.
     */
    override fun isSame(
        one: GetRecentAddressesForLocation,
        two: GetRecentAddressesForLocation
    ): Boolean {
        return isSame(one.request, two.request)
    }

    override fun isSame(
        one: GetRecentAddressesForLocation,
        two: GetRecentAddressesForLocationRequest
    ): Boolean {
        return isSame(one.request, two)
    }

    override fun isSame(
        one: GetRecentAddressesForLocationRequest,
        two: GetRecentAddressesForLocationRequest
    ): Boolean {
        return one.isSame(two)
    }
}
