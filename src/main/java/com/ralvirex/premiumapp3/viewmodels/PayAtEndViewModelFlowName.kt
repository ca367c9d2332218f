package com.ralvirex.premiumapp3.viewmodels

import com.ralvirex.premiumapp3.services.AnalyticsController

/**
 * The flow PayAtEndViewModel reports its screen under (taken as a function reference).
 */
@Suppress("FunctionName")
internal fun PayAtEndViewModelFlowName() = AnalyticsController.FLOW.PAY_AT_END
