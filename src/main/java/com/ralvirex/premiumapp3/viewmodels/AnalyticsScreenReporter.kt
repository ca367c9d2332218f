package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * A screen that AnalyticsController can log: its class, its screen name and the flow it belongs
 * to. A null flow means the screen is not logged.
 */
interface AnalyticsScreenReporter {
    val className: String
    val screenName: () -> String
    val flowName: () -> AnalyticsController.FLOW?
}
