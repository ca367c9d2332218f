/*
 * Drives the email-entry step of registration: it holds the typed email, enables confirming only
 * when the trimmed text is long enough, and passes back and confirm clicks to an injected email
 * action controller along with the current use case. onCreate seeds the email from the controller
 * once, each text change stores it and re-checks it, and onStart publishes the action bar mode,
 * the title and button labels chosen by use case, the email and the enabled state through LiveData
 * for the view.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.NavigationMode
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController.ACTION
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class EmailViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    companion object {
        private const val MIN_EMAIL_LENGTH = 5
    }

    override val screenName: () -> String = { "Email" }
    /**
     * The controller is queried on each invocation, so the reported flow follows the controller's
     * current value.
     */
    override val flowName: () -> FLOW? = { controller.flowName.invoke() }

    private val controller: IEmailActionController by inject()
    var email: String? = null
    val confirmEnabledLiveData = MutableLiveData<Boolean>()
    val emailLiveData = MutableLiveData<String>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()

    override var className: String = "EmailFragment"

    // Private

    private fun checkCanConfirm() {
        // Any toast is hidden on every keystroke before the confirm state is recomputed.
        EVENT_UI_HIDE_TOAST(true)
        confirmEnabledLiveData.post(isEmailValidLength())
    }

    private fun isEmailValidLength() =
        (email?.trim()?.length ?: 0) > MIN_EMAIL_LENGTH

    // Public
    fun getEmailErrorLiveData(): SingleObserverConsumableLiveData<Unit> =
        controller.emailError

    fun onBackClicked(visible: Boolean) {
        // Clicks that arrive while the screen is not visible are dropped without logging or
        // forwarding.
        if (!visible) {
            return
        }
        logAction(ACTION.BACK)
        hideKeyboardLiveData.post()
        controller.onEmailBackClicked(useCase)
    }

    fun onConfirmEmailClicked() {
        logAction(ACTION.TICK)
        hideKeyboardLiveData.post()
        controller.onEmailConfirmClicked(useCase, email)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // The email is only seeded when unset, so text already typed is kept; a missing stored
        // email becomes an empty string.
        if (email == null) {
            email = controller.userEmail ?: ""
        }
    }

    fun onEmailTextChange(email: String) {
        this.email = email
        checkCanConfirm()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // Only the Phone use case shows a close button; all others show back.
        if (useCase == UseCase.Phone) {
            EVENT_SET_ACTION_BAR_TITLE(mode = NavigationMode.CLOSE)
        } else {
            EVENT_SET_ACTION_BAR_TITLE(mode = NavigationMode.BACK)
        }
        val title: Int
        val confirmText: Int

        if (useCase == UseCase.ChangeEmail) {
            title = R.string.email_title
            confirmText = R.string.save
        } else {
            title = R.string.what_email_title
            confirmText = R.string.next
        }

        titleTextLiveData.post(title)
        confirmTextLiveData.post(confirmText)

        EVENT_SHOW_MAP(false)

        // Republishing on every start lets a recreated view restore the email and button state.
        confirmEnabledLiveData.post(isEmailValidLength())
        emailLiveData.post(email)
    }
}
