/*
 * Starts a Stripe payment through an injected StripeController. Its analytics flow depends on
 * useCase: PROCESSING_BOOKING for StripeTakePayment, PAY_AT_END otherwise.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.fragment.app.Fragment

import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.StripeController

import org.koin.core.component.inject

class StripeTakePaymentViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    /**
     * Guards takePayment so each ViewModel instance starts at most one payment; nothing here
     * resets it.
     */
    private var hasInitiatedPayment = false
    override var className = "StripeTakePaymentFragment"
    override val screenName = { "StripeTakePayment" }
    override val flowName = {
        if (useCase == PresentationController.UseCase.StripeTakePayment)
            AnalyticsController.FLOW.PROCESSING_BOOKING
        else
            AnalyticsController.FLOW.PAY_AT_END
    }
    private val controller by inject<StripeController>()

    fun takePayment(fragment: Fragment) {
        if (hasInitiatedPayment)
            return

        hasInitiatedPayment = true

        controller.takePayment(fragment)
    }
}
