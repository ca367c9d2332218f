/*
 * Holds the fields that PayPal responses have in common: id, links, source and status, filled from
 * JSON by their serialized names. It also offers shortcuts to the named links. The companion
 * builds a new request header map on every read, drawing the token and metadata id from
 * `PayPalController`.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.feeddata.PayPalLinkList
import com.ralvirex.premiumapp3.feeddata.PayPalSource
import com.ralvirex.premiumapp3.feeddata.PayPalStatus
import com.ralvirex.premiumapp3.services.wallets.PayPalController
import com.google.gson.annotations.SerializedName
import java.util.UUID

abstract class BasePayPalClass : BaseClass() {
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("links")
    lateinit var links: PayPalLinkList

    @SerializedName("source")
    lateinit var source: PayPalSource

    @SerializedName("status")
    lateinit var status: PayPalStatus

    /**
     * Reading a lateinit field before it is set throws, so callers can test `id` and `status`
     * first. `links` and `source` have no such check.
     */
    fun isIdInitialized() = this::id.isInitialized
    fun isStatusInitialized() = this::status.isInitialized

    /**
     * Each link getter reads `links`, so it throws if `links` was never set. It returns null when
     * the list has no link of that kind.
     */
    val payerActionLink: PayPalLink?
        get() = links.getPayerActionLink()

    val approveLink: PayPalLink?
        get() = links.getApproveLink()

    val confirmLink: PayPalLink?
        get() = links.getConfirmLink()

    val selfLink: PayPalLink?
        get() = links.getSelfLink()

    val statusLink: PayPalLink?
        get() = links.getStatusLink()

    companion object {
        // These four keys are public so that subclasses and callers can use them in request bodies
        // and headers. The rest stay private to the header map.
        const val APPLICATION_CONTEXT = "application_context"
        const val CUSTOMER_ID = "customer_id"
        const val SOURCE = "source"
        const val PAYPAL_REQUEST_ID = "PayPal-Request-Id"
        private const val PAYPAL_CLIENT_METADATA_ID = "PayPal-Client-Metadata-Id"
        private const val AUTHORIZATION = "Authorization"
        private const val CONTENT_TYPE = "Content-Type"
        private const val CONTENT_TYPE_VALUE = "application/json"
        private const val ATTRIBUTION_ID = "PayPal-Partner-Attribution-Id"
        private const val ATTRIBUTION_ID_VALUE = "YOUR_PARTNER_ATTRIBUTION_ID"

        // A getter, not a stored map: each read builds a new map with a new random UUID. Two reads
        // therefore give different `PayPal-Request-Id` values. The authorization and metadata
        // values are taken from `PayPalController` at that moment and may be null.
        val headers: MutableMap<String,String?>
            get() = PayPalController.let { payPalController ->
                mutableMapOf<String,String?>().apply {
                    this[CONTENT_TYPE] = CONTENT_TYPE_VALUE
                    this[AUTHORIZATION] = payPalController.authorizationToken
                    this[PAYPAL_CLIENT_METADATA_ID] = payPalController.paypalClientMetaDataId
                    this[PAYPAL_REQUEST_ID] = UUID.randomUUID().toString()
                    this[ATTRIBUTION_ID] = ATTRIBUTION_ID_VALUE
                }
            }
    }
}
