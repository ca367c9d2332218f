/*
 * Drives the email branch of sign-in: each screen hands its input to a method here, which
 * validates it, sends the matching request and then routes to the next screen through
 * presentationController or shows an error. A new address goes captcha, ConfirmEmail, telephone
 * check, name, password and Register. A known address goes to password login, and forgot password
 * goes code, ConfirmForgotPasswordCodeEmail, then UpdatePassword. Values gathered on the way
 * (userEmail, names, phone, country, captchaToken, fmpToken) are force-unwrapped by later steps,
 * so the screens must be reached in that order.
 */
package com.ralvirex.premiumapp3.services.registration

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ConfirmEmail
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmTelephone
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.Register
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post

/**
 * Implements the captcha, email and phone action interfaces, so one instance serves every screen
 * of the flow and keeps the state they share.
 */
class EmailController(purpose: BaseAuthController.Purpose) : BaseAuthController(purpose), ICaptchaActionController,
    IEmailActionController, IPhoneActionController {
    /**
     * A lambda, so the flow name is produced each time it is read rather than stored.
     */
    override val flowName = { AnalyticsController.FLOW.EMAIL }

    /**
     * Posted with no value after error() has shown its message, so the telephone screen can mark
     * its input as rejected.
     */
    override val telephoneError = SingleObserverConsumableLiveData<Unit>()
    override val emailError = SingleObserverConsumableLiveData<Unit>()

    override var userFirstName: String? = null
    override var userLastName: String? = null
    /**
     * When empty, falls back to the remembered login email, but only if that login was by email.
     * The value is written into the field, so later reads keep it even if the preferences change.
     */
    override var userEmail: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                val previousLogin = PreferencesController.previousLoginDetails
                if (previousLogin != null && previousLogin.type == ProfileController.LoginType.Email) {
                    field = previousLogin.email
                }
            }

            return field
        }

    /**
     * Clearing the token makes the next email confirmation go back to the captcha screen, since
     * onEmailConfirmClicked only reuses a non-null token.
     */
    private fun captchaInvalid() {
        captchaToken = null
        error(R.string.captcha_invalid, R.string.error_message)
        popToBase()
    }

    /**
     * Needs userCountryID and captchaToken to be set, so a country must have been chosen and the
     * captcha passed first.
     */
    private fun checkPhoneAvailable() {
        networkCalls.add(
            ConfirmTelephone.perform(
                userPhoneNumber, userCountryID!!,
                captchaToken!!
            ) { response: ConfirmTelephone ->
                loading(false)

                // userExists is nullable, so a null answer makes both flags false and falls
                // through to the generic error.
                val userExists = response.userExists == true
                val userDoesNotExist = response.userExists == false

                // Rate limiting is checked before captcha and existence, so a throttled response
                // never reaches the name screen.
                when {
                    response.tooManyAttempts -> tooManyAttempts()
                    response.captchaInvalid -> captchaInvalid()
                    userExists -> {
                        error(
                            R.string.error_mobile_unique,
                            R.string.error_check_and_try_again
                        )
                        telephoneError.post()
                    }
                    userDoesNotExist ->
                        presentationController
                            .showName(
                                PresentationController.UseCase.Email,
                                !SettingsController.isPhoneSignInEnabled
                            )
                    else -> error(R.string.error_title, R.string.error_message)
                }
            }
        )
    }

    /**
     * Routes on getUserCanRegister: false means the address already has an account, so it goes to
     * password login; true starts registration at the telephone screen; null shows an error and
     * returns to the base screen.
     */
    private fun confirmEmail() {
        loading(true)
        networkCalls.add(
            ConfirmEmail.perform(
                userEmail!!, captchaToken!!
            ) { response: ConfirmEmail ->
                loading(false)
                when {
                    response.getTooManyAttempts() -> tooManyAttempts()
                    response.getCaptchaInvalid() -> captchaInvalid()
                    response.getUserCanRegister() == false ->
                        presentationController.showPasswordLogin(PresentationController.UseCase.Email)
                    response.getUserCanRegister() == true ->
                        presentationController.showTelephone(PresentationController.UseCase.Email)
                    else -> {
                        error(R.string.error_title, R.string.error_message)
                        popToBase()
                    }
                }
            }
        )
    }

    private fun loginSuccess(response: LoginCheck) {
        ProfileController
            .loginSuccess(
                response,
                LoginDetails(ProfileController.LoginType.Email, userEmail)
            )

        // Closes the login scopes after the profile has been updated.
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    private fun registerSuccess(response: LoginCheck) {
        ProfileController
            .registerSuccess(
                response,
                LoginDetails(ProfileController.LoginType.Email, userEmail)
            )

        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * Also drops the captcha token, so after throttling the user must solve a new captcha.
     */
    private fun tooManyAttempts() {
        captchaToken = null
        error(R.string.error_title, R.string.too_many_attmepts)
        popToBase()
    }

    /**
     * Used in verify mode: instead of logging in, it posts the modify token returned by Login for
     * whoever observes modifyToken.
     */
    fun verifySuccess(token: String) {
        modifyToken.post(token)
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * Stores the token and continues straight to the email check without returning to the email
     * screen.
     */
    override fun captchaSuccess(tokenResult: String) {
        captchaToken = tokenResult
        confirmEmail()
    }

    /**
     * Reuses the captcha token obtained during email confirmation. On success the fmpToken is kept
     * for UpdatePassword in onSetPasswordConfirmed; any other failure posts validateCodeError.
     */
    override fun confirmOTPCode(
        code: String,
        useCase: PresentationController.UseCase
    ) {
        loading(true)

        networkCalls.add(
            ConfirmForgotPasswordCodeEmail.perform(
                userEmail!!,
                code,
                captchaToken = captchaToken!!
            ) { response: ConfirmForgotPasswordCodeEmail ->
                loading(false)
                when {
                    response.getTooManyAttempts() -> tooManyAttempts()
                    response.getCaptchaInvalid() -> captchaInvalid()
                    response.isSuccess -> {
                        fmpToken = response.getFmpToken()
                        presentationController.showSetPassword(PresentationController.UseCase.EmailForgotPassword)
                    }
                    else -> validateCodeError.post()
                }
            }
        )
    }

    /**
     * Every use case shares the single timeout saved by onValidationBackClicked or
     * usePasswordLogin.
     */
    override fun getTimeout(useCase: PresentationController.UseCase) = emailTimeoutTime

    override val isDialingCode: Boolean
        get() = true

    override fun onCaptchaBackClicked() = presentationController.popBackStack()

    /**
     * In verify mode only the top screen is popped; otherwise the back stack is unwound to the
     * email screen.
     */
    override fun onConfirmPasswordBackClicked() {
        if (isVerify) {
            presentationController.popBackStack()
        } else {
            presentationController.popBackStack("EmailFragment")
        }
    }

    override fun onConfirmTelephoneClicked(telephone: String?) {
        val trimmedTelephone = telephone?.trim()

        // Validation runs on the trimmed value, and that same trimmed value is what gets stored.
        if (ValidationUtility.isTelephoneNumber(trimmedTelephone)) {
            userPhoneNumberWithoutDialCode = trimmedTelephone
            checkPhoneAvailable()
        } else {
            error(R.string.error_mobile, R.string.error_check_and_try_again)
            telephoneError.post()
        }
    }

    fun onContinueWithEmailClicked() =
        presentationController.showEmail(PresentationController.UseCase.Email)

    /**
     * Uses the presentationController passed in, which shadows the property of the same name.
     */
    override fun onCountryEntrySelected(
        countryId: String,
        presentationController: PresentationController
    ) {
        userCountryID = countryId
        presentationController.popBackStack()
    }

    override fun onEmailBackClicked(useCase: PresentationController.UseCase) = popToBase()

    override fun onEmailConfirmClicked(
        useCase: PresentationController.UseCase,
        email: String?
    ) {
        // The untrimmed input is validated, and the stored address is trimmed.
        if (ValidationUtility.isValidEmail(email)) {
            userEmail = email!!.trim()

            // Verify mode goes straight to the password; otherwise an existing captcha token skips
            // the captcha screen.
            when {
                isVerify -> presentationController.showPasswordLogin(PresentationController.UseCase.Email)
                captchaToken != null -> confirmEmail()
                else -> presentationController.showCaptcha(PresentationController.UseCase.Email)
            }
        } else {
            error(R.string.error_email, R.string.error_email_message)
            emailError.post()
        }
    }

    override fun onForgotPasswordClicked() {
        presentationController.showValidateCode(
            PresentationController.UseCase.EmailForgotPassword
        )
    }

    /**
     * Blank or whitespace-only names are rejected.
     */
    override fun onNameConfirmed(firstName: String?, lastName: String?) {
        val firstNameValid = !firstName.isNullOrBlank()
        val lastNameValid = !lastName.isNullOrBlank()

        if (firstNameValid && lastNameValid) {
            userFirstName = firstName
            userLastName = lastName
            presentationController.showSetPassword(PresentationController.UseCase.Email)
        } else {
            error(R.string.error_no_name, R.string.error_check_and_try_again)
            // Posts null for a valid field and an empty string for an invalid one, so on each
            // failed attempt both fields get an error state.
            setFirstNameErrorLiveData.post(if (firstNameValid) null else "")
            setLastNameErrorLiveData.post(if (lastNameValid) null else "")
        }
    }

    override fun onPasswordLoginConfirmed(useCase: PresentationController.UseCase, password: String) {
        userPassword = password

        loading(true)
        // isVerify is read once, before the request, so the callback acts on the mode that was in
        // effect when the password was sent.
        val verify = isVerify

        networkCalls.add(
            Login.perform(
                userEmail!!, password = userPassword!!, forModify = verify
            ) { response: Login ->
                if (response.isSuccess) {
                    if (verify) {
                        loading(false)
                        // modifyToken is force-unwrapped here, so a successful verify response
                        // must carry one.
                        verifySuccess(response.modifyToken!!)
                    } else loginSuccess(response)
                } else {
                    loading(false)
                    AnalyticsController.logLoginEvent(false, ProfileController.LoginType.Email)
                    // Passes incorrectCredentials so the password screen can tell wrong
                    // credentials apart from other failures.
                    passwordError.post(response.incorrectCredentials)
                }
            }
        )
    }

    /**
     * Leaving the forgot-password reset returns to the base screen, while leaving registration
     * goes back one screen.
     */
    override fun onSetPasswordBackClicked(useCase: PresentationController.UseCase) {
        if (useCase == PresentationController.UseCase.EmailForgotPassword)
            popToBase()
        else presentationController.popBackStack()
    }

    override fun onSetPasswordConfirmed(password: String, useCase: PresentationController.UseCase) {
        // The two use cases are handled by separate ifs; any other use case sends no request.
        if (useCase == PresentationController.UseCase.Email) {
            loading(true)
            networkCalls.add(
                Register.perform(
                    userFirstName!!, userLastName!!, userEmail!!, userPhoneNumber, userCountryID!!,
                    password, captchaToken!!
                ) { response: Register ->
                    loading(false)
                    when {
                        response.tooManyAttempts -> tooManyAttempts()
                        response.captchaInvalid -> captchaInvalid()
                        response.isSuccess -> registerSuccess(response)
                        else -> {
                            AnalyticsController.logRegisterEvent(false, ProfileController.LoginType.Email)
                            // Error details from the server, when present, become the message
                            // title.
                            val details = response.payload?.info?.details

                            if (details != null) {
                                error(
                                    details,
                                    ApplicationInstance.context.getString(R.string.error_check_and_try_again)
                                )
                            } else error(R.string.error_title, R.string.error_message)
                        }
                    }
                }
            )
        }

        // fmpToken comes only from a successful confirmOTPCode, so this path needs the code to
        // have been validated first.
        if (useCase == PresentationController.UseCase.EmailForgotPassword) {
            loading(true)
            networkCalls.add(
                UpdatePassword.perform(password, fmpToken!!) { response: UpdatePassword ->
                    loading(false)

                    if (response.isSuccess) {
                        // A successful password reset logs the user in with the UpdatePassword
                        // response.
                        loginSuccess(response)
                    } else {
                        error(R.string.error_title, R.string.error_message)
                        popToBase()
                    }
                }
            )
        }
    }

    override fun onTelephoneBackClicked() {
        presentationController
            .popBackStack("EmailFragment")
    }

    override fun onUseEmailClicked() {
        // Has no effect in EmailController
    }

    override fun onValidationBackClicked(useCase: PresentationController.UseCase, timeoutTime: Long?) {
        // Keeps the validation screen's timeout so getTimeout can return it when the screen is
        // opened again.
        emailTimeoutTime = timeoutTime
        presentationController.popBackStack()
    }

    /**
     * Sends the forgot-password code. Unless throttled or the captcha was rejected, it publishes
     * the code length, falling back to 64 when the response has none.
     */
    override fun sendOTPCode(
        useCase: PresentationController.UseCase,
        retry: Boolean
    ) {
        loading(true)

        networkCalls.add(
            SendForgotPasswordCodeEmail.perform(
                userEmail!!, captchaToken = captchaToken!!
            ) { response: SendForgotPasswordCodeEmail ->
                loading(false)
                when {
                    response.tooManyAttempts -> tooManyAttempts()
                    response.captchaInvalid -> captchaInvalid()
                    else -> otpLength.postValue(response.codeLength ?: 64)
                }
            }
        )
    }

    override fun usePasswordLogin(
        useCase: PresentationController.UseCase,
        timeoutTime: Long?
    ) {
        // Only records the timeout; navigation to password login is done elsewhere.
        emailTimeoutTime = timeoutTime
    }
}
