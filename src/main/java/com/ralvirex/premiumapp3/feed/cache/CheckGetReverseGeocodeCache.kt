package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetReverseGeocode
import com.ralvirex.premiumapp3.services.data.GetReverseGeocodeRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/**
 * Cache checker for reverse geocoding, keyed by request location; an address does not move, so
 * entries never expire.
 */
object CheckGetReverseGeocodeCache : BaseCheckCache<GetReverseGeocodeRequest, GetReverseGeocode>() {
    @Subscribe
    fun handle(response: GetReverseGeocode) {
        addToCache(response)
    }

    override fun getTimeout(one: GetReverseGeocode, two: GetReverseGeocodeRequest): Int? = null

    override fun doCall(
        request: GetReverseGeocodeRequest,
        responseHandler: ((GetReverseGeocode) -> Unit)?
    ): Tasks.Deferred {
        return if (responseHandler != null) GetReverseGeocode.perform(request) { result ->
            addToCache(result)
            responseHandler(result)
        } else GetReverseGeocode.perform(request, null)
    }

    /**
     * The copy is bound to the caller's request, so its subscriber sees the request it is waiting
     * for.
     */
    override fun copy(response: GetReverseGeocode?, request: GetReverseGeocodeRequest): GetReverseGeocode? {
        return if (response == null) null else GetReverseGeocode().apply {
            state = Tasks.State.SUCCESS
            isFromCache = true
            parameters[GetReverseGeocode.REQUEST] = request
            status = response.status
            payload = response.payload.toMutableList()
        }
    }

    override fun isSame(one: GetReverseGeocode, two: GetReverseGeocode) = isSame(one.request, two.request)

    override fun isSame(one: GetReverseGeocode, two: GetReverseGeocodeRequest) = isSame(one.request, two)

    override fun isSame(one: GetReverseGeocodeRequest, two: GetReverseGeocodeRequest) = one.isSame(two)
}
