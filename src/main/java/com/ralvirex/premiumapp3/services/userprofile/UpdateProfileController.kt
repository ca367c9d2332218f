/*
 * Runs the profile-change flow for name, email, password and phone edits and for account deletion.
 * Each edit screen validates its input, stores the new value in a user field, sets changeType and
 * calls verifyUser, which sends the user through a re-authentication route run by an email, phone
 * or OAuth sub-controller. The sub-controllers report back through modifyTokenObserver, and
 * onTokenReceived then sends the request that matches changeType. Through popToBaseObserver they
 * reopen the edit screen. changeType must be set before any re-authentication starts, because both
 * callbacks read it. onScopeClose detaches the observers when the flow's scope closes.
 */
package com.ralvirex.premiumapp3.services.userprofile

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ChangePassword
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmOTPCode
import com.ralvirex.premiumapp3.feed.DeleteProfile
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.SendOTPCode
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.BaseAuthController
import com.ralvirex.premiumapp3.services.registration.BaseAuthController.Purpose
import com.ralvirex.premiumapp3.services.registration.EmailController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.OAuthController.OAuthTypes
import com.ralvirex.premiumapp3.services.registration.PhoneController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IAreYouSureActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IReasonActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IVerifyActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

/**
 * One instance implements every screen callback interface of the flow, so the verify, email,
 * phone, password, code, reason and confirm screens all share the pending change state held here.
 */
class UpdateProfileController : BaseAuthController(Purpose.Verify), IVerifyActionController,
        IEmailActionController, IPhoneActionController, IDeleteAccountActionController, IReasonActionController,
        IAreYouSureActionController {
    /**
     * Records which change is waiting for re-authentication. onTokenReceived uses it to pick the
     * request to send, and popToChange uses it to pick the screen to reopen.
     */
    enum class ChangeType {
        Name,
        Email,
        Password,
        Phone,
        Delete
    }

    /**
     * A lateinit property: reading it before one of the confirm handlers or onAreYouSureClicked
     * assigns it throws UninitializedPropertyAccessException, so onTokenReceived and popToChange
     * may only run after a change has been chosen.
     */
    private lateinit var changeType: ChangeType
    /**
     * Set by onReasonClicked and sent with the delete request. An empty string is sent when no
     * reason was chosen.
     */
    private var userReasonForLeaving: String? = null

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.UPDATE_PROFILE }

    /**
     * Fetched from its own Koin scope on first use with Purpose.Verify. The isCallbackRegistered
     * flag ensures a controller instance is registered as a scope-close callback only once, even
     * when several lookups return the same instance.
     */
    private val emailController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.EMAIL_SCOPE)
        val controller = scope.get<EmailController>(null) { parametersOf(Purpose.Verify) }
        // Register for scope-close callbacks only once
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        controller
    }
    /**
     * Same lookup and one-time callback registration as emailController, using the phone scope.
     */
    private val phoneController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.PHONE_SCOPE)
        val controller = scope.get<PhoneController>(null) { parametersOf(Purpose.Verify) }
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        controller
    }
    private val oAuthController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.OAUTH_SCOPE)
        val controller = scope.get<OAuthController>(null) { parametersOf(Purpose.Verify) }
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        controller
    }
    /**
     * Both are posted with no value when onConfirmTelephoneClicked or onEmailConfirmClicked
     * rejects the input, which lets the screen flag the field.
     */
    override val telephoneError = SingleObserverConsumableLiveData<Unit>()
    override val emailError = SingleObserverConsumableLiveData<Unit>()

    /**
     * These start as the current profile values copied at construction. After validation they hold
     * the pending new values that onTokenReceived sends.
     */
    override var userFirstName: String? = ProfileController.firstName
    override var userLastName: String? = ProfileController.lastName
    override var userEmail: String? = ProfileController.userName
    override var userPhoneNumberWithoutDialCode: String? = ProfileController.telephoneWithoutDialCode

    /**
     * Attached to the modifyToken of whichever sub-controller does the re-authentication. The
     * token it delivers authorises the pending change.
     */
    private val modifyTokenObserver = Observer<String> {
        onTokenReceived(it)
    }

    /**
     * Attached to each sub-controller's popToBase so that a failed or abandoned re-authentication
     * returns the user to the edit screen for changeType.
     */
    private val popToBaseObserver = Observer<Unit> {
        popToChange()
    }

    companion object {
        // The two observers above in the form the Java UserProfileObserver runs them.
        @JvmStatic
        fun onModifyTokenCallback(controller: UpdateProfileController, modifyToken: String) = controller.onTokenReceived(modifyToken)

        @JvmStatic
        fun onPopToBaseCallback(controller: UpdateProfileController, unit: Unit) = controller.popToChange()
    }


    override fun onConfirmPasswordBackClicked() {
    }

    /**
     * The observers are attached before the email step starts so its token is caught. Verification
     * uses the stored account user name, not the new email being entered, and throws if that name
     * is null.
     */
    override fun onPasswordLoginClicked() {
        emailController.modifyToken.observeForever(modifyTokenObserver, true)
        emailController.popToBase.observeForever(popToBaseObserver, true)
        emailController.onEmailConfirmClicked(UseCase.Email, ProfileController.userName!!)
    }

    /**
     * The remaining timeout is kept per channel so getTimeout can hand it back later. Backing out
     * of the email code leaves the whole flow, while backing out of the phone code pops only one
     * screen.
     */
    override fun onValidationBackClicked(useCase: UseCase, timeoutTime: Long?) {
        if (useCase == UseCase.UserForgotPassword) {
            emailTimeoutTime = timeoutTime
            popToUserProfile()
        } else {
            phoneTimeoutTime = timeoutTime
            presentationController.popBackStack()
        }
    }

    override val isDialingCode: Boolean
        get() = true

    /**
     * UserForgotPassword selects the email code. Every other use case, including ChangePhone,
     * selects the phone code.
     */
    override fun sendOTPCode(useCase: UseCase, retry: Boolean) {
        if (useCase == UseCase.UserForgotPassword) {
            sendEmailOTP()
        } else {
            sendPhoneOTP()
        }
    }

    override fun getTimeout(useCase: UseCase): Long? {
        return if (useCase == UseCase.UserForgotPassword) emailTimeoutTime
        else phoneTimeoutTime
    }

    override fun onEmailBackClicked(useCase: UseCase) {
        popToUserProfile()
    }

    override fun onTelephoneBackClicked() {
        popToUserProfile()
    }

    /**
     * Re-authenticates against the number already on the account (stored country id and number
     * without dial code), not the new number under edit.
     */
    override fun onPhoneLoginClicked() {
        phoneController.modifyToken.observeForever(modifyTokenObserver, true)
        phoneController.popToBase.observeForever(popToBaseObserver, true)
        phoneController.onContinueWithPhoneClicked(
                ProfileController.countryId!!,
                ProfileController.telephoneWithoutDialCode!!
        )
    }

    override fun onPasswordLoginConfirmed(useCase: UseCase, password: String) {
    }

    override fun usePasswordLogin(useCase: UseCase, timeoutTime: Long?) {
    }

    /**
     * Opening the code screen with UserForgotPassword makes sendOTPCode, confirmOTPCode and
     * getTimeout take their email branches.
     */
    override fun onForgotPasswordClicked() {
        presentationController.showValidateCode(UseCase.UserForgotPassword)
    }

    override fun onSetPasswordBackClicked(useCase: UseCase) {
        popToUserProfile()
    }

    /**
     * On the forgot-password path the fmpToken saved by confirmEmailOTP authorises UpdatePassword
     * directly, with no modify token. Any other use case stores the password and goes through
     * verifyUser, and the change is applied later in onTokenReceived.
     */
    override fun onSetPasswordConfirmed(password: String, useCase: UseCase) {
        if (useCase == UseCase.UserForgotPassword) {
            loading(true)
            networkCalls.add(UpdatePassword.perform(password, fmpToken!!) {
                loading(false)
                if (it.isSuccess)
                    popToUserProfile()
                else
                    error(
                            R.string.error_title,
                            R.string.error_message
                    )
            })
        } else {
            changeType = ChangeType.Password
            userPassword = password
            verifyUser()
        }
    }

    override fun confirmOTPCode(code: String, useCase: UseCase) {
        if (useCase == UseCase.UserForgotPassword) {
            confirmEmailOTP(code)
        } else
            confirmPhoneOTP(code)
    }

    override fun onNameBackClicked() {
        popToUserProfile()
    }

    /**
     * The unchanged check runs before the blank check. For example, with a current name of Ann
     * Lee, entering Ann and Lee flags both fields as current. Entering Ann and spaces fails only
     * the last name: the first field is posted null and the last field an empty string.
     */
    override fun onNameConfirmed(firstName: String?, lastName: String?) {

        if (ProfileController.firstName == firstName && ProfileController.lastName == lastName) {
            error(R.string.error_name_current, R.string.error_check_and_try_again)
            post(setFirstNameErrorLiveData, "")
            post(setLastNameErrorLiveData, "")
            return
        }

        val validFirstName = !(firstName == null || firstName.isBlank())
        val validLastName = !(lastName == null || lastName.isBlank())

        if (validFirstName && validLastName) {
            changeType = ChangeType.Name
            userFirstName = firstName
            userLastName = lastName
            verifyUser()
        } else {
            error(R.string.error_no_name, R.string.error_check_and_try_again)
            post(
                    setFirstNameErrorLiveData,
                    if (!validFirstName) "" else null
            )
            post(
                    setLastNameErrorLiveData,
                    if (!validLastName) "" else null
            )
        }
    }

    override fun onUseEmailClicked() {
    }

    /**
     * Format is checked first, then equality with the current user name. Only input that passes
     * both is trimmed and becomes the pending email.
     */
    override fun onEmailConfirmClicked(useCase: UseCase, email: String?) {
        if (!ValidationUtility.isValidEmail(email)) {
            error(R.string.error_email, R.string.error_email_message)
            post(emailError)
            return
        }
        if (email == ProfileController.userName) {
            error(R.string.error_email_current, R.string.error_check_and_try_again)
            post(emailError)
            return
        }

        changeType = ChangeType.Email
        userEmail = email!!.trim()
        verifyUser()
    }

    /**
     * The too-many-attempts flag is checked before success. On success the fmpToken is kept for
     * onSetPasswordConfirmed and the set-password screen opens in forgot-password mode.
     */
    private fun confirmEmailOTP(code: String) {
        loading(true)
        networkCalls.add(ConfirmForgotPasswordCodeEmail.perform(userEmail!!, code) {
            loading(false)
            when {
                it.getTooManyAttempts() -> tooManyAttempts()
                it.isSuccess -> {
                    fmpToken = it.getFmpToken()
                    presentationController.showSetPassword(UseCase.UserForgotPassword)
                }
                else -> post(validateCodeError)
            }
        })
    }

    /**
     * An empty code returns without a request. Of the outcomes, only noAccountWarning moves on: it
     * saves the otpToken for the phone SaveProfile request and then starts re-authentication.
     */
    private fun confirmPhoneOTP(code: String) {
        if (code.isEmpty()) {
            return
        }

        loading(true)

        networkCalls.add(
                ConfirmOTPCode.perform(
                        userPhoneNumber,
                        userCountryID!!,
                        code,
                        forModify = isVerify
                ) {
                    loading(false)
                    when {
                        it.tooManyAttempts -> tooManyAttempts()
                        it.isSuccess -> {
                            error(R.string.error_title, R.string.error_message)
                        }
                        it.verificationNeededWarning -> {
                            error(R.string.error_title, R.string.error_message)
                        }
                        it.noAccountWarning -> {
                            otpToken = it.getOtpToken()
                            verifyUser()
                        }
                        else -> post(validateCodeError)
                    }
                }
        )
    }

    /**
     * Same observer wiring as the email and phone routes. The activity result that comes back is
     * forwarded to this same OAuth controller in onActivityResult.
     */
    override fun onLoginClicked(type: OAuthTypes, contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>?) {
        oAuthController.modifyToken.observeForever(modifyTokenObserver, true)
        oAuthController.popToBase.observeForever(popToBaseObserver, true)
        oAuthController.onLoginClicked(type, contextProvider, resultLauncher)
    }

    override fun onActivityResult(activityResult: ActivityResult?) {
        oAuthController.onActivityResult(activityResult)
    }

    /**
     * A successful send posts the server's code length so the code screen knows how many digits to
     * expect. A failure shows the generic error.
     */
    private fun sendPhoneOTP() {
        loading(true)
        networkCalls.add(SendOTPCode.perform(userPhoneNumber, userCountryID!!) {
            loading(false)
            when {
                it.tooManyAttempts -> tooManyAttempts()
                it.isSuccess -> {
                    post(otpLength, it.codeLength)
                }
                else -> {
                    error(R.string.error_title, R.string.error_message)
                }
            }
        })
    }

    /**
     * Unlike sendPhoneOTP, every response that does not report too many attempts posts a length,
     * and 64 is used when none is given.
     */
    private fun sendEmailOTP() {
        loading(true)
        networkCalls.add(SendForgotPasswordCodeEmail.perform(userEmail!!) {
            loading(false)
            if (it.tooManyAttempts)
                tooManyAttempts()
            else
                otpLength.postValue(it.codeLength ?: 64)
        })
    }

    /**
     * Clearing otpToken stops a later phone save from sending a token from the locked-out attempt.
     * The flow then closes back to the profile screen.
     */
    private fun tooManyAttempts() {
        otpToken = null
        error(R.string.error_title, R.string.too_many_attmepts)
        popToUserProfile()
    }

    /**
     * Any social login takes priority and opens the verify screen. For example, a user with Google
     * and phone both enabled sees showVerify. Phone is used only when no social login is enabled,
     * and password login only when neither is.
     */
    private fun verifyUser() {
        if (ProfileController.appleEnabled || ProfileController.facebookEnabled || ProfileController.googleEnabled)
            presentationController.showVerify()
        else if (ProfileController.phoneEnabled)
            onPhoneLoginClicked()
        else
            onPasswordLoginClicked()
    }

    /**
     * Runs once a sub-controller has re-authenticated the user. Each branch shows loading, sends
     * one request carrying the token, and on success returns to the profile screen. On failure it
     * shows an error and reopens the edit screen through popToChange.
     */
    private fun onTokenReceived(modifyToken: String) {
        when (changeType) {
            ChangeType.Delete -> {

                loading(true)

                DeleteProfile.perform(modifyToken, userReasonForLeaving
                        ?: "") {

                    loading(false)

                    if (it.isSuccess) {
                        presentationController.showAccountDeletedDialog()
                    } else {
                        // The message is chosen in order: an active booking always wins, then
                        // server details when the server allows showing them and sends some, and
                        // otherwise the generic delete error.
                        val message =
                                when {
                                    it.getHasActiveBooking() -> {
                                        ApplicationInstance.context.getString(
                                                R.string.error_active_booking
                                        )
                                    }
                                    it.getShowErrorFromServer() -> {
                                        it.payload.info?.details
                                                ?: ApplicationInstance.context.getString(R.string.error_delete_account)

                                    }
                                    else -> {
                                        ApplicationInstance.context.getString(R.string.error_delete_account)
                                    }

                                }

                        error(ApplicationInstance.context.getString(R.string.error_title), message)
                        popToChange()
                    }
                }
            }
            ChangeType.Email -> {
                loading(true)
                SaveProfile.perform(
                        username = userEmail,
                        modifyToken = modifyToken
                ) {
                    loading(false)
                    if (!it.isSuccess) {
                        if (it.isEmailInUse)
                            error(R.string.error_email_unique, R.string.error_check_and_try_again)
                        else
                            error(R.string.error_title, R.string.error_message)

                        popToChange()
                    } else {
                        // The saved login details are rewritten only when they were an email
                        // login, so a stored phone or social login is left as it is.
                        PreferencesController.previousLoginDetails?.let {
                            if (it.type == ProfileController.LoginType.Email) {
                                it.email = userEmail
                                PreferencesController.previousLoginDetails = it
                            }
                        }
                        ProfileController.updateProfile(it)
                        popToUserProfile()
                    }
                }
            }
            ChangeType.Password -> {
                loading(true)
                // Both an MD5 digest of the new password and the plain password are sent. Either
                // !! throws if userPassword was never set.
                ChangePassword.perform(
                        FormatUtility.getMD5String(userPassword)!!,
                        userPassword!!,
                        modifyToken
                ) {
                    loading(false)
                    if (!it.isSuccess) {
                        error(R.string.error_title, R.string.error_message)
                        popToChange()
                    } else {
                        ProfileController.passwordAdded()
                        popToUserProfile()
                    }
                }
            }
            ChangeType.Phone -> {
                loading(true)
                // otpToken is non-null only if the phone code step produced one earlier, which
                // happens when phone sign-in is enabled.
                SaveProfile.perform(
                        telephoneNumber = userPhoneNumber,
                        countryId = userCountryID,
                        modifyToken = modifyToken,
                        otpToken = otpToken
                ) {
                    loading(false)
                    if (!it.isSuccess) {
                        error(R.string.error_title, R.string.error_message)
                        popToChange()
                    } else {
                        // As with email, the saved login details are updated only for a phone
                        // login, with the new country id, full number and number without dial
                        // code.
                        PreferencesController.previousLoginDetails?.let {
                            if (it.type == ProfileController.LoginType.Phone) {
                                it.countryId = userCountryID
                                it.phoneNumber = userPhoneNumber
                                it.phoneNumberNoDialCode = userPhoneNumberWithoutDialCode
                                PreferencesController.previousLoginDetails = it
                            }
                        }
                        ProfileController.updateProfile(it)
                        popToUserProfile()
                    }
                }
            }
            ChangeType.Name -> {
                loading(true)
                SaveProfile.perform(
                        firstName = userFirstName,
                        lastName = userLastName,
                        modifyToken = modifyToken
                ) {
                    loading(false)
                    if (!it.isSuccess) {
                        error(R.string.error_title, R.string.error_message)
                        popToChange()
                    } else {
                        ProfileController.updateProfile(it)
                        popToUserProfile()
                    }
                }
            }
        }
    }

    /**
     * Popping to the profile screen first closes the flow's scopes, then exactly one edit screen
     * is pushed, so a retry starts from a clean back stack. Delete reopens the confirm screen, not
     * the reason screen, because userReasonForLeaving still holds the chosen reason.
     */
    private fun popToChange() {

        popToUserProfile()

        when (changeType) {
            ChangeType.Name -> {
                presentationController.showName(UseCase.ChangeName, true)
            }
            ChangeType.Email -> {
                presentationController.showEmail(UseCase.ChangeEmail)
            }
            ChangeType.Password -> {
                presentationController.showSetPassword(UseCase.ChangePassword)
            }
            ChangeType.Phone -> {
                presentationController.showTelephone(UseCase.ChangePhone)
            }
            ChangeType.Delete -> {
                presentationController.showAreYouSure()
            }
        }
    }


    /**
     * Closing the scopes notifies their registered Koin ScopeCallbacks through onScopeClose, which
     * detaches the observers. The back stack is then popped to UserProfileFragment.
     */
    private fun popToUserProfile() {
        Bootstrap.close(Bootstrap.UPDATE_PROFILE_SCOPE, *Bootstrap.LOGIN_SCOPES)
        presentationController.popBackStack("UserProfileFragment")
    }

    /**
     * Deletion runs in this order: reason for leaving, then are-you-sure, then verifyUser, and
     * finally DeleteProfile once a token arrives.
     */
    override fun onDeleteAccountClicked() {
        presentationController.showReasonForLeaving()
    }

    override fun onDeleteCancelClicked() {
        popToUserProfile()
    }

    override fun onDeleteAccountBackClicked() {
        popToUserProfile()
    }

    /**
     * The reason is kept across retries. A failed delete reopens only the confirm screen.
     */
    override fun onReasonClicked(reasons: String) {
        userReasonForLeaving = reasons
        presentationController.showAreYouSure()
    }

    /**
     * Back on the reason or confirm screen pops one screen. Cancel or back on the delete screen
     * leaves the flow.
     */
    override fun onReasonBackClicked() {
        presentationController.popBackStack()
    }

    override fun onAreYouSureClicked() {

        changeType = ChangeType.Delete

        verifyUser()
    }

    override fun onAreYouSureBackClicked() {
        presentationController.popBackStack()
    }

    /**
     * Detaches both observers from all three sub-controllers, so tokens from a later flow cannot
     * reach this closed instance.
     */
    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)

        phoneController.modifyToken.removeObserver(modifyTokenObserver)
        emailController.modifyToken.removeObserver(modifyTokenObserver)
        oAuthController.modifyToken.removeObserver(modifyTokenObserver)

        phoneController.popToBase.removeObserver(popToBaseObserver)
        emailController.popToBase.removeObserver(popToBaseObserver)
        oAuthController.popToBase.removeObserver(popToBaseObserver)
    }

    /**
     * The trimmed input is validated, then compared in international form with the current number.
     * For example, if the country and digits rebuild exactly to ProfileController.telephone, the
     * number is rejected as current. Only the number without dial code is stored here.
     */
    override fun onConfirmTelephoneClicked(telephone: String?) {

        val trimTelephoneNumber = telephone?.trim()

        if (!ValidationUtility.isTelephoneNumber(trimTelephoneNumber)) {
            error(R.string.error_mobile, R.string.error_check_and_try_again)
            post(telephoneError)
            return
        }

        if (FormatUtility.createInternationalPhoneNumber(userCountryID, trimTelephoneNumber) == ProfileController.telephone) {
            error(R.string.error_mobile_current, R.string.error_check_and_try_again)
            post(telephoneError)
            return
        }
        changeType = ChangeType.Phone
        userPhoneNumberWithoutDialCode = trimTelephoneNumber
        // With phone sign-in the code is validated before verifying the user
        if (SettingsController.isPhoneSignInEnabled) {
            presentationController.showValidateCode(UseCase.ChangePhone)
        } else {
            verifyUser()
        }
    }
}
