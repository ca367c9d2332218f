/*
 * Holds the shared state for the sign-in and verification screens: the details the user enters,
 * the captcha, OAuth, OTP and fmp tokens, timeouts, and the LiveData signals the screens observe.
 * Purpose selects Login or Verify. That choice decides where back from the name screen leads and
 * whether forgot-password is offered. Password checks start with a regex from a string resource,
 * which getPasswordValidationRules may replace with a pattern fetched for userEmail.
 */
package com.ralvirex.premiumapp3.services.registration

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.interfaces.INameActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ISetPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

abstract class BaseAuthController(val purpose: Purpose) : BaseController(),
    INameActionController,
    IPasswordActionController,
    ISetPasswordActionController,
    IValidationActionController {

    override var userEmail: String? = null
    override var userFirstName: String? = null
    override var userLastName: String? = null
    override var userPassword: String? = null
    override var userPhoneNumberWithoutDialCode: String? = null
    override var userCountryID: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = defaultCountryID
            }
            return field
        }

    var captchaToken: String? = null
    var oAuthToken: String? = null
    var otpToken: String? = null
    var fmpToken: String? = null

    override var phoneTimeoutTime: Long? = null
    override var emailTimeoutTime: Long? = null
    val modifyToken = SingleObserverConsumableLiveData<String>()
    val popToBase = SingleObserverConsumableLiveData<Unit>()
    override val otpLength = MutableLiveData<Int>()
    override val validateCodeError = SingleObserverConsumableLiveData<Unit>()
    override val passwordError = SingleObserverConsumableLiveData<Boolean>()
    override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()
    override val passwordRequirements = MutableLiveData<String>()
    override val passwordValidation = SingleObserverConsumableLiveData<Boolean>()
    override val setFirstNameErrorLiveData = SingleObserverConsumableLiveData<String?>()
    override val setLastNameErrorLiveData = SingleObserverConsumableLiveData<String?>()

    /**
     * This is a var because a pattern from the server replaces it.
     */
    private var passwordRegex =
        Regex(ApplicationInstance.context.getString(R.string.password_regex_rule))

    /**
     * containsMatchIn looks for a match anywhere in the string. The result is true only when no
     * part of newPassword matches.
     */
    override fun containsNoMatchInRegex(newPassword: String) =
        !passwordRegex.containsMatchIn(newPassword)

    /**
     * The request is queued first, then false and the default text are posted straight away. When
     * the callback runs, it posts the server description or the default text, followed by true.
     * That happens even on failure, in which case the current regex is kept.
     */
    override fun getPasswordValidationRules() {
        networkCalls.add(
            GetPasswordValidationRegex.perform(this.userEmail) {
                var requirement =
                    ApplicationInstance.context.getString(R.string.password_requirement)
                if (it.isSuccess) {
                    // A null description keeps the default text, and a null pattern leaves the
                    // current regex unchanged.
                    requirement = it.payload.content.description ?: requirement
                    it.payload.content.pattern?.let { p ->
                        passwordRegex = Regex(p)
                    }
                }
                passwordRequirements.postValue(requirement)
                post(passwordValidation, true)
            })
        post(passwordValidation, false)
        passwordRequirements.postValue(ApplicationInstance.context.getString(R.string.password_requirement))
    }

    /**
     * Passes the EventBus country-codes event on to the screens as a countryCodesReady signal.
     */
    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) {
        post(countryCodesReady)
    }

    /**
     * For example, Login with phone sign-in enabled gives false, so back from the name screen
     * calls popToBase instead of popping one screen.
     */
    override val isNameOnBackStack get() = !SettingsController.isPhoneSignInEnabled || isVerify

    override val isVerify get() = purpose == Purpose.Verify

    override fun onCountryBackClicked(presentationController: PresentationController) {
        presentationController.popBackStack()
    }

    override fun onNameBackClicked() {
        if (isNameOnBackStack) {
            presentationController.popBackStack()
        } else {
            popToBase()
        }
    }

    /**
     * Only the captcha, OTP and OAuth tokens are cleared. The fmp token and the user details are
     * kept.
     */
    fun popToBase() {
        captchaToken = null
        otpToken = null
        oAuthToken = null
        post(popToBase)
    }

    /**
     * Forgot-password is offered only when the purpose is Login.
     */
    override fun showForgotPassword() = purpose != Purpose.Verify

    enum class Purpose {
        Login,
        Verify
    }
}
