package com.ralvirex.premiumapp3.services.registration

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmOTPCode
import com.ralvirex.premiumapp3.feed.ConfirmTelephone
import com.ralvirex.premiumapp3.feed.OAuthLogin
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.SendOTPCode
import com.ralvirex.premiumapp3.feed.UpdateOAuth
import com.ralvirex.premiumapp3.feed.UpdateOAuthName
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

/**
 * Drives sign-in through an external OAuth provider: onLoginClicked subscribes to the chosen
 * provider's result and starts its login, then registerResult hands a successful token to
 * registerToken. The server reply routes to name entry, telephone entry, password login or
 * finishing login. Each later step (name, phone OTP, password, email reset) sends the oAuthToken
 * kept from the previous reply. tokensInvalid and tooManyAttempts clear that token and return to
 * the base screen.
 */
class OAuthController(purpose: BaseAuthController.Purpose) : BaseAuthController(purpose), IPhoneActionController {

    /**
     * Implemented by each injected provider; onActivityResult has an empty default, so a provider
     * that does not use activity results need not override it.
     */
    interface OAuthProvider {
        fun onLogin(contextProvider: ContextProvider?, resultLauncher: ActivityResultLauncher<Intent>? = null)
        fun onActivityResult(activityResult: ActivityResult?) {}

        /**
         * Where the provider publishes its outcome; the controller observes it from onLoginClicked
         * until registerResult handles a result.
         */
        val result: SingleObserverConsumableLiveData<RegisterProviderResult>
        /**
         * Key for oAuthProviders; associateBy keeps the last provider when two share the same
         * type.
         */
        val type: OAuthTypes
    }

    /**
     * Links each provider to its analytics flow and its profile login type.
     */
    enum class OAuthTypes(
        val flowName: AnalyticsController.FLOW,
        val type: ProfileController.LoginType,
        val typeId: Int
    ) {
        Facebook(FLOW.FACEBOOK, ProfileController.LoginType.Facebook, 1),
        Google(FLOW.GOOGLE, ProfileController.LoginType.Google, 2),
        Apple(FLOW.APPLE, ProfileController.LoginType.Apple, 3);
    }

    enum class RegisterProviderResponse {
        Cancel,
        Error,
        Success
    }

    /**
     * token is used only when response is Success, and a null token makes registerToken return
     * without a request.
     */
    data class RegisterProviderResult(
        var response: RegisterProviderResponse,
        val token: String?,
        val type: OAuthTypes
    )

    /**
     * Resolved by Koin lazily, on first access.
     */
    private val providers: List<OAuthProvider> by inject()
    /**
     * Rebuilt from providers on every read rather than cached.
     */
    private val oAuthProviders: Map<OAuthTypes, OAuthProvider>
        get() = this.providers.associateBy { it.type }
    /**
     * Reset to null by onLoginClicked and set by registerToken before its request; loginSuccess
     * and registerSuccess dereference it with !!, so they must run after registerToken.
     */
    private var currentOAuthProvider: OAuthTypes? = null
    private var currentOAuthResult: RegisterProviderResult? = null

    override var userFirstName: String? = null
    override var userLastName: String? = null

    /**
     * Posted when the entered telephone number fails validation.
     */
    override val telephoneError = SingleObserverConsumableLiveData<Unit>()
    override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()
    override val isDialingCode: Boolean
        get() = true
    /**
     * A lambda, so it reports whichever provider is current at the time of the call, and null
     * before registerToken has set one.
     */
    override val flowName: () -> FLOW? = { currentOAuthProvider?.flowName }

    /**
     * Kept in a field so the same instance goes to observeForever and later to removeObserver.
     */
    private var registerObserver: Observer<RegisterProviderResult> = Observer { registerResult(it) }

    companion object {
        // The observer above in the form the Java RegistrationObserver runs it.
        @JvmStatic
        fun handleRegisterResultCallback(controller: OAuthController, result: RegisterProviderResult) = controller.registerResult(result)
    }

    /**
     * Used when phone sign-in is disabled: asks the server whether the entered number can be used
     * with the current OAuth token, with no OTP step. userCountryID and oAuthToken must be set, or
     * the !! throws.
     */
    private fun canUsePhone() {
        loading(true)

        networkCalls.add(ConfirmTelephone.perform(userPhoneNumber, userCountryID!!, null, oAuthToken!!) {
            loading(false)

            // Lockout and invalid-token replies are checked before success; any other failure is
            // shown as the number already being in use.
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.tokensInvalid -> tokensInvalid()
                it.isSuccess -> registerSuccess(it)
                else -> error(R.string.error_title, R.string.error_phone_in_use)
            }
        })
    }

    /**
     * Checks the emailed reset code and, on success, keeps the returned fmpToken that
     * onSetPasswordConfirmed later needs. An empty code sends nothing.
     */
    private fun confirmEmailOTPCode(code: String) {
        if (code.isEmpty()) {
            return
        }

        loading(true)

        networkCalls.add(
            ConfirmForgotPasswordCodeEmail.perform(
                userEmail!!,
                code,
                oAuthToken!!
            ) {
                loading(false)

                when {
                    it.getTooManyAttempts() -> tooManyAttempts()
                    it.getTokensInvalid() -> tokensInvalid()
                    it.isSuccess -> {
                        fmpToken = it.getFmpToken()
                        presentationController.showSetPassword(PresentationController.UseCase.OAuthForgotPassword)
                    }
                    else -> validateCodeError.post()
                }
            }
        )
    }

    /**
     * Checks the phone OTP; on success the account is registered, and an empty code sends nothing.
     */
    private fun confirmPhoneOTPCode(code: String) {
        if (code.isEmpty()) {
            return
        }

        loading(true)

        networkCalls.add(
            ConfirmOTPCode.perform(
                userPhoneNumber,
                userCountryID!!,
                code,
                oAuthToken
            ) {
                loading(false)

                when {
                    it.tooManyAttempts -> tooManyAttempts()
                    it.tokensInvalid -> tokensInvalid()
                    it.isSuccess -> registerSuccess(it)
                    // userExists is nullable, so it is compared with true; null, like false, falls
                    // through to validateCodeError.
                    it.userExists == true -> error(
                        R.string.error_mobile_unique,
                        R.string.error_check_and_try_again
                    )
                    else -> validateCodeError.post()
                }
            }
        )
    }

    /**
     * Login and registration both report the provider's login type and then close the login
     * scopes; currentOAuthProvider must be non-null here.
     */
    private fun loginSuccess(it: LoginCheck) {
        ProfileController.loginSuccess(it, LoginDetails(currentOAuthProvider!!.type))
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * Unsubscribes first, so each provider result is handled once per onLoginClicked. Cancel does
     * nothing and leaves the user on the current screen.
     */
    private fun registerResult(result: RegisterProviderResult) {
        this.oAuthProviders[result.type]?.result?.removeObserver(registerObserver)

        this.currentOAuthResult = result
        when (result.response) {
            RegisterProviderResponse.Error -> {
                error(
                    R.string.add_favourite_too_many_title,
                    R.string.cx_error_code_38_121_122_200_else
                )
            }
            RegisterProviderResponse.Success -> {
                registerToken(result.token, result.type)
            }
            else -> {}
        }
    }

    private fun registerSuccess(it: LoginCheck) {
        ProfileController.registerSuccess(it, LoginDetails(currentOAuthProvider!!.type))
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * Sends the provider token to the server. isVerify is copied to a local before the call, so
     * the callback branches on the value at send time even if the field changes before the reply.
     */
    private fun registerToken(
        token: String?,
        type: OAuthTypes
    ) {
        if (token == null) {
            return
        }

        currentOAuthProvider = type
        loading(true)
        val isVerify = this.isVerify
        networkCalls.add(
            OAuthLogin.perform(
                token,
                type,
                isVerify
            ) {
                // Contact details and the OAuth token from the reply are stored before branching,
                // so the name, telephone and password screens that follow can use them.
                userPhoneNumberWithoutDialCode = it.payload?.content?.phoneNumber
                userCountryID = it.payload?.content?.countryID
                userEmail = it.payload?.content?.userEmail
                oAuthToken = it.oAuthToken

                // Verify mode needs only the modifyToken; a reply without one is shown as a
                // generic error.
                if (isVerify) {
                    loading(false)

                    val modifyToken = it.modifyToken
                    if (modifyToken != null) {
                        verifySuccess(modifyToken)
                    } else {
                        error(R.string.error_title, R.string.error_message)
                    }
                } else {
                    // The first matching flag wins: name, then missing account, then verification,
                    // then success. Example: a reply with both noAccount and verificationNeeded
                    // set opens the telephone screen.
                    when {
                        it.nameRequire -> {
                            loading(false)
                            presentationController.showName(PresentationController.UseCase.OAuth, true)
                        }
                        it.noAccount -> {
                            loading(false)
                            presentationController.showTelephone(PresentationController.UseCase.OAuth)
                        }
                        it.verificationNeeded -> {
                            loading(false)
                            presentationController.showPasswordLogin(PresentationController.UseCase.OAuth)
                        }
                        it.isSuccess -> {
                            // loading is not cleared on this branch; loginSuccess closes the login
                            // scopes instead.
                            loginSuccess(it)
                        }
                        else -> {
                            loading(false)
                            error(R.string.error_title, R.string.error_message)
                        }
                    }
                }
            }
        )
    }

    /**
     * Sends a reset code to userEmail. On success only the code length is posted, because
     * onForgotPasswordClicked has already opened the validation screen.
     */
    private fun sendEmailOTPCode() {
        loading(true)

        networkCalls.add(
            SendForgotPasswordCodeEmail.perform(userEmail!!, oAuthToken!!) {
                loading(false)

                when {
                    it.tooManyAttempts -> tooManyAttempts()
                    it.tokensInvalid -> tokensInvalid()
                    it.isSuccess -> otpLength.post(it.codeLength)
                    else -> error(R.string.error_title, R.string.error_delete_account)
                }
            }
        )
    }

    /**
     * On the first send (retry false) the code screen is opened after success. On a retry the
     * screen is already shown, so only the code length is posted.
     */
    private fun sendPhoneOTPCode(retry: Boolean) {
        loading(true)

        networkCalls.add(
            SendOTPCode.perform(
                userPhoneNumber,
                userCountryID!!,
                oAuthToken!!,
            ) {
                loading(false)

                when {
                    it.tooManyAttempts -> tooManyAttempts()
                    it.tokensInvalid -> tokensInvalid()
                    it.isSuccess -> {
                        otpLength.post(it.codeLength)
                        if (!retry) {
                            presentationController.showValidateCode(PresentationController.UseCase.OAuth)
                        }
                    }
                    else -> error(R.string.error_title, R.string.error_delete_account)
                }
            }
        )
    }

    /**
     * tokensInvalid and tooManyAttempts both drop the OAuth token so later calls cannot reuse it,
     * show the error and return to the base screen.
     */
    private fun tokensInvalid() {
        oAuthToken = null
        error(R.string.tokens_invalid, R.string.error_message)
        popToBase()
    }

    private fun tooManyAttempts() {
        oAuthToken = null
        error(R.string.error_title, R.string.too_many_attmepts)
        popToBase()
    }

    /**
     * Verify mode ends here: the modifyToken is posted for observers and the login scopes are
     * closed.
     */
    private fun verifySuccess(token: String) {
        modifyToken.post(token)

        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * UseCase.OAuth selects the phone path; any other use case goes to the email path.
     */
    override fun confirmOTPCode(code: String, useCase: UseCase) {
        if (useCase == UseCase.OAuth) {
            confirmPhoneOTPCode(code)
        } else {
            confirmEmailOTPCode(code)
        }
    }

    /**
     * The email timeout belongs to OAuthForgotPassword and every other use case reads the phone
     * timeout, the same split used by onValidationBackClicked and usePasswordLogin.
     */
    override fun getTimeout(useCase: UseCase): Long? {
        return if (useCase == UseCase.OAuthForgotPassword) {
            emailTimeoutTime
        } else {
            phoneTimeoutTime
        }
    }

    override fun onConfirmPasswordBackClicked() {
        popToBase()
    }

    /**
     * Trims before validating, so surrounding spaces are accepted and not stored.
     */
    override fun onConfirmTelephoneClicked(telephone: String?) {
        val contact = telephone?.trim()
        if (!ValidationUtility.isTelephoneNumber(contact)) {
            error(R.string.error_mobile, R.string.error_check_and_try_again)
            telephoneError.post()
            return
        }

        userPhoneNumberWithoutDialCode = contact

        // With phone sign-in enabled, the number is confirmed through an OTP and the resend
        // timeout is set. Example: at 1,000,000 ms with a setting of 60,000 ms, phoneTimeoutTime
        // becomes 1,060,000.
        if (SettingsController.isPhoneSignInEnabled) {
            sendOTPCode(UseCase.OAuth, false)

            val currentTime = System.currentTimeMillis()
            phoneTimeoutTime = currentTime + SettingsController.sendValidationCodeBtnDisabledTime
        } else {
            canUsePhone()
        }
    }

    /**
     * Stores the chosen country, which the OTP and phone checks need through userCountryID, then
     * closes the picker.
     */
    override fun onCountryEntrySelected(countryId: String, presentationController: PresentationController) {
        this.userCountryID = countryId
        presentationController.popBackStack()
    }

    override fun onForgotPasswordClicked() {
        presentationController.showValidateCode(PresentationController.UseCase.OAuthForgotPassword)
    }

    /**
     * Both names must be non-blank. Example: firstName "x" and lastName " " posts null to the
     * first-name error and an empty string to the last-name error.
     */
    override fun onNameConfirmed(firstName: String?, lastName: String?) {
        if (!firstName.isNullOrBlank() && !lastName.isNullOrBlank()) {
            this@OAuthController.userFirstName = firstName
            this@OAuthController.userLastName = lastName

            loading(true)

            networkCalls.add(
                UpdateOAuthName.perform(firstName, lastName, oAuthToken!!) {
                    loading(false)

                    when {
                        it.tooManyAttempts -> tooManyAttempts()
                        it.tokensInvalid -> tokensInvalid()
                        it.isSuccess -> {
                            // The reply carries a new OAuth token, which replaces the old one for
                            // the telephone step.
                            this@OAuthController.oAuthToken = it.oAuthToken
                            presentationController.showTelephone(PresentationController.UseCase.OAuth)
                        }
                        else -> error(R.string.error_title, R.string.error_message)
                    }
                }
            )
        } else {
            error(R.string.error_no_name, R.string.error_check_and_try_again)

            setFirstNameErrorLiveData.post(if (firstName.isNullOrBlank()) "" else null)
            setLastNameErrorLiveData.post(if (lastName.isNullOrBlank()) "" else null)
        }
    }

    /**
     * An empty password or a missing token returns silently; otherwise the password is kept in
     * userPassword before the request.
     */
    override fun onPasswordLoginConfirmed(useCase: UseCase, password: String) {
        if (password.isEmpty()) {
            return
        }

        val oAuthToken = this.oAuthToken
        if (oAuthToken.isNullOrEmpty()) {
            return
        }

        this.userPassword = password
        loading(true)

        networkCalls.add(
            UpdateOAuth.perform(password, oAuthToken) {
                when {
                    it.tooManyAttempts -> {
                        loading(false)
                        tooManyAttempts()
                    }
                    it.tokensInvalid -> {
                        loading(false)
                        tokensInvalid()
                    }
                    it.isSuccess -> {
                        loginSuccess(it)
                    }
                    else -> {
                        loading(false)
                        error(R.string.error_title, R.string.error_email_password)
                    }
                }
            }
        )
    }

    /**
     * Resets the current provider, so flowName reports null until a token is registered. An
     * unknown type does nothing.
     */
    fun onLoginClicked(
        type: OAuthTypes,
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>?
    ) {
        currentOAuthProvider = null

        this.oAuthProviders[type]?.let {
            it.result.observeForever(registerObserver, true)
            it.onLogin(contextProvider, resultLauncher)
        }
    }

    /**
     * Forwards the activity result to every injected provider, not only the one that was started.
     */
    fun onActivityResult(activityResult: ActivityResult?) {
        this.providers.forEach { it.onActivityResult(activityResult) }
    }

    override fun onSetPasswordBackClicked(useCase: UseCase) {
        popToBase()
    }

    /**
     * fmpToken comes from confirmEmailOTPCode, so calling this before that step throws on !!. A
     * failed update returns to the base screen.
     */
    override fun onSetPasswordConfirmed(password: String, useCase: UseCase) {
        loading(true)

        networkCalls.add(
            UpdatePassword.perform(password, fmpToken!!) { updatePasswordObj ->
                if (updatePasswordObj.isSuccess) {
                    loginSuccess(updatePasswordObj)
                } else {
                    loading(false)
                    error(R.string.error_title, R.string.error_message)
                    popToBase()
                }
            })
    }

    override fun onTelephoneBackClicked() {
        presentationController.popBackStack()
    }

    override fun onUseEmailClicked() {}

    /**
     * Saves the remaining timeout for the matching channel before leaving, so getTimeout returns
     * it later.
     */
    override fun onValidationBackClicked(useCase: UseCase, timeoutTime: Long?) {
        if (useCase == UseCase.OAuthForgotPassword) {
            emailTimeoutTime = timeoutTime
        } else {
            phoneTimeoutTime = timeoutTime
        }

        presentationController.popBackStack()
    }

    override fun sendOTPCode(useCase: UseCase, retry: Boolean) {
        if (useCase == UseCase.OAuth) {
            sendPhoneOTPCode(retry)
        } else {
            sendEmailOTPCode()
        }
    }

    /**
     * Only stores the timeout for its channel and does not navigate.
     */
    override fun usePasswordLogin(useCase: UseCase, timeoutTime: Long?) {
        if (useCase == UseCase.OAuthForgotPassword) {
            emailTimeoutTime = timeoutTime
        } else {
            phoneTimeoutTime = timeoutTime
        }
    }
}
