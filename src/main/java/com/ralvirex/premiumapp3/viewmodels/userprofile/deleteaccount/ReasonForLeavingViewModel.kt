package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IReasonActionController
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import org.koin.core.component.inject

/**
 * Asks why the account is being deleted: one of the listed reasons, or "other" with the user's
 * own words. Delete is enabled once a reason is chosen (and, for "other", written); the picked
 * card is shown at full strength and the rest dimmed.
 */
class ReasonForLeavingViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller: IReasonActionController by inject()
    private val deleteController: IDeleteAccountActionController by inject()

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val screenName: () -> String = { "ReasonForLeaving" }
    override val className: String = "ReasonForLeavingFragment"

    val reasonArrayLiveData = MutableLiveData<Map<String, Boolean>>()
    val allowCustomReasonEntryLiveData = MutableLiveData<Boolean>()
    val deleteAccountEnabledLiveData = MutableLiveData<Boolean>()
    val otherReasonEntrySelectedLiveData = MutableLiveData<Boolean>()
    val otherReasonLiveData = MutableLiveData<String>()
    val clearOtherReasonsLiveData = MutableLiveData<String>()
    val reasonEntryAlphaLiveData = MutableLiveData<Pair<String, Float>>()

    private var selectedReason: String? = null
    private var otherSelected = false
    private var otherReason = ""

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)

        // Before anything is picked every card is at full strength.
        val nothingPicked = selectedReason == null && !otherSelected
        val reasons = ApplicationInstance.context.resources.getStringArray(R.array.reasons_for_leaving).toList()
        post(reasonArrayLiveData, reasons.associateWith { nothingPicked || it == selectedReason })
        post(otherReasonEntrySelectedLiveData, nothingPicked || otherSelected)
        post(allowCustomReasonEntryLiveData, otherSelected)
        post(otherReasonLiveData, otherReason)
        updateDeleteEnabled()
    }

    private fun updateDeleteEnabled() {
        post(deleteAccountEnabledLiveData, selectedReason != null || (otherSelected && otherReason.isNotBlank()))
    }

    fun onReasonSelected(reason: String) {
        selectedReason = reason
        otherSelected = false
        post(hideKeyboardLiveData)
        post(clearOtherReasonsLiveData, reason)
        post(reasonEntryAlphaLiveData, reason to 1f)
        post(otherReasonEntrySelectedLiveData, false)
        post(allowCustomReasonEntryLiveData, false)
        updateDeleteEnabled()
    }

    fun onOtherReasonPressed() {
        selectedReason = null
        otherSelected = true
        // No listed card has an empty tag, so every one of them is dimmed.
        post(clearOtherReasonsLiveData, "")
        post(otherReasonEntrySelectedLiveData, true)
        post(allowCustomReasonEntryLiveData, true)
        updateDeleteEnabled()
    }

    fun onOtherReasonTextChanged(text: CharSequence) {
        otherReason = text.toString()
        updateDeleteEnabled()
    }

    fun onDeleteAccountClicked() {
        val reason = selectedReason ?: otherReason.trim().takeIf { otherSelected && it.isNotEmpty() } ?: return
        logAction("Delete")
        post(hideKeyboardLiveData)
        controller.onReasonClicked(reason)
    }

    fun onCancelClicked() {
        logAction(AnalyticsController.ACTION.CANCEL)
        post(hideKeyboardLiveData)
        deleteController.onDeleteCancelClicked()
    }

    fun onBackClicked(visible: Boolean) {
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        controller.onReasonBackClicked()
    }
}
