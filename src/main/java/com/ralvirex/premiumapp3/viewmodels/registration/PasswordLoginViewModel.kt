/*
 * Runs the password login screen and forwards user actions to the injected
 * IPasswordActionController. onStart restores any stored password and posts the screen flags. It
 * also starts observing the controller's passwordError with observeForever, and onStop removes
 * that observer, so the two calls must stay paired. Each error value from the controller shows a
 * toast and marks the password field as in error. The description heading depends on the use case
 * and on which contact details the controller holds.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPasswordActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class PasswordLoginViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    override val className = "PasswordLoginFragment"
    override val flowName = { controller.flowName() }
    override val screenName = { "PasswordAuthentication" }

    private val controller by inject<IPasswordActionController>()

    val passwordLiveData = MutableLiveData<String>()

    val passwordErrorLiveData = MutableLiveData<Boolean>()

    /**
     * A true value shows the password-specific toast and false shows the generic error toast; in
     * both cases passwordErrorLiveData receives true.
     */
    private var passwordErrorObserver: Observer<Boolean> = Observer { error ->
        if (error) {
            EVENT_UI_SHOW_TOAST(R.string.error_password, R.string.error_check_and_try_again)
        } else {
            EVENT_UI_SHOW_TOAST(R.string.error_title, R.string.error_message)
        }
        post(passwordErrorLiveData, true)
    }

    val submitAllowedLiveData = MutableLiveData<Boolean>()

    val useEmailInstead = MutableLiveData<Boolean>()

    val showForgotPassword = MutableLiveData<Boolean>()

    data class Title(val stringRes: Int, val email: String? = null, val phone: String? = null)

    /**
     * This is computed again on every read. The Phone branch is tested first, so under that use
     * case a stored number takes priority over an email. The email branch applies only when
     * isVerify is false; otherwise the result is null.
     */
    val description: Title?
        get() =
            if (useCase == PresentationController.UseCase.Phone && controller.userPhoneNumberWithoutDialCode != null) {
                Title(R.string.enter_password_for, controller.userPhoneNumber)
            } else if (controller.userEmail != null && !controller.isVerify) {
                Title(R.string.enter_password_for, email = controller.userEmail)
            } else {
                null
            }

    fun onBackClicked(visible: Boolean) {
        // Ignored while the screen is hidden.
        if (!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        controller.onConfirmPasswordBackClicked()
    }

    fun onConfirmClicked(password: String) {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // The use case is passed through so the controller can tell which kind of login is being
        // confirmed.
        controller.onPasswordLoginConfirmed(useCase, password)
    }

    fun onForgottenPasswordClicked() {
        logAction("ForgotPassword")
        post(hideKeyboardLiveData)
        controller.onForgotPasswordClicked()
    }

    fun onPasswordTextChange(password: String) {
        EVENT_UI_HIDE_TOAST(true)

        // This uses isBlank, so "   " disables submit.
        post(submitAllowedLiveData, !password.isBlank())
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Runs only when a stored password exists; otherwise both live data objects keep their
        // previous values.
        controller.userPassword?.also {
            post(passwordLiveData, it)
            post(submitAllowedLiveData, !it.isBlank())
        }
        // The option to use an email instead is offered only in the Phone use case.
        post(useEmailInstead, useCase == PresentationController.UseCase.Phone)
        post(showForgotPassword, controller.showForgotPassword())

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)

        // observeForever ignores the lifecycle, so without the removal in onStop the observer
        // would keep firing after the screen stops.
        controller.passwordError.observeForever(passwordErrorObserver)
    }

    override fun onStop(owner: LifecycleOwner) {
        // This calls ScopeBaseViewModel's onStop explicitly, then detaches the observer added in
        // onStart.
        super<ScopeBaseViewModel>.onStop(owner)
        controller.passwordError.removeObserver(passwordErrorObserver)
    }

    fun onUseEmailClicked() {
        logAction("UseEmail")
        controller.onUseEmailClicked()
    }

    /**
     * Lets code outside the class invoke the private observer; calling it behaves exactly like the
     * controller emitting that value.
     */
    companion object {
        // Entry point of RegistrationObserver: the password error observer above.
        @JvmStatic
        fun onPasswordErrorChangedCallback(model: PasswordLoginViewModel, error: Boolean) = model.passwordErrorObserver.onChanged(error)
    }
}
