/*
 * Drives a screen that shows how the user last signed in and lets them repeat that sign-in or pick
 * another way. onCreate reads the stored previous-login details, fills the description and
 * extra-text LiveData, and posts a Type telling the view which login button to offer. Each click
 * handler logs an analytics action, sets whether the flow should pop back to this screen, then
 * hands off to the injected login action controller. OAuth results come back to that controller
 * through onActivityResult.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Bitmap
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class PreviousLoginPageViewModel : ScopeBaseViewModel(),
    AnalyticsScreenReporter {
    /**
     * Computed on each access rather than stored, so it reflects whatever ImageController returns
     * at that moment.
     */
    val logo: Bitmap? get() = ImageController.getLoginLogoBitmap()
    val descriptionLiveData = MutableLiveData<String>()
    val extraLiveData = MutableLiveData<String>()
    /**
     * Posted only when the stored type matches one of the listed login types; with no details or
     * another type it stays unset.
     */
    val loginLiveData = MutableLiveData<Type>()

    private val controller: ILoginActionController by inject()
    override val className = "PreviousLoginPageFragment"
    /**
     * A lambda, so the injected controller is only asked for its flow name when the reporter calls
     * it.
     */
    override val flowName = { controller.flowName() }
    override val screenName = { "PreviousLogin" }

    fun onActivityResult(activityResult: ActivityResult?) {
        controller.onActivityResult(activityResult)
    }

    /**
     * A call with visible false does nothing: no analytics event and no finish.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) {
            return
        }
        logAction(AnalyticsController.ACTION.BACK)
        presentationController.finish()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Empty defaults mean missing details or an unmatched type still post two empty strings,
        // clearing both texts.
        var description = ""
        var extraText = ""
        val previousLoginDetails = PreferencesController.previousLoginDetails
        when (previousLoginDetails?.type) {
            ProfileController.LoginType.Email -> {
                description =
                    ApplicationInstance.context.getString(R.string.prev_email_desc)
                // A null email becomes an empty string, so the extra text is never null.
                extraText = previousLoginDetails.email ?: ""
                loginLiveData.post(Type.Login)
            }
            ProfileController.LoginType.Phone -> {
                description =
                    ApplicationInstance.context.getString(R.string.prev_phone_desc)
                extraText = previousLoginDetails.phoneNumber ?: ""
                loginLiveData.post(Type.Login)
            }
            // Apple, Facebook and Google show no extra text; extraText stays empty for these
            // branches.
            ProfileController.LoginType.Apple -> {
                description =
                    ApplicationInstance.context.getString(R.string.prev_apple_desc)
                loginLiveData.post(Type.Apple)
            }
            ProfileController.LoginType.Facebook -> {
                description =
                    ApplicationInstance.context.getString(R.string.prev_facebook_desc)
                loginLiveData.post(Type.Facebook)
            }
            ProfileController.LoginType.Google -> {
                description =
                    ApplicationInstance.context.getString(R.string.prev_google_desc)
                loginLiveData.post(Type.Google)
            }
            else -> {}
        }
        descriptionLiveData.post(description)
        extraLiveData.post(extraText)
    }

    /**
     * Expects saved previous-login details, since the !! throws when there are none. Every
     * non-Email type takes the phone branch, which also needs phoneNumberNoDialCode to be
     * non-null.
     */
    fun onLoginClicked() {
        logAction("Login")
        presentationController.setShouldPopToPreviousLogin(true)
        PreferencesController.previousLoginDetails!!.let {
            if (it.type == ProfileController.LoginType.Email) {
                controller.onContinueWithEmailClicked(it.email)
            } else {
                // The country is set on the controller before the phone confirmation call, so that
                // call runs with the saved country already in place.
                controller.userCountryID = it.countryId
                controller.onConfirmTelephoneClicked(it.phoneNumberNoDialCode!!)
            }
        }
    }

    fun onLoginWithAppleClicked(contextProvider: ContextProvider) {
        logAction("AppleContinue")
        // The three retry paths pass true here, while onLoginWithOtherClicked passes false.
        presentationController.setShouldPopToPreviousLogin(true)
        controller.onLoginClicked(OAuthController.OAuthTypes.Apple, contextProvider)
    }

    fun onLoginWithFacebookClicked(
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        logAction("FacebookContinue")
        presentationController.setShouldPopToPreviousLogin(true)
        controller.onLoginClicked(OAuthController.OAuthTypes.Facebook, contextProvider, resultLauncher)
    }

    fun onLoginWithGoogleClicked(
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        logAction("GoogleContinue")
        presentationController.setShouldPopToPreviousLogin(true)
        controller.onLoginClicked(OAuthController.OAuthTypes.Google, contextProvider, resultLauncher)
    }

    fun onLoginWithOtherClicked() {
        logAction("OtherLogin")
        // False because the user has chosen not to repeat the saved login.
        presentationController.setShouldPopToPreviousLogin(false)
        controller.onContinueWithOtherClicked()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
    }

    fun onTermsClicked() {
        logAction("Policies")
        presentationController.showDataUsage()
    }

    /**
     * Email and Phone both map to Login, because onLoginClicked handles both of them.
     */
    enum class Type {
        Login, Apple, Google, Facebook
    }
}
