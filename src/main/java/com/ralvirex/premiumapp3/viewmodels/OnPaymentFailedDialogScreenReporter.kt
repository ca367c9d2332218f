package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * Reports the "payment failed" dialog shown over the pay-at-end screen.
 */
internal class OnPaymentFailedDialogScreenReporter : AnalyticsScreenReporter {
    override val className = "PayAtEndFragment"
    override val screenName = { "PaymentFailed" }
    override val flowName = { AnalyticsController.FLOW.PAY_AT_END }
}
