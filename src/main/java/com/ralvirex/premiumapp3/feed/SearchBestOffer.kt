/*
 * Turns a SearchBestOfferRequest into a request body, runs it through the Tasks builder on an IO
 * coroutine, and hands the resulting SearchBestOffer to a callback or the Bus on the main thread.
 * The request travels in the task parameters, so getters on the result read it back through
 * request. Gson fills payload from the response.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SearchBestOffer : BaseClass() {
    companion object {
        private const val DELAY = 100L

        const val REQUEST = "SearchBestOfferRequest"

        /**
         * Returns a Tasks.Deferred that pairs the task with its job. With a null responseHandler
         * the result is posted to the Bus, and a cancelled task reaches neither.
         */
        fun perform(request: SearchBestOfferRequest, responseHandler : ((SearchBestOffer) -> Unit)? = null): Tasks.Deferred {
            val body = mutableMapOf<String, Any?>()
            body["pickupAddress"] = request.pickupAddress
            body["via1Address"] = request.via1Address
            body["via2Address"] = request.via2Address
            body["destinationAddress"] = request.destinationAddress
            body["driverNote"] = request.driverNote

            body["localPickupDate"] = request.pickUpDate
            // Both date keys carry the same pickUpDate value.
            body["pickUpDate"] = request.pickUpDate
            body["vehicleSpecifications"] = request.vehicleSpecifications
            body["paymentType"] = request.paymentMethod

            body["loyaltyCardNumber"] = request.loyaltyCardNumber
            body["loyaltyCardMode"] = request.loyaltyCardMode

            // The body inverts the request's flags, so a national booking sends isLocal false and
            // a pre-booking sends isAsap false.
            body["isLocal"] = !request.isNationalBooking
            body["isAsap"] = !request.isPreBooking
            body["forceNonSpecific"]  = request.forceNonSpecific

            // Without isTravelProgram these keys are absent from the body, not null.
            if (request.isTravelProgram) {
                body["travelProgramId"] = request.travelProgramId
                body["validationQuestions"] = request.validationQuestions
            }

            val parameters = mutableMapOf<String, Any?>()
            // The request getter casts this entry back on the response object.
            parameters[REQUEST] = request

            // Only bookings use the long timeout and are never retried
            val isRetry = request.searchType != SearchType.Booking
            val timeout = if (isRetry) TaskClientBuilder.TIMEOUT.SHORT else TaskClientBuilder.TIMEOUT.LONG

            val task = Tasks.Builder()
                .setUrl(AppGlobals.searchBestOffer)
                .setBody(body)
                .setParameters(parameters)
                .setRetry(isRetry)
                .setTimeout(timeout)
                .setDelay(DELAY)
                .build(SearchBestOffer::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val logic = task.doInBackground()
                // The result is delivered on Main, so handlers and Bus subscribers run on the main
                // thread.
                withContext(Dispatchers.Main) {
                    if (!logic.isCancelled) {
                        if(responseHandler!=null){
                            // The cast throws ClassCastException if doInBackground returns another
                            // type.
                            responseHandler(logic as SearchBestOffer)
                        }else{
                            Bus.postEvent(logic)
                        }
                    }
                }
            }

            return Tasks.Deferred(task, job)
        }
    }

    @SerializedName("SearchBestOfferPapp5Result")
    var payload: SearchBestOfferResult? = null


    val cv2: String
        get() = request.cv2

    val formattedPreAuthPrice: String
        get() {
            val currencySymbol = payload?.currency
            val preAuthPrice = payload?.displayPrice?.preAuthPrice
            return PaymentUtility.getFormattedPrice(currencySymbol, preAuthPrice)
        }

    val pickup: AppAddress? get() {
        return request.pickup
    }

    /**
     * The cast fails if perform did not store the request under REQUEST, and every getter that
     * reads request depends on it.
     */
    val request: SearchBestOfferRequest
        get() {
            return super.parameters[SearchBestOffer.REQUEST] as SearchBestOfferRequest
        }

    /**
     * This is true only when a pre-auth price exists, exceeds price and the payment type is
     * external. For example, preAuthPrice 12 against price 10 with external payment gives true,
     * and a null preAuthPrice gives false.
     */
    val showDeferredWarning: Boolean
        get() {
            return payload?.displayPrice?.preAuthPrice != null && payload?.displayPrice!!.preAuthPrice!! > payload?.displayPrice!!.price && request.paymentMethod?.paymentType?.isExternalPayment == true
        }

    /**
     * A null payload gives false.
     */
    override val isSuccess: Boolean get() {
        return payload?.content != null && payload?.isStatusSuccess == true
    }

    val isBooking: Boolean
        get() {
            return request.searchType.isBooking
        }

    val isQuote: Boolean
        get() {
            return request.searchType.isQuote
        }

    val isPromotion: Boolean
        get() {
            return request.searchType.isPromo
        }

    val isLoyalty: Boolean
        get() {
            return request.searchType.isLoyalty
        }

    val isDetectDuplicateBookings: Boolean
        get() {
            return request.detectDuplicateBookings
        }

    /**
     * Sets the policy in perform: Booking alone is sent without retry and with the long timeout.
     */
    enum class SearchType {
        Booking,
        Quote,
        Promo,
        Loyalty;

        val isBooking: Boolean
            get() {
                return this == Booking
            }

        val isQuote: Boolean
            get() {
                return this == Quote
            }

        val isPromo: Boolean
            get() {
                return this == Promo
            }

        val isLoyalty: Boolean
            get() {
                return this == Loyalty
            }
    }
}
