package com.ralvirex.premiumapp3.viewmodels

/**
 * Reports the confirmation shown before removing a payment method; the class and flow are those
 * of the payment list it is shown over.
 */
internal class PaymentRemoveScreenReporter(parent: AnalyticsScreenReporter) : AnalyticsScreenReporter {
    override val className = parent.className
    override val screenName = { "PaymentRemove" }
    override val flowName = parent.flowName
}
