package com.ralvirex.premiumapp3.feeddata

/**
 * PayPal's "links" array, with the links the app follows picked out by their rel.
 */
class PayPalLinkList : ArrayList<PayPalLink>() {

    private fun link(rel: String): PayPalLink? = firstOrNull { it.rel == rel }

    val approveLink: PayPalLink?
        get() = link("approve")

    val statusLink: PayPalLink?
        get() = link("status")

    // Called both ways: read as a property above, called as a getter here.
    @JvmName("approveLinkCall")
    fun getApproveLink(): PayPalLink? = approveLink

    @JvmName("statusLinkCall")
    fun getStatusLink(): PayPalLink? = statusLink

    fun getConfirmLink(): PayPalLink? = link("confirm")

    fun getPayerActionLink(): PayPalLink? = link("payer-action")

    fun getSelfLink(): PayPalLink? = link("self")
}
