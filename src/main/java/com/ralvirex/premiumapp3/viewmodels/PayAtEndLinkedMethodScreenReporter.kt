package com.ralvirex.premiumapp3.viewmodels

/**
 * Reports the warning shown before removing a payment method that a pay-at-end booking still
 * uses; the class and flow are those of the payment list it is shown over.
 */
internal class PayAtEndLinkedMethodScreenReporter(parent: AnalyticsScreenReporter) : AnalyticsScreenReporter {
    override val className = parent.className
    override val screenName = { "PayAtEndLinkedMethod" }
    override val flowName = parent.flowName
}
