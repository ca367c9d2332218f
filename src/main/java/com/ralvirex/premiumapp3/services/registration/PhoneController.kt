/*
 * Drives phone-number sign-in, registration, forgot-password and account verification by moving
 * between screens through presentationController and keeping the entered number, country, email,
 * names and tokens in fields between steps. Each user action either opens the next screen or sends
 * a request that is added to networkCalls, and the request's callback branches on flags in the
 * response. Confirming a phone code yields the OTP token, which the email check, registration and
 * phone verification then need; confirming an email code yields the fmp token needed to set a new
 * password. Failures about attempts, captcha or tokens clear tokens and return to the base screen.
 * Successful logins pass the LoginCheck to ProfileController and close the login Bootstrap scopes.
 */
package com.ralvirex.premiumapp3.services.registration

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ConfirmEmail
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmOTPCode
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.OTPRegister
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.SendOTPCode
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.feed.VerifyPhone
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post

/**
 * One controller serves both the captcha callbacks and the email callbacks, so every screen of the
 * phone flow reports back to the same fields and tokens.
 */
class PhoneController(purpose: BaseAuthController.Purpose) : BaseAuthController(purpose), ICaptchaActionController,
    IEmailActionController {
    /**
     * Posted only when the entered email fails validation, so the email screen can mark its field.
     */
    override val emailError = SingleObserverConsumableLiveData<Unit>()

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.PHONE }

    override val isDialingCode: Boolean = true

    private fun checkEmailAvailable(email: String) {
        // Without an OTP token from an earlier phone-code confirmation there is nothing to
        // authorise the check, so the call does nothing.
        otpToken ?: return

        loading(true)
        networkCalls.add(ConfirmEmail.perform(email, null, otpToken!!) {
            loading(false)
            // Attempt and token failures are tested first, so a rate-limited or expired response
            // is never reported as a taken email. The check is for false rather than null, so only
            // an explicit refusal counts as a duplicate.
            when {
                it.getTooManyAttempts() -> tooManyAttempts()
                it.getTokensInvalid() -> tokensInvalid()
                it.getUserCanRegister() == false -> error(R.string.error_email_unique, R.string.error_message)
                // A free email moves the registration on to the name screen.
                it.isSuccess -> presentationController.showName(PresentationController.UseCase.Phone, false)
                else -> error(R.string.error_title, R.string.error_message)
            }
        })
    }

    private fun confirmEmailOTPCode(code: String) {
        if (code.isEmpty()) {
            return
        }

        loading(true)
        // userEmail must already be set, either by onEmailConfirmClicked or by a verification
        // response; a null here throws.
        networkCalls.add(ConfirmForgotPasswordCodeEmail.perform(userEmail!!, code, null, captchaToken, otpToken) {
            loading(false)
            when {
                it.getTooManyAttempts() -> tooManyAttempts()
                it.getCaptchaInvalid() -> captchaInvalid()
                it.getTokensInvalid() -> tokensInvalid()
                it.isSuccess -> {
                    // This fmp token is the only credential UpdatePassword receives in
                    // onSetPasswordConfirmed.
                    fmpToken = it.getFmpToken()
                    presentationController.showSetPassword(PresentationController.UseCase.PhoneForgotPassword)
                }
                else -> validateCodeError.post()
            }
        })
    }

    private fun confirmPhoneOTPCode(code: String) {
        if (code.isEmpty()) {
            return
        }

        loading(true)
        // The mode is captured when the request is sent, so the callback branches on that mode
        // even if isVerify changes while waiting.
        val verify = isVerify
        networkCalls.add(ConfirmOTPCode.perform(userPhoneNumber, userCountryID!!, code, null, captchaToken, verify) {
            // When verifying an existing account only the modify token is of interest
            if (verify) {
                loading(false)
                // Verification looks at no other flag; any response without a modify token is
                // treated as a wrong code.
                if (it.getModifyToken() != null) {
                    verifySuccess(it.getModifyToken()!!)
                } else {
                    validateCodeError.post()
                }
            } else {
                when {
                    it.tooManyAttempts -> {
                        loading(false)
                        tooManyAttempts()
                    }
                    it.captchaInvalid -> {
                        loading(false)
                        captchaInvalid()
                    }
                    // The number has no account: the OTP token is kept and an email is requested
                    // to start registration.
                    it.noAccountWarning -> {
                        loading(false)
                        otpToken = it.getOtpToken()
                        presentationController.showEmail(PresentationController.UseCase.Phone)
                    }
                    // An account exists but needs the phone verified: the token and returned email
                    // are kept, and the entered password goes to VerifyPhone in
                    // onPasswordLoginConfirmed.
                    it.verificationNeededWarning -> {
                        loading(false)
                        otpToken = it.getOtpToken()
                        userEmail = it.getEmail()
                        presentationController.showPasswordLogin(PresentationController.UseCase.VerifyPhone)
                    }
                    // loading is not cleared here, so the spinner stays up until loginSuccess
                    // closes the login scopes.
                    it.isSuccess -> loginSuccess(it)
                    else -> {
                        loading(false)
                        validateCodeError.post()
                    }
                }
            }
        })
    }

    /**
     * The default details are built from the phone fields at call time; the email login path
     * passes its own details instead.
     */
    private fun loginSuccess(
        response: LoginCheck,
        loginDetails: LoginDetails = LoginDetails(
            ProfileController.LoginType.Phone,
            null,
            userCountryID,
            userPhoneNumber,
            userPhoneNumberWithoutDialCode
        )
    ) {
        ProfileController.loginSuccess(response, loginDetails)

        // Closing the scopes ends the flow only after ProfileController has been given the
        // response.
        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    private fun registerSuccess(response: LoginCheck) {
        ProfileController.registerSuccess(
            response, LoginDetails(
                ProfileController.LoginType.Phone,
                null,
                userCountryID,
                userPhoneNumber,
                userPhoneNumberWithoutDialCode
            )
        )

        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * Requests the forgot-password code for userEmail; the returned code length is posted so the
     * code screen expects that many characters.
     */
    private fun sendEmailOTPCode() {
        loading(true)
        networkCalls.add(SendForgotPasswordCodeEmail.perform(userEmail, null, captchaToken, otpToken) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.captchaInvalid -> captchaInvalid()
                it.tokensInvalid -> tokensInvalid()
                it.isSuccess -> otpLength.post(it.codeLength)
                else -> error(R.string.error_title, R.string.error_message)
            }
        })
    }

    private fun sendPhoneOTPCode() {
        // userCountryID must be chosen before sending. captchaToken can still be null in verify
        // mode, because onContinueWithPhoneClicked skips the captcha there.
        networkCalls.add(SendOTPCode.perform(userPhoneNumber, userCountryID!!, null, captchaToken) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.captchaInvalid -> captchaInvalid()
                it.isSuccess -> otpLength.post(it.codeLength)
                else -> error(R.string.error_title, R.string.error_message)
            }
        })
    }

    private fun tokensInvalid() {
        // Only the OTP token is dropped and the captcha token is kept, so the next continue from
        // the base screen goes straight to the code screen.
        otpToken = null
        error(R.string.tokens_invalid, R.string.error_message)
        popToBase()
    }

    fun captchaInvalid() {
        // Both tokens are dropped, so the next continue goes through the captcha again.
        captchaToken = null
        otpToken = null
        error(R.string.captcha_invalid, R.string.error_message)
        popToBase()
    }

    fun tooManyAttempts() {
        captchaToken = null
        otpToken = null
        error(R.string.error_title, R.string.too_many_attmepts)
        popToBase()
    }

    fun verifySuccess(token: String) {
        // Verify mode delivers the modify token through modifyToken and does not pass a login to
        // ProfileController.
        modifyToken.post(token)

        Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    }

    /**
     * Password verification is offered only in verify mode and only while password login is
     * enabled in ProfileController.
     */
    override fun canVerifyWithPassword() = isVerify && ProfileController.passwordEnabled

    override fun captchaSuccess(tokenResult: String) {
        captchaToken = tokenResult
        // The captcha token is stored before the code screen opens; the code itself is requested
        // through sendOTPCode.
        presentationController.showValidateCode(PresentationController.UseCase.Phone)
    }

    override fun confirmOTPCode(code: String, useCase: PresentationController.UseCase) {
        // Every use case other than Phone, such as PhoneForgotPassword, is confirmed as an email
        // code.
        if (useCase == PresentationController.UseCase.Phone) {
            confirmPhoneOTPCode(code)
        } else {
            confirmEmailOTPCode(code)
        }
    }

    override fun getTimeout(useCase: PresentationController.UseCase): Long? {
        // Each channel keeps its own saved timeout, so returning to a code screen resumes that
        // channel's countdown. Both values are stored by onValidationBackClicked and
        // usePasswordLogin.
        if (useCase == PresentationController.UseCase.PhoneForgotPassword) {
            return emailTimeoutTime
        }
        return phoneTimeoutTime
    }

    override fun onCaptchaBackClicked() {
        popToBase()
    }

    override fun onConfirmPasswordBackClicked() {
        presentationController.popBackStack()
    }

    fun onContinueWithPhoneClicked(
        countryId: String,
        telephone: String
    ) {
        userCountryID = countryId
        userPhoneNumberWithoutDialCode = telephone

        // Example: on a first attempt with no captcha token the captcha screen opens. After
        // tokensInvalid the captcha token survives, so the code screen opens directly.
        if (captchaToken == null && !isVerify) {
            presentationController.showCaptcha(PresentationController.UseCase.Phone)
        } else {
            presentationController.showValidateCode(PresentationController.UseCase.Phone)
        }
    }

    override fun onCountryEntrySelected(
        countryId: String,
        presentationController: PresentationController
    ) {
        // The presentationController parameter shadows the field, and popping it closes the
        // country picker.
        userCountryID = countryId
        presentationController.popBackStack()
    }

    override fun onEmailBackClicked(useCase: PresentationController.UseCase) {
        // In the registration path, backing out of the email screen abandons the flow; the other
        // email uses go back one screen.
        if (useCase == PresentationController.UseCase.Phone) {
            popToBase()
        } else {
            presentationController.popBackStack()
        }
    }

    override fun onEmailConfirmClicked(
        useCase: PresentationController.UseCase,
        email: String?
    ) {
        // On an invalid email userEmail is left unchanged, and both the dialog and the field error
        // are raised.
        if (!ValidationUtility.isValidEmail(email)) {
            error(R.string.error_email, R.string.error_email_message)
            emailError.post()
        } else {
            // The trimmed address is stored, while checkEmailAvailable receives the email as
            // entered.
            userEmail = email!!.trim()

            when (useCase) {
                PresentationController.UseCase.PhoneForgotPassword -> presentationController.showValidateCode(
                    useCase
                )
                PresentationController.UseCase.PhoneUseEmail -> presentationController.showPasswordLogin(
                    useCase
                )
                else -> checkEmailAvailable(email)
            }
        }
    }

    override fun onForgotPasswordClicked() {
        // An email already known, from entry or from a verification response, skips the email
        // screen.
        if (userEmail.isNullOrEmpty()) {
            presentationController.showEmail(PresentationController.UseCase.PhoneForgotPassword)
        } else {
            presentationController.showValidateCode(PresentationController.UseCase.PhoneForgotPassword)
        }
    }

    override fun onNameConfirmed(
        firstName: String?,
        lastName: String?
    ) {
        val hasFirstname = !firstName.isNullOrBlank()
        val hasLastname = !lastName.isNullOrBlank()

        if (hasFirstname && hasLastname) {
            userFirstName = firstName
            userLastName = lastName

            presentationController.showSetPassword(PresentationController.UseCase.Phone)
        } else {
            error(R.string.error_no_name, R.string.error_check_and_try_again)

            // An empty string marks a field in error and null clears it. For first name "Ann" and
            // last name " ", null goes to the first field and "" to the second.
            setFirstNameErrorLiveData.post(if (!hasFirstname) "" else null)
            setLastNameErrorLiveData.post(if (!hasLastname) "" else null)
        }
    }

    override fun onPasswordLoginConfirmed(useCase: PresentationController.UseCase, password: String) {
        if (useCase == PresentationController.UseCase.VerifyPhone) {
            loading(true)
            // otpToken is set by the verificationNeededWarning branch of confirmPhoneOTPCode,
            // which leads to this use case.
            networkCalls.add(VerifyPhone.perform(password, otpToken!!) {
                if (it.tooManyAttempts) {
                    loading(false)
                    tooManyAttempts()
                } else if (it.tokensInvalid) {
                    loading(false)
                    tokensInvalid()
                } else if (it.isSuccess) {
                    loginSuccess(it)
                } else {
                    loading(false)

                    AnalyticsController.logLoginEvent(false, ProfileController.LoginType.Phone)
                    // passwordError carries the response's incorrectCredentials flag for the
                    // password screen.
                    passwordError.postValue(it.incorrectCredentials)
                }
            })
        } else {
            loading(true)

            // Phone logs in with number and country; PhoneUseEmail logs in with the email only.
            // Example: for PhoneUseEmail, phone and countryId are null, email is userEmail and
            // type is Email.
            val usingPhone = (useCase == PresentationController.UseCase.Phone)
            val phone = if (usingPhone) {
                userPhoneNumber
            } else {
                null
            }

            val countryId = if (usingPhone) {
                userCountryID
            } else {
                null
            }

            val email = if (useCase == PresentationController.UseCase.PhoneUseEmail) {
                userEmail
            } else {
                null
            }

            val type: ProfileController.LoginType = if (usingPhone) {
                ProfileController.LoginType.Phone
            } else {
                ProfileController.LoginType.Email
            }

            networkCalls.add(Login.perform(email, phone, countryId, password) {
                if (!it.isSuccess) {
                    loading(false)

                    AnalyticsController.logLoginEvent(false, type)
                    passwordError.postValue(it.incorrectCredentials)
                } else {
                    if (usingPhone) {
                        loginSuccess(it)
                    } else {
                        // An email login records Email details with the address, not the phone
                        // defaults.
                        loginSuccess(it, LoginDetails(ProfileController.LoginType.Email, email))
                    }
                }
            })
        }
    }

    override fun onSetPasswordBackClicked(useCase: PresentationController.UseCase) {
        if (useCase == PresentationController.UseCase.PhoneForgotPassword) {
            popToBase()
        } else {
            presentationController.popBackStack()
        }
    }

    override fun onSetPasswordConfirmed(password: String, useCase: PresentationController.UseCase) {
        if (useCase == PresentationController.UseCase.Phone) {
            loading(true)
            // The names and email come from the earlier screens in the registration path; a
            // missing one throws.
            networkCalls.add(OTPRegister.perform(
                userFirstName!!,
                userLastName!!,
                userEmail!!,
                password,
                otpToken
            ) {
                loading(false)

                when {
                    it.tooManyAttempts -> tooManyAttempts()
                    it.tokensInvalid -> tokensInvalid()
                    it.isSuccess -> registerSuccess(it)
                    else -> {
                        AnalyticsController.logRegisterEvent(false, ProfileController.LoginType.Phone)

                        // When the server sends a detail message it becomes the dialog title, with
                        // a generic instruction as the body.
                        val details = it.payload?.info?.details
                        if (details != null) {
                            error(details, ApplicationInstance.context.getString(R.string.error_check_and_try_again))
                        } else {
                            error(R.string.error_title, R.string.error_message)
                        }
                    }
                }
            })
        }

        // This is a separate check rather than an else, so use cases other than these two do
        // nothing.
        if (useCase == PresentationController.UseCase.PhoneForgotPassword) {
            loading(true)
            // fmpToken comes from confirmEmailOTPCode. On failure the flow returns to the base
            // screen rather than letting the user retry this step.
            networkCalls.add(UpdatePassword.perform(password, fmpToken!!) {
                if (it.isSuccess) {
                    loginSuccess(it)
                } else {
                    loading(false)
                    error(R.string.error_title, R.string.error_message)
                    popToBase()
                }
            })
        }
    }

    override fun onUseEmailClicked() {
        presentationController.showEmail(PresentationController.UseCase.PhoneUseEmail)
    }

    override fun onValidationBackClicked(
        useCase: PresentationController.UseCase,
        timeoutTime: Long?
    ) {
        if (useCase == PresentationController.UseCase.PhoneForgotPassword) {
            // The remaining countdown is saved per channel before leaving, for getTimeout to
            // return later.
            emailTimeoutTime = timeoutTime
            presentationController.popBackStack()
        } else {
            phoneTimeoutTime = timeoutTime

            // Verify mode goes back only one screen; otherwise leaving the code screen returns to
            // base.
            if (isVerify) {
                presentationController.popBackStack()
            } else {
                popToBase()
            }
        }
    }

    override fun sendOTPCode(useCase: PresentationController.UseCase, retry: Boolean) {
        // Every use case other than Phone sends the email code; retry does not change which
        // request is sent.
        if (useCase == PresentationController.UseCase.Phone) {
            sendPhoneOTPCode()
        } else {
            sendEmailOTPCode()
        }
    }

    override fun usePasswordLogin(
        useCase: PresentationController.UseCase,
        timeoutTime: Long?
    ) {
        if (useCase == PresentationController.UseCase.PhoneForgotPassword) {
            emailTimeoutTime = timeoutTime
        } else {
            phoneTimeoutTime = timeoutTime
        }

        // The password screen always opens in the Phone use case, whichever channel's timeout was
        // saved.
        presentationController.showPasswordLogin(PresentationController.UseCase.Phone)
    }
}
