/*
 * Runs an hCaptcha check and forwards the resulting token to an injected ICaptchaActionController,
 * which also supplies the analytics flow name and handles back navigation. onCreate builds the
 * config from SettingsController, then onActivityAttached creates the client and starts
 * verification, so these calls must come in that order. Client listeners toggle
 * buttonVisibilityLiveData: a failure shows the controls, and opening the challenge hides them.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import com.hcaptcha.sdk.HCaptcha
import com.hcaptcha.sdk.HCaptchaConfig
import com.hcaptcha.sdk.HCaptchaTheme
import org.koin.core.component.inject

class CaptchaViewModel :
    ScopeBaseViewModel(),
    AnalyticsScreenReporter {

    override val screenName: () -> String = { "Captcha" }
    override val flowName = { controller.flowName() }
    override var className = "CaptchaFragment"

    /**
     * Starts out false. Only the failure listener sets it to true.
     */
    val buttonVisibilityLiveData = MutableLiveData(false)

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var hCaptchaConfig: HCaptchaConfig

    /**
     * Set only in onActivityAttached, so onTryAgainClicked must not run before that call.
     */
    private lateinit var hCaptcha: HCaptcha

    private val controller by inject<ICaptchaActionController>()

    fun onActivityAttached(activity: FragmentActivity) {
        hCaptcha = HCaptcha.getClient(activity).apply {
            setup(hCaptchaConfig)
            addOnSuccessListener {
                logAction("Success")
                // Passes the token from the successful check to the controller, which continues
                // the flow.
                controller.captchaSuccess(it.tokenResult)
            }
            addOnFailureListener {
                buttonVisibilityLiveData.post(true)
            }
            addOnOpenListener {
                buttonVisibilityLiveData.post(false)
            }
            verifyWithHCaptcha()
        }
    }

    fun onBackClicked(isVisible: Boolean) {
        // Ignores back presses unless the caller reports isVisible as true.
        if (isVisible) {
            logAction(AnalyticsController.ACTION.BACK)
            controller.onCaptchaBackClicked()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The theme follows SettingsController.isNightMode: DARK when it is on and LIGHT
        // otherwise.
        hCaptchaConfig = HCaptchaConfig.builder()
            .siteKey(SettingsController.hCaptchaSiteKey)
            .size(SettingsController.hCaptchaSize)
            .theme(
                if (SettingsController.isNightMode) HCaptchaTheme.DARK
                else HCaptchaTheme.LIGHT
            )
            .build()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    fun onTryAgainClicked() {
        logAction("TryAgain")
        buttonVisibilityLiveData.post(false)
        // Reuses the client and its listeners from onActivityAttached rather than building a new
        // one.
        hCaptcha.verifyWithHCaptcha()
    }
}
