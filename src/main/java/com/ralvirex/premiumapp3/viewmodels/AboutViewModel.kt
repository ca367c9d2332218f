package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.post

/**
 * The company's details from the downloaded settings: each contact row is shown only when the
 * company has that contact, and a click opens it.
 */
class AboutViewModel : BaseViewModel() {
    val appTitleTextLiveData = MutableLiveData<String>()
    val addressTextLiveData = MutableLiveData<String>()
    val phoneVisibilityLiveData = MutableLiveData<Boolean>()
    val emailVisibilityLiveData = MutableLiveData<Boolean>()
    val websiteVisibilityLiveData = MutableLiveData<Boolean>()
    val faceBookVisibilityLiveData = MutableLiveData<Boolean>()
    val twitterVisibilityLiveData = MutableLiveData<Boolean>()
    val iGoVisibilityLiveData = MutableLiveData<Boolean>()

    private val settings get() = SettingsController.settings

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        post(appTitleTextLiveData, SettingsController.appTitle ?: "")
        post(addressTextLiveData, settings.businessAddress ?: "")
        post(phoneVisibilityLiveData, !settings.telephone.isNullOrBlank())
        post(emailVisibilityLiveData, !settings.email.isNullOrBlank())
        post(websiteVisibilityLiveData, !settings.website.isNullOrBlank())
        post(faceBookVisibilityLiveData, !settings.facebook.isNullOrBlank())
        post(twitterVisibilityLiveData, !settings.twitter.isNullOrBlank())
        // The cities list belongs to the national app only.
        post(iGoVisibilityLiveData, SettingsController.isNationalApp())
    }

    fun onPhoneClicked() = presentationController.callTelephoneNumber(settings.telephone)

    fun onEmailClicked() = presentationController.showCustomTab(settings.email?.let { "mailto:$it" })

    fun onWebsiteClicked() = presentationController.showCustomTab(settings.website)

    fun onFacebookClicked() = presentationController.showCustomTab(settings.facebook)

    fun onTwitterClicked() = presentationController.showCustomTab(settings.twitter)

    fun onIgoClicked() = presentationController.showCitiesListFragment()

    fun onCreditsClicked() = presentationController.showCreditsListFragment()

    fun onTosClicked() = presentationController.showCustomTab(SettingsController.termsURL)

    fun onPrivacyPolicyClicked() = presentationController.showCustomTab(SettingsController.getPrivacyURL())
}
