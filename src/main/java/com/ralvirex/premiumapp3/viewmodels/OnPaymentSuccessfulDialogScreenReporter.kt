package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * Reports the "payment successful" dialog shown over the pay-at-end screen.
 */
internal class OnPaymentSuccessfulDialogScreenReporter : AnalyticsScreenReporter {
    override val className = "PayAtEndFragment"
    override val screenName = { "PaymentSuccessful" }
    override val flowName = { AnalyticsController.FLOW.PAY_AT_END }
}
