/*
 * Drives a set-or-update password screen: onTextChange stores both typed fields and enables
 * confirm only when neither is empty, and onConfirmClicked checks them before handing the password
 * to the injected controller. A failed check shows a toast and flags both error LiveData. The base
 * class's useCase picks the title, button text, navigation mode and analytics screen name.
 * onCreate asks the controller for validation rules, which passwordRequirements and
 * passwordValidation then expose.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.registration.interfaces.ISetPasswordActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class SetPasswordViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    private val controller by inject<ISetPasswordActionController>()

    /**
     * A lambda, so the controller is asked for the flow name each time analytics reads it.
     */
    override val flowName = { controller.flowName() }
    override val screenName: () -> String = { if(isUpdatePassword()) "UpdatePassword" else "SetPassword" }
    override var className: String = "SetPasswordFragment"
    val newPasswordErrorLiveData = MutableLiveData<Boolean>()
    val confirmPasswordErrorLiveData = MutableLiveData<Boolean>()

    /**
     * Both fields are written only by onTextChange, so they hold whatever the view last reported.
     */
    private var newPassword: String = ""
    private var confirmPassword: String = ""
    /**
     * Posts true only when both fields are non-empty, e.g. "a" and "" gives false.
     */
    val changePasswordConfirmLiveData = MutableLiveData<Boolean>()

    val newPasswordLiveData = MutableLiveData<String>()
    val confirmPasswordLiveData = MutableLiveData<String>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()


    val passwordRequirements
        get() = controller.passwordRequirements

    val passwordValidation
        get() = controller.passwordValidation

    /**
     * When visible is false the click is ignored entirely: no analytics, no keyboard hiding, no
     * navigation.
     */
    fun onBackClicked(visible: Boolean) {
        if(!visible){
            return
        }
        logAction(AnalyticsController.ACTION.BACK)
        hideKeyboardLiveData.post()
        controller.onSetPasswordBackClicked(useCase)
    }

    fun onConfirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        when {
            // The mismatch check comes first, so "abc1" against "abc2" shows the mismatch toast
            // even if both would fail the regex.
            newPassword != confirmPassword -> {
                EVENT_UI_SHOW_TOAST(
                    R.string.error_password_dont_match,
                    R.string.error_check_and_try_again
                )
                newPasswordError()
            }
            // The toast's second line uses the controller's requirements text when it is non-null
            // and non-empty, otherwise the generic requirement string.
            controller.containsNoMatchInRegex(newPassword) -> {
                EVENT_UI_SHOW_TOAST(
                    ApplicationInstance.context.getString(R.string.error_password_invalid),
                    controller.passwordRequirements.value?.takeIf { it.isNotEmpty() } ?: ApplicationInstance.context.getString(
                        R.string.password_requirement)
                )
                newPasswordError()
            }
            else -> {
                // confirmPassword equals newPassword here because the first branch already caught
                // any difference.
                controller.onSetPasswordConfirmed(confirmPassword, useCase)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Rules are requested once per creation, before the user can confirm.
        controller.getPasswordValidationRules()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Re-posting on start restores the button state from the retained fields when the screen
        // comes back.
        changePasswordConfirmLiveData.post(newPassword.isNotEmpty() && confirmPassword.isNotEmpty())
        titleTextLiveData.post(titleText)
        confirmTextLiveData.post(confirmText)
        // The three forgot-password cases get a close icon; every other case gets back.
        EVENT_SET_ACTION_BAR_TITLE(
            mode = when (useCase) {
                PresentationController.UseCase.EmailForgotPassword,
                PresentationController.UseCase.PhoneForgotPassword,
                PresentationController.UseCase.OAuthForgotPassword -> {
                    EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE
                }
                else -> {
                    EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
                }
            }
        )
        EVENT_SHOW_MAP(false)
    }

    private val confirmText
        get() = if (isUpdatePassword()) R.string.save else R.string.next

    private val titleText
        get() = if (isUpdatePassword()) R.string.new_password_title else R.string.set_password_title

    fun onTextChange(newPassword: String, confirmPassword: String) {
        this.newPassword = newPassword
        this.confirmPassword = confirmPassword
        // Any edit hides a shown error toast so it does not outlive the input that caused it.
        EVENT_UI_HIDE_TOAST(true)
        changePasswordConfirmLiveData.post(newPassword.isNotEmpty() && confirmPassword.isNotEmpty())
    }

    /**
     * Both fields are flagged even when only the new password failed the regex.
     */
    private fun newPasswordError() {
        newPasswordErrorLiveData.post(true)
        confirmPasswordErrorLiveData.post(true)
    }

    /**
     * Not the same set as the navigation check: ChangePassword and UserForgotPassword count as
     * updates, OAuthForgotPassword does not.
     */
    private fun isUpdatePassword()
        = when(useCase) {
            PresentationController.UseCase.EmailForgotPassword,
            PresentationController.UseCase.PhoneForgotPassword,
            PresentationController.UseCase.ChangePassword,
            PresentationController.UseCase.UserForgotPassword-> {
                true
            }
            else -> false
        }
}
