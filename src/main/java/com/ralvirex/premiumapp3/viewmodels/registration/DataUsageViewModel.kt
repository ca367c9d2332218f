package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/**
 * Explains what the app keeps about the user. The bottom line points to the company's privacy
 * policy, and the consent row is shown only to a user who has allowed marketing.
 */
class DataUsageViewModel : BaseViewModel() {
    val bottomDescriptionTextLiveData = MutableLiveData<String>()
    val consentVisibilityLiveData = MutableLiveData<Boolean>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        post(bottomDescriptionTextLiveData, SettingsController.getPrivacyURL() ?: "")
        post(consentVisibilityLiveData, ProfileController.isLoggedIn() && ProfileController.profile.marketingAllowed)
    }

    fun onCloseClicked() {
        presentationController.popBackStack()
    }

    fun onBackClicked(isVisible: Boolean) {
        if (isVisible) {
            presentationController.popBackStack()
        }
    }
}
