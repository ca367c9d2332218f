package com.ralvirex.premiumapp3.viewmodels.registration

import android.text.Spannable
import android.text.SpannableString
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.HyperlinkSpan
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/**
 * Explains what the app keeps about the user. The bottom line points to the company's privacy
 * policy, and the consent row is shown only to a user who has allowed marketing.
 */
class DataUsageViewModel : BaseViewModel() {
    val bottomDescriptionTextLiveData = MutableLiveData<SpannableString>()
    val consentVisibilityLiveData = MutableLiveData<Boolean>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        val privacyUrl = SettingsController.getPrivacyURL() ?: ""
        // The address is a link, as in the terms dialog: a tap opens the privacy policy.
        post(bottomDescriptionTextLiveData, SpannableString(privacyUrl).apply {
            val colour = ContextCompat.getColor(ApplicationInstance.context, R.color.blue_message)
            setSpan(HyperlinkSpan(colour) { presentationController.showCustomTab(privacyUrl) }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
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
