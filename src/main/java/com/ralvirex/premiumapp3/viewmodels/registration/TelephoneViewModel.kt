/*
 * Drives the phone-number entry screen by turning controller state and user input into LiveData
 * the fragment binds to. onCreate seeds the number once from the controller. onStart pushes the
 * full UI state and subscribes to the controller's error and country-code streams, and onStop
 * removes both subscriptions again. Edits update the held number and the confirm state, and
 * confirm passes the number to the controller. Confirm is enabled only while the number is
 * non-empty and country codes are ready.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.component.inject

class TelephoneViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller: IPhoneActionController by inject()
    /**
     * Both colours are resolved once, when the view model is built, from the application context.
     */
    private val errorColour = ContextCompat.getColor(ApplicationInstance.context, R.color.red)
    private val defaultEditTextColour =
            ContextCompat.getColor(ApplicationInstance.context, R.color.text_body)

    /**
     * Stays null until onCreate runs, after which it always holds a string; onConfirmClicked
     * relies on this with its non-null assertion.
     */
    private var telephone: String? = null

    val countryCodeReadyLiveData = MutableLiveData<Boolean>()
    val countryEntryLiveData = MutableLiveData<CountryEntry>()
    val descriptionLiveData = MutableLiveData<String>()
    val enableConfirmLiveData = MutableLiveData<Boolean>()
    val containerStrokeColourLiveData = MutableLiveData<Int>()
    val telephoneTextColourLiveData = MutableLiveData<Int>()
    val animateTelephoneErrorLiveData = MutableLiveData<Unit>()
    val telephoneLiveData = MutableLiveData<String>()
    val titleTextLiveData = MutableLiveData<Int>()
    val confirmTextLiveData = MutableLiveData<Int>()
    val showDescriptionLiveData = MutableLiveData<Boolean>()

    override val flowName: () -> AnalyticsController.FLOW? = {
         controller.flowName.invoke()
    }
    override val screenName: () -> String = {
        "Number"
    }
    override val className = "TelephoneFragment"

    /**
     * Turns the stroke and text red and fires the error animation; onInputChanged restores the
     * normal text colour on the next edit.
     */
    private val telephoneErrorObserver = Observer<Unit> {
        post(containerStrokeColourLiveData, errorColour)
        post(telephoneTextColourLiveData, errorColour)
        post(animateTelephoneErrorLiveData)
    }

    /**
     * Recomputes the same country values as the end of setUiState once codes finish loading, so
     * confirm can become enabled without user input.
     */
    private val countryCodesReadyObserver = Observer<Unit> {
        post(countryEntryLiveData, controller.userCountryEntry)
        post(countryCodeReadyLiveData, SettingsController.countryCodesReady)
        post(enableConfirmLiveData, !telephone.isNullOrEmpty() && SettingsController.countryCodesReady)
    }

    private fun setUiState() {
        val useCase = useCase
        // For ChangePhone the description is hidden and the change-mobile title is used; every
        // other use case shows the description with the new-number title.
        val titleText = when (useCase == PresentationController.UseCase.ChangePhone) {
            true -> {
                post(showDescriptionLiveData, false)
                R.string.change_mobile_title
            }
            else -> {
                post(showDescriptionLiveData, true)
                R.string.telephone_title_new
            }
        }
        // ChangePhone labels the button "save" and all other use cases "next".
        val confirmText = when (useCase == PresentationController.UseCase.ChangePhone) {
            true -> R.string.save
            else -> R.string.next
        }

        post(titleTextLiveData, titleText)
        post(confirmTextLiveData, confirmText)
        // Re-posts the held number so the field is refilled each time the screen starts.
        post(telephoneLiveData, telephone)
        post(countryEntryLiveData, controller.userCountryEntry)
        post(countryCodeReadyLiveData, SettingsController.countryCodesReady)
        post(enableConfirmLiveData, !telephone.isNullOrEmpty() && SettingsController.countryCodesReady)
    }

    fun onBackClicked(visible : Boolean) {
        // Back clicks while the screen is not visible are ignored, so no analytics or navigation
        // happen.
        if (visible) {
            logAction(AnalyticsController.ACTION.BACK)
            post(hideKeyboardLiveData)
            controller.onTelephoneBackClicked()
        }
    }

    fun onConfirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        controller.onConfirmTelephoneClicked(telephone!!)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Only seeds when nothing is held yet, so a number typed earlier survives. A missing
        // stored number becomes "", which leaves confirm disabled.
        if (telephone == null) {
            telephone = controller.userPhoneNumberWithoutDialCode ?: ""
        }
    }

    fun onDialCodeContainerClicked() {
        logAction("AreaCode")
        presentationController.showCountryPicker(useCase)
    }

    fun onFocusChanged(hasFocus : Boolean) {
        when (hasFocus) {
            true -> post(containerStrokeColourLiveData, SettingsController.secondaryColour)
            else -> post(containerStrokeColourLiveData, Color.TRANSPARENT)
        }
    }

    /**
     * Example: typing "5" with codes ready enables confirm, and clearing the field to "" disables
     * it.
     */
    fun onInputChanged(changedText: String) {
        EVENT_UI_HIDE_TOAST(true)
        telephone = changedText
        post(enableConfirmLiveData, changedText.isNotEmpty() && SettingsController.countryCodesReady)
        post(telephoneTextColourLiveData, defaultEditTextColour)
        // Replaces any red error stroke with the focused stroke colour.
        onFocusChanged(true)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setUiState()
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // Subscribed here and removed in onStop, so controller events arriving while the screen is
        // stopped are not applied to it.
        controller.telephoneError.observeForever(telephoneErrorObserver, true)
        controller.countryCodesReady.observeForever(countryCodesReadyObserver, true)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        controller.telephoneError.removeObserver(telephoneErrorObserver)
        controller.countryCodesReady.removeObserver(countryCodesReadyObserver)
    }

    companion object {
        // Entry points of TelephoneObserver: the two controller observers above.
        @JvmStatic
        fun onTelephoneError(model: TelephoneViewModel, unit: Unit) = model.telephoneErrorObserver.onChanged(unit)

        @JvmStatic
        fun onCountryCodesReady(model: TelephoneViewModel, unit: Unit) = model.countryCodesReadyObserver.onChanged(unit)
    }
}
