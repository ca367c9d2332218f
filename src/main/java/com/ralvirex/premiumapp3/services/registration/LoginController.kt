/*
 * Runs the login screen by handing phone, email and OAuth choices to separate auth controllers,
 * each taken lazily from its own Koin scope with the Login purpose. Before each hand-off it
 * attaches one shared observer to that controller's popToBase live data, so a finished flow brings
 * the presentation controller back to the login fragment. The phone number and country ID fall
 * back to the last stored phone login, and the country ID then falls back to defaultCountryID.
 * Closing the scope detaches that observer from all three controllers.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

class LoginController :
    BaseController(),
    ILoginActionController {
    /**
     * The stored value is cached only when it is non-empty. If the last login was not by phone,
     * the field stays null and preferences are read again on every access.
     */
    override var userPhoneNumberWithoutDialCode: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                val previousLoginDetails = PreferencesController.previousLoginDetails
                if (previousLoginDetails?.type == ProfileController.LoginType.Phone) {
                    field = previousLoginDetails.phoneNumberNoDialCode
                }
            }
            return field
        }
    /**
     * With no stored phone login, the first read caches defaultCountryID, so later reads skip
     * preferences unless that value was empty.
     */
    override var userCountryID: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                val previousLoginDetails = PreferencesController.previousLoginDetails
                if (previousLoginDetails?.type == ProfileController.LoginType.Phone) {
                    field = previousLoginDetails.countryId
                }
                if (field.isNullOrEmpty()) {
                    field = defaultCountryID
                }
            }
            return field
        }
    /**
     * A lambda, so the flow constant is read each time it is invoked.
     */
    override val flowName = { AnalyticsController.FLOW.LOGIN }

    override val isDialingCode: Boolean get() {
        return true
    }

    override fun onTelephoneBackClicked() {}

    override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()
    override fun onConfirmTelephoneClicked(telephone: String?) {
        // The number is trimmed before validation, so surrounding spaces do not make a valid
        // number fail.
        val telephone = telephone?.trim()

        // Invalid input shows the error and fires telephoneError once, and the phone flow is not
        // started.
        if (!ValidationUtility.isTelephoneNumber(telephone)) {
            error(R.string.error_mobile, R.string.error_check_and_try_again)
            telephoneError.post()
            return
        }

        // The observer is attached before the flow starts, so a pop signal from the flow reaches
        // this controller.
        phoneController.popToBase.observeForever(popToBaseObserver, true)
        phoneController.onContinueWithPhoneClicked(userCountryID!!, telephone!!)
    }

    /**
     * Turns the EventBus event into a one-shot live data signal for the view.
     */
    @Subscribe
    fun handle(event: EVENT_COUNTRY_CODES_READY) {
        countryCodesReady.post()
    }


    override fun onContinueWithEmailClicked(email: String?) {
        emailController.popToBase.observeForever(popToBaseObserver, true)

        // A given email goes straight to the confirm step with the Email use case; null opens
        // email entry instead.
        if (email != null)
            emailController.onEmailConfirmClicked(PresentationController.UseCase.Email, email)
        else
            emailController.onContinueWithEmailClicked()
    }

    override fun onContinueWithOtherClicked() {
        presentationController.showLogin()
    }

    override fun onDialCodeContainerClicked() {
        presentationController.showCountryPicker(PresentationController.UseCase.Login)
    }

    override val telephoneError = SingleObserverConsumableLiveData<Unit>()
    override fun onLoginClicked(
        type: OAuthController.OAuthTypes,
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>?
    ) {
        // Same ordering as the phone path: observe first, then start the OAuth login.
        oAuthController.popToBase.observeForever(popToBaseObserver, true)
        oAuthController.onLoginClicked(type, contextProvider, resultLauncher)
    }

    // Each controller is resolved from its own scope and registered once for that scope's callbacks.
    private val emailController: EmailController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.EMAIL_SCOPE)
        val controller = scope.get<EmailController> {
            parametersOf(BaseAuthController.Purpose.Login)
        }
        // The flag stops a second registration if the scope returns an instance already
        // registered.
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        controller
    }

    private val phoneController: PhoneController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.PHONE_SCOPE)
        val controller = scope.get<PhoneController> {
            parametersOf(BaseAuthController.Purpose.Login)
        }
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        controller
    }

    private val oAuthController: OAuthController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.OAUTH_SCOPE)
        val controller = scope.get<OAuthController> {
            parametersOf(BaseAuthController.Purpose.Login)
        }
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller as ScopeCallback)
        }
        controller
    }

    /**
     * Only the OAuth flow takes activity results here.
     */
    override fun onActivityResult(activityResult: ActivityResult?) {
        oAuthController.onActivityResult(activityResult)
    }

    /**
     * One instance is kept so that removeObserver in onScopeClose matches what observeForever
     * added.
     */
    private val popToBaseObserver: Observer<Unit> = Observer { handlePopToBase(it) }

    private fun handlePopToBase(arg: Unit) {
        presentationController.popToLoginFragment()
    }

    companion object {
        // The observer above in the form the Java RegistrationObserver runs it.
        @JvmStatic
        fun onPopToBaseCallback(controller: LoginController, arg: Unit) = controller.handlePopToBase(arg)
    }

    /**
     * This reads all three lazy properties, so any controller not used yet is resolved from its
     * scope here before its observer is removed.
     */
    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)
        phoneController.popToBase.removeObserver(popToBaseObserver)
        emailController.popToBase.removeObserver(popToBaseObserver)
        oAuthController.popToBase.removeObserver(popToBaseObserver)
    }
}
