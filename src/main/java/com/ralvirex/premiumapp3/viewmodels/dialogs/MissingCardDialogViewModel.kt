/*
 * Backs the notice about missing payment cards. setupAttributes unpacks an Events argument into
 * the provider change and the analytics flow. Either dismissal logs its action, saves that
 * provider change to preferences and posts onHideLiveData to close the dialog.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.utils.post
import java.io.Serializable

class MissingCardDialogViewModel : BaseViewModel(), AnalyticsScreenReporter {

    val onHideLiveData = MutableLiveData<Unit>()

    private var lastPaymentProviderChange: String? = null
    /**
     * This stays null until setupAttributes runs, so before then flowName reports no flow.
     */
    private var flow: FLOW? = null

    override val flowName: () -> FLOW? = { flow }
    override val screenName: () -> String = { "WhereHaveMyCardsGoneToast" }
    override val className: String = "MissingCardsDialogFragment"

    fun setupAttributes(event: Serializable?) {
        val events = event as Events
        lastPaymentProviderChange = events.lastPaymentProviderChange
        flow = events.screenState
    }

    fun onBackgroundClicked() {
        onClicked(ACTION.BACKGROUND)
    }

    fun onConfirmClicked() {
        onClicked(ACTION.TICK)
    }

    private fun onClicked(action: AnalyticsController.ACTION) {
        logAction(action)
        // Both the background tap and the confirm tap save this, so any dismissal records the
        // change, even a null one.
        PreferencesController.lastPaymentProviderChange = lastPaymentProviderChange
        onHideLiveData.post()
    }

    /**
     * It is Serializable so it can be passed as the Serializable argument that setupAttributes
     * casts back to Events.
     */
    data class Events(
        val lastPaymentProviderChange: String?,
        val screenState: FLOW
    ) : Serializable
}
