/*
 * Searches for a best offer on a promo code and turns the search result into a promo response
 * event. internalGetBestOfferRequest cancels any search it still holds, then starts a new one and
 * keeps its Deferred. The result comes back through the Bus to handle, which this object
 * subscribes to when it is first used. handle ignores results that are not promotions and any
 * state other than SUCCESS, FAILED or TIMEOUT.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_PROMO_RESPONSE
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.ErrorUtility
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object PromotionController {
    var promoCode: String? = null
    private var mSearchBestOfferTask: Tasks.Deferred? = null

    /**
     * Registration happens in the object initialiser, so handle receives nothing until
     * PromotionController is first referenced.
     */
    init {
        Bus.registerSubscriber(this)
    }

    @Subscribe
    fun handle(response: SearchBestOffer) {
        if (response.isPromotion) {
            when (response.state) {
                Tasks.State.SUCCESS -> {
                    // A SUCCESS result is expected to carry a payload; a null one throws here.
                    val payload: SearchBestOfferResult = response.payload!!

                    // successful only when there is no failure reason and a promotion was found
                    var success = payload.failureReason().isNullOrBlank()
                            && payload.hasPromo

                    var message: String? = null
                    if (!success) {
                        // Any unsuccessful outcome clears the promo code held by
                        // BookingController, not this object's promoCode.
                        BookingController.promoCode = null
                        val reason = ErrorUtility.getFailureReason(payload)
                        // see if the failure is Promo related
                        message = if (reason.isPromoError)
                            // A promo-specific reason shows its own text; any other reason falls
                            // back to the generic unable message.
                            reason.errorMessage
                        else
                            ApplicationInstance.context.getString(R.string.booking_screen_promotions_unable_message)
                    }
                    EVENT_SEARCH_PROMO_RESPONSE(message, success)
                }
                Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                    BookingController.promoCode = null
                    EVENT_SEARCH_PROMO_RESPONSE(ApplicationInstance.context.getString(R.string.booking_screen_promotions_unable_message), false)
                }

                else -> {
                }
            }
        }
    }

    fun internalGetBestOfferRequest(searchBestOfferRequest: SearchBestOfferRequest) {
        // Only the most recent search is tracked, because the earlier one is cancelled before the
        // reference is replaced.
        mSearchBestOfferTask?.let { it.cancel() }

        mSearchBestOfferTask = SearchBestOffer.perform(searchBestOfferRequest)
    }
}
