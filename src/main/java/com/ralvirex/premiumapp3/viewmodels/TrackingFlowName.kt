/*
 * Function object that always returns the TRACKING analytics flow.
 */
package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

internal object TrackingFlowName : () -> AnalyticsController.FLOW {
    override fun invoke() = AnalyticsController.FLOW.TRACKING
}
