/*
 * Backs the verify-user screen, where the user confirms their identity with one of the enabled
 * sign-in methods. In onCreate it copies ProfileController's per-method flags into LiveData and
 * works out whether the "or" divider between the social options and the password or phone options
 * is shown. Each tap logs an analytics action and then delegates to the injected
 * IVerifyActionController. OAuth taps first ask the presentation controller to pop back to the
 * previous login. Google and Facebook hand over an ActivityResultLauncher, and their results come
 * back through onActivityResult to the same controller.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IVerifyActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class UserVerifyViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller: IVerifyActionController by inject()

    val phoneLoginLiveData = MutableLiveData<Boolean>()

    val passwordLoginLiveData = MutableLiveData<Boolean>()

    val appleLoginLiveData = MutableLiveData<Boolean>()

    val facebookLoginLiveData = MutableLiveData<Boolean>()

    val googleLoginLiveData = MutableLiveData<Boolean>()

    val showOrLiveData = MutableLiveData<Boolean>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        with(ProfileController) {
            post(passwordLoginLiveData, passwordEnabled)

            post(phoneLoginLiveData, phoneEnabled)

            post(appleLoginLiveData, appleEnabled)

            post(facebookLoginLiveData, facebookEnabled)

            post(googleLoginLiveData, googleEnabled)

            // The divider needs at least one social method and at least one of password or phone,
            // e.g. Google alone gives false, while Google plus phone gives true.
            post(showOrLiveData, (googleEnabled || appleEnabled || facebookEnabled) &&
                    (passwordEnabled || phoneEnabled))
        }
    }

    fun onPhoneLoginClicked() {
        logAction("PhoneContinue")
        controller.onPhoneLoginClicked()
    }

    fun onPasswordLoginClicked() {
        logAction("EmailContinue")
        controller.onPasswordLoginClicked()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // Switches the action bar to back-navigation mode and hides the map each time the screen
        // starts.
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }


    fun onLoginWithGoogleClicked(
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        logAction("GoogleContinue")
        // The pop-to-previous-login flag is set before the controller begins the OAuth flow.
        presentationController.setShouldPopToPreviousLogin(true)
        controller.onLoginClicked(OAuthController.OAuthTypes.Google, contextProvider, resultLauncher)
    }

    fun onLoginWithFacebookClicked(
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        logAction("FacebookContinue")
        presentationController.setShouldPopToPreviousLogin(true)
        controller.onLoginClicked(OAuthController.OAuthTypes.Facebook,contextProvider, resultLauncher)
    }

    /**
     * The Apple path takes no result launcher, so its outcome does not come back through
     * onActivityResult.
     */
    fun onLoginWithAppleClicked(
        contextProvider: ContextProvider,
        ) {
        logAction("AppleContinue")
        presentationController.setShouldPopToPreviousLogin(true)
        controller.onLoginClicked(OAuthController.OAuthTypes.Apple, contextProvider)
    }

    /**
     * A null result is passed to the controller unchanged and is not checked here.
     */
    fun onActivityResult(activityResult: ActivityResult?) {
        controller.onActivityResult(activityResult)
    }

    /**
     * Back is ignored when not visible. Unlike the profile screen, it pops the back stack directly
     * instead of going through the controller.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) return

        logAction(AnalyticsController.ACTION.BACK)
        presentationController.popBackStack()
    }

    /**
     * The flow name is taken from the controller each time it is requested, so it follows the
     * controller's current flow.
     */
    override val flowName = { controller.flowName() }
    override val screenName = { "VerifyUser" }
    override val className = "UserVerifyFragment"
}
