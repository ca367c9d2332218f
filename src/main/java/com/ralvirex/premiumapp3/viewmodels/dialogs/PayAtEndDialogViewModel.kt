/*
 * Backs the pay-at-end notice. The background tap and the confirm tap both go through onClicked,
 * which logs the action and posts onHideLiveData. It also records the dismissal in preferences and
 * reports it to BookingController.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/**
 * The pay-at-end notice is shown while a booking is being confirmed for paying at the end.
 */
private val payAtEndFlowName = FLOW.PAY_AT_END

class PayAtEndDialogViewModel : BaseViewModel(), AnalyticsScreenReporter {

    val onHideLiveData = SingleObserverConsumableLiveData<Unit>()

    override val flowName: () -> FLOW = { payAtEndFlowName }
    override val screenName: () -> String = { "PayAtEndToast" }
    override val className: String = "PayAtEndDialogFragment"

    fun onBackgroundClicked() {
        onClicked(ACTION.BACKGROUND)
    }

    fun onConfirmClicked() {
        onClicked(ACTION.TICK)
    }

    private fun onClicked(action: AnalyticsController.ACTION) {
        logAction(action)
        onHideLiveData.post()
        // This is set on either kind of dismissal, not only on confirm. The hide is posted before
        // these two writes, but all three happen in the same call.
        PreferencesController.payAtEndDismissedOnce = true
        BookingController.payAtEndDismissed()
    }
}
