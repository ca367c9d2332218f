/*
 * Backs the login screen: it holds the phone number being typed, exposes LiveData for the input's
 * colours, the error animation, the selected country and whether Continue is enabled, and forwards
 * every sign-in action to the injected ILoginActionController. onCreate seeds the number once from
 * the controller, and onStart pushes the current state and registers forever-observers on the
 * controller's telephone-error and country-codes streams, which onStop removes. Continue is
 * enabled only when the number is non-empty and country codes are ready. A telephone error paints
 * the stroke and text red until the next keystroke restores them.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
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
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import kotlin.Unit
import org.koin.core.component.inject

class LoginPageViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    /**
     * Stays null until onCreate, and onCreate only fills it while null, so a number already typed
     * into this instance is not overwritten by a later onCreate.
     */
    private var telephone: String? = null
    private val countryCodeReadyLiveData = MutableLiveData<Boolean>()
    private val countryEntryLiveData = MutableLiveData<CountryEntry>()
    private val enableContinueLiveData = MutableLiveData<Boolean>()
    private val containerStrokeColourLiveData = MutableLiveData<Int>()
    private val telephoneTextColourLiveData = MutableLiveData<Int>()
    private val animateTelephoneErrorLiveData = MutableLiveData<Unit>()
    private val telephoneLiveData = MutableLiveData<String>()
    private val controller: ILoginActionController by inject()
    /**
     * Both colours are resolved once, when the ViewModel is constructed, from the application
     * context.
     */
    private val errorColour = ContextCompat.getColor(ApplicationInstance.context, R.color.red)
    private val defaultEditTextColour =
        ContextCompat.getColor(ApplicationInstance.context, R.color.text_body)
    /**
     * Evaluated on each call, so it reports whatever flow the controller holds at that moment.
     */
    override val flowName: () -> AnalyticsController.FLOW? = { controller.flowName.invoke() }
    override val screenName: () -> String = { "Login" }
    override val className: String = "LoginPageFragment"

    val logo: Bitmap? get() = ImageController.getLoginLogoBitmap()
    val isAppleEnabled get() = SettingsController.isAppleSignInEnabled
    val isFacebookEnabled get() = SettingsController.isFacebookSignInEnabled
    val isGoogleEnabled get() = SettingsController.isGoogleSignInEnabled
    val isPhoneEnabled get() = SettingsController.isPhoneSignInEnabled

    fun getTelephoneLiveData() = telephoneLiveData
    fun getCountryCodeReadyLiveData() = countryCodeReadyLiveData
    fun getCountryEntryLiveData() = countryEntryLiveData
    fun getEnableContinueLiveData() = enableContinueLiveData
    fun getContainerStrokeColourLiveData() = containerStrokeColourLiveData
    fun getTelephoneTextColourLiveData() = telephoneTextColourLiveData
    fun getAnimateTelephoneErrorLiveData() = animateTelephoneErrorLiveData

    private fun setUiState() {

        // With phone sign-in disabled nothing is posted, so the phone-input LiveData keep whatever
        // they last held.
        if (!isPhoneEnabled) return

        telephoneLiveData.post(telephone)
        countryEntryLiveData.post(controller.userCountryEntry)
        countryCodeReadyLiveData.post(SettingsController.countryCodesReady)
        // Example: telephone "" gives false; "5551234" before country codes are ready gives false;
        // "5551234" once they are ready gives true.
        enableContinueLiveData.post(
            !telephone.isNullOrEmpty()
                    && SettingsController.countryCodesReady
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Falls back to an empty string when the controller has no stored number, which keeps
        // Continue disabled.
        if (telephone == null) telephone = controller.userPhoneNumberWithoutDialCode ?: ""
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setUiState()
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
        // These use observeForever, which ignores any lifecycle, so the matching removeObserver
        // calls in onStop keep registrations from piling up over repeated start/stop cycles.
        controller.telephoneError.observeForever(telephoneErrorObserver, true)
        controller.countryCodesReady.observeForever(countryCodesReadyObserver, true)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        controller.telephoneError.removeObserver(telephoneErrorObserver)
        controller.countryCodesReady.removeObserver(countryCodesReadyObserver)
    }

    fun onDialCodeContainerClicked() {

        logAction("AreaCode")
        controller.onDialCodeContainerClicked()
    }

    fun onInputChanged(changedText: String) {

        EVENT_UI_HIDE_TOAST(true)
        telephone = changedText
        // Uses changedText directly, which equals telephone after the line above; same rule as in
        // setUiState.
        enableContinueLiveData.post(changedText.isNotEmpty()
                && SettingsController.countryCodesReady)
        // Together with the onFocusChanged(true) call below, this undoes the red text and stroke
        // set by telephoneErrorObserver as soon as the user edits the number.
        telephoneTextColourLiveData.post(defaultEditTextColour)
        onFocusChanged(true)
    }

    fun onFocusChanged(hasFocus: Boolean) {
        when {
            // A focused input gets the configured secondary colour as its border, and an unfocused
            // one has no visible border.
            hasFocus -> containerStrokeColourLiveData.post(SettingsController.secondaryColour)
            else -> containerStrokeColourLiveData.post(Color.TRANSPARENT)
        }
    }

    fun onBackClicked(visible: Boolean) {
        // Does nothing when visible is false, so a hidden back button neither logs nor closes the
        // screen.
        if (visible) {
            logAction(AnalyticsController.ACTION.BACK)
            hideKeyboardLiveData.post()
            presentationController.finish()
        }
    }

    fun onContinueWithPhoneClicked(): Boolean {

        logAction("PhoneContinue")
        // The action is logged even when phone sign-in is disabled; in that case the keyboard
        // stays open, the controller is not called and false is returned.
        if (!isPhoneEnabled) return false
        hideKeyboardLiveData.post()
        // The current telephone is passed as it stands, which may be an empty string.
        controller.onConfirmTelephoneClicked(telephone)
        return true
    }

    fun onContinueWithAppleClicked(contextProvider: ContextProvider) {

        logAction("AppleContinue")
        controller.onLoginClicked(OAuthController.OAuthTypes.Apple, contextProvider)
    }

    fun onContinueWithEmailClicked() {

        logAction("EmailContinue")
        controller.onContinueWithEmailClicked()
    }

    fun onContinueWithFacebookClicked(
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {

        logAction("FacebookContinue")
        controller.onLoginClicked(OAuthController.OAuthTypes.Facebook, contextProvider, resultLauncher)
    }

    fun onContinueWithGoogleClicked(
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {

        logAction("GoogleContinue")
        controller.onLoginClicked(OAuthController.OAuthTypes.Google, contextProvider, resultLauncher)
    }

    fun onTermsClicked() {

        logAction("Policies")
        presentationController.showDataUsage()
    }

    fun onActivityResult(activityResult: ActivityResult?) {
        // The result, possibly null, is handed to the controller unchanged.
        controller.onActivityResult(activityResult)
    }

    /**
     * Repeats the country and Continue parts of setUiState when the controller signals that
     * country codes changed, but without the isPhoneEnabled check and without re-posting the
     * telephone.
     */
    private val countryCodesReadyObserver = Observer<Unit> {
        countryEntryLiveData.post(controller.userCountryEntry)
        countryCodeReadyLiveData.post(SettingsController.countryCodesReady)
        enableContinueLiveData.post(
            !telephone.isNullOrEmpty()
                    && SettingsController.countryCodesReady
        )
    }

    /**
     * The red error state remains until onInputChanged posts the default text colour and the
     * focused stroke colour.
     */
    private val telephoneErrorObserver = Observer<Unit> {
        containerStrokeColourLiveData.post(errorColour)
        telephoneTextColourLiveData.post(errorColour)
        animateTelephoneErrorLiveData.post()
    }

    companion object {
        // Entry points of LoginPageObserver: the two controller observers above.
        @JvmStatic
        fun onCountryCodesReadyObserved(model: LoginPageViewModel, unit: Unit) = model.countryCodesReadyObserver.onChanged(unit)

        /**
         * The Unit argument is passed straight through, so a call here has the same effect as the
         * controller emitting a telephone error.
         */
        @JvmStatic
        fun onTelephoneErrorObserved(model: LoginPageViewModel, unit: Unit) = model.telephoneErrorObserver.onChanged(unit)
    }
}
