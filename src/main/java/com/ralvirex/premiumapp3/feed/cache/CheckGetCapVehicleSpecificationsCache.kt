/*
 * Serves cached vehicle specification responses through the BaseCheckCache hooks. Responses arrive
 * either from the EventBus subscriber or from the handler that doCall wraps, and both paths store
 * them with addToCache. Every match comes down to the request's own isSame. copy builds a fresh
 * successful response, flagged as from cache, that reuses the stored payload but carries the new
 * request.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetCapVehicleSpecifications
import com.ralvirex.premiumapp3.services.data.GetCapVehicleSpecificationsRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckGetCapVehicleSpecificationsCache :
    BaseCheckCache<GetCapVehicleSpecificationsRequest, GetCapVehicleSpecifications>() {

    /**
     * Once this object is registered with EventBus, each posted GetCapVehicleSpecifications is
     * added to the cache, even if it was not started through doCall.
     */
    @Subscribe
    fun handle(response: GetCapVehicleSpecifications) {
        addToCache(response)
    }

    override fun copy(
        response: GetCapVehicleSpecifications?,
        request: GetCapVehicleSpecificationsRequest,
    ): GetCapVehicleSpecifications? {
        // A null stored response gives null instead of a copy.
        if (response == null) return null
        val newResp = GetCapVehicleSpecifications()
        newResp.state = Tasks.State.SUCCESS
        newResp.isFromCache = true
        // Stored under the lowercase key "request", while the route cache uses "REQUEST".
        newResp.parameters["request"] = request
        newResp.payload = response.payload
        return newResp
    }

    /**
     * Returns null for every entry and request, whereas the loyalty cache returns a fixed value.
     */
    override fun getTimeout(one: GetCapVehicleSpecifications, two: GetCapVehicleSpecificationsRequest): Nothing? {
        return null
    }

    override fun doCall(
        request: GetCapVehicleSpecificationsRequest,
        responseHandler: ((GetCapVehicleSpecifications) -> Unit)?,
    ): Tasks.Deferred {
        // Only when a handler is given is the result cached here before being passed on. With no
        // handler, this path does no caching, and only the EventBus subscriber can store the
        // result.
        return if (responseHandler != null)
            GetCapVehicleSpecifications.perform(request) {
                addToCache(it)
                responseHandler(it)
            }
        else
            GetCapVehicleSpecifications.perform(request, null)
    }

    /**
     * All three overloads end in the request-to-request form, which defers to the request's own
     * isSame.
     */
    override fun isSame(one: GetCapVehicleSpecifications, two: GetCapVehicleSpecificationsRequest): Boolean {
        return isSame(one.request, two)
    }

    override fun isSame(one: GetCapVehicleSpecifications, two: GetCapVehicleSpecifications): Boolean {
        return isSame(one.request, two.request)
    }

    override fun isSame(one: GetCapVehicleSpecificationsRequest, two: GetCapVehicleSpecificationsRequest): Boolean {
        return one.isSame(two)
    }
}
