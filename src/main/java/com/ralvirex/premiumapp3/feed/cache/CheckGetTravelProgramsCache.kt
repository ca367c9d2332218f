/*
 * Caches travel-program responses by request, in the same flow as the other BaseCheckCache
 * singletons. EventBus posts and the handler wrapper in doCall both feed addToCache. copy rebuilds
 * a hit for the request that asked for it, and deciding whether two entries match is left to the
 * request type.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetTravelPrograms
import com.ralvirex.premiumapp3.services.data.GetTravelProgramsRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckGetTravelProgramsCache :
    BaseCheckCache<GetTravelProgramsRequest, GetTravelPrograms>() {
    @Subscribe
    fun handle(response: GetTravelPrograms) {
        addToCache(response)
    }

    // Travel programs are cached without a timeout
    override fun getTimeout(one: GetTravelPrograms, two: GetTravelProgramsRequest): Int? {
        return null
    }

    override fun doCall(
        request: GetTravelProgramsRequest,
        responseHandler: ((GetTravelPrograms) -> Unit)?
    ): Tasks.Deferred {
        // The wrapper calls addToCache first, so by the time responseHandler runs, the result can
        // already be found by an equal request. A null handler is passed through unchanged.
        return if (responseHandler != null) GetTravelPrograms.perform(
            request, { result: GetTravelPrograms ->
                addToCache(
                    result
                )
                responseHandler(result)
            }) else GetTravelPrograms.perform(request, null)
    }

    override fun copy(
        response: GetTravelPrograms?,
        request: GetTravelProgramsRequest
    ): GetTravelPrograms? {
        // Returns null when given null. A hit becomes a new SUCCESS object flagged isFromCache,
        // whose parameters hold the caller's request and whose payload is taken from the cached
        // response.
        return if (response == null) null else GetTravelPrograms().apply {
            state = Tasks.State.SUCCESS
            isFromCache = true
            parameters["request"] = request
            payload = response.payload
        }
    }

    /**
     * Comparisons that take a response go through getRequest and then the request overload, which
     * relies on GetTravelProgramsRequest.isSame.
     */
    override fun isSame(one: GetTravelPrograms, two: GetTravelProgramsRequest): Boolean {
        return isSame(one.getRequest(), two)
    }

    override fun isSame(one: GetTravelPrograms, two: GetTravelPrograms): Boolean {
        return isSame(one.getRequest(), two.getRequest())
    }

    override fun isSame(one: GetTravelProgramsRequest, two: GetTravelProgramsRequest): Boolean {
        return one.isSame(two)
    }
}
