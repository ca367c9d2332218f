/*
 * Keeps the state of the name-entry screen and passes the user's actions to the injected
 * INameActionController. onCreate seeds the two names from the controller once, and onStart
 * publishes them to the view along with the confirm flag, the texts chosen by use case, and the
 * action bar mode. onTextChanged keeps the fields and confirm flag in step with what the user
 * types, and onConfirmClicked hands the current pair to the controller. Per-field error messages
 * come from the controller's own live data.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.registration.interfaces.INameActionController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class NameViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    /**
     * The lambda runs each time the flow name is read, so it always reflects the controller's
     * current value.
     */
    override val flowName = { controller.flowName() }
    override val screenName = { "Name" }
    override var className = "NameFragment"

    private val controller by inject<INameActionController>()

    val firstNameLiveData = MutableLiveData<String>()
    /**
     * Null means "not yet seeded", which is what onCreate tests.
     */
    private var firstName: String? = null
    val lastNameLiveData = MutableLiveData<String>()
    private var lastName: String? = null
    val confirmEnabledLiveData = MutableLiveData<Boolean>()

    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()

    val showDescriptionLiveData = MutableLiveData<Boolean>()

    /**
     * The getter returns the controller's instance, so the view observes the same object the
     * controller posts errors to.
     */
    val setFirstNameErrorLiveData: SingleObserverConsumableLiveData<String?>
        get() = controller.setFirstNameErrorLiveData

    val setLastNameErrorLiveData: SingleObserverConsumableLiveData<String?>
        get() = controller.setLastNameErrorLiveData

    /**
     * When the name screen is not on the back stack, the action bar shows a close button instead
     * of a back arrow.
     */
    private fun isClose() = !controller.isNameOnBackStack

    fun onBackClicked(isVisible: Boolean) {
        // Back presses that arrive while the screen is hidden are dropped before anything is
        // logged.
        if (!isVisible) return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        controller.onNameBackClicked()
    }

    fun onConfirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        controller.onNameConfirmed(firstName, lastName)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Seeding happens only while the field is null, so an edit made earlier survives a later
        // onCreate, and a missing stored name becomes "".
        if (firstName == null) {
            firstName = controller.userFirstName ?: ""
        }

        if (lastName == null) {
            lastName = controller.userLastName ?: ""
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        post(firstNameLiveData, firstName)
        post(lastNameLiveData, lastName)
        // Both names must be non-empty; for example, "Ann" with "" posts false.
        post(
            confirmEnabledLiveData,
            !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()
        )

        val titleTextResourceId: Int
        val confirmTextResourceId: Int

        // ChangeName uses the change-name title with a save button; any other use case uses the
        // name title with a next button and also shows the description.
        if (useCase == PresentationController.UseCase.ChangeName) {
            titleTextResourceId = R.string.change_name_title
            confirmTextResourceId = R.string.save
        } else {
            titleTextResourceId = R.string.name_title
            confirmTextResourceId = R.string.next
        }

        post(
            showDescriptionLiveData,
            useCase != PresentationController.UseCase.ChangeName
        )
        post(titleTextLiveData, titleTextResourceId)
        post(confirmTextLiveData, confirmTextResourceId)

        // Set action Bar Title...
        if (isClose()) {
            EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        } else {
            EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        }
        EVENT_SHOW_MAP(false)
    }

    fun onTextChanged(firstName: String, lastName: String) {
        // Any edit dismisses the toast currently shown.
        EVENT_UI_HIDE_TOAST(true)
        this.firstName = firstName
        this.lastName = lastName
        // This uses isNotEmpty, not isBlank, so a name of only spaces still enables confirm.
        post(confirmEnabledLiveData, firstName.isNotEmpty() && lastName.isNotEmpty())

    }
}
