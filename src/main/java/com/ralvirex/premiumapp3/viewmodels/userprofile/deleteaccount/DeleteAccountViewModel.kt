/*
 * Backs the final account deletion screen. Back, cancel and delete taps each log an analytics
 * action and are forwarded to the injected controller. Delete also clears the analytics user id
 * first. The privacy link opens the configured URL in a custom tab.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.LifecycleOwner
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class DeleteAccountViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller : IDeleteAccountActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW
        get() = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val screenName: () -> String
        get() = { "DeleteAccount" }
    override val className: String
        get() = "DeleteAccountFragment"


    /**
     * When visible is false the call is ignored, so no action is logged and the controller is not
     * called.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) {
            return
        }

        logAction(AnalyticsController.ACTION.BACK)
        hideKeyboardLiveData.post()
        controller.onDeleteAccountBackClicked()
    }

    fun onCancelClicked() {
        logAction(AnalyticsController.ACTION.CANCEL)
        hideKeyboardLiveData.post()
        controller.onDeleteCancelClicked()
    }

    fun onDeleteAccountClicked() {
        logAction("Delete")
        // The analytics user id is cleared before the controller starts deletion.
        AnalyticsController.logUserId(userId = null)
        controller.onDeleteAccountClicked()
    }

    fun onPrivacyPolicyClicked() {
        // The !! throws if no privacy URL is configured.
        presentationController.showCustomTab(SettingsController.getPrivacyURL()!!)
    }

    /**
     * Runs on every start, so the back-style action bar and hidden map are applied again after
     * returning to this screen.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }
}
