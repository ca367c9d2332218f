/*
 * Base view model that feeds theme colours and the top inset into LiveData for its view, and sends
 * analytics only for subclasses that also implement AnalyticsScreenReporter. It registers itself
 * on Bus at construction and unregisters in onCleared, so EVENT_PREFERENCES_DOWNLOADED and
 * EVENT_INSETS can reach it at any point in between. Colours are read from SettingsController on
 * the observed owner's onCreate and again whenever preferences are downloaded. The inset is
 * applied on each onStart and on every inset event. The parameters bundle must be assigned before
 * useCase or scopeQualifier is read.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PREFERENCES_DOWNLOADED
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.getText
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.StringQualifier

/**
 * Subclasses must be added as an observer of a lifecycle for onCreate and onStart to run;
 * otherwise no colours are posted, no screen is logged and no inset is applied except through Bus
 * events.
 */
abstract class BaseViewModel : ViewModel(), DefaultLifecycleObserver, KoinComponent {

    // LiveData
    var topPaddingLiveData = MutableLiveData<Int>()
    var hideKeyboardLiveData = MutableLiveData<Unit>()

    // Colors
    var primaryColourStateListLiveData = MutableLiveData<ColorStateList>()
    var primaryColourLiveData = MutableLiveData<Int>()
    var primaryContrastColourLiveData = MutableLiveData<Int>()
    var secondaryColourLiveData = MutableLiveData<Int>()
    var secondaryContrastColourLiveData = MutableLiveData<Int>()
    var tertiaryColourLiveData = MutableLiveData<Int>()
    var loyaltyContrastColourLiveData = MutableLiveData<Int>()
    var loyaltyColourStateListLiveData = MutableLiveData<ColorStateList>()
    var pickupColourLiveData = MutableLiveData<Int>()
    var pickupContrastColourLiveData = MutableLiveData<Int>()
    var dropOffColourLiveData = MutableLiveData<Int>()
    var dropOffContrastColourLiveData = MutableLiveData<Int>()

    val presentationController: PresentationController by inject()

    /**
     * Must be set before useCase or scopeQualifier is read; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parameters: Bundle

    init {
        // Registering here instead of in onCreate means a Bus event can reach this instance before
        // any lifecycle callback has run.
        Bus.registerSubscriber(this)
    }

    private fun logScreen() {
        // Screens that do not implement AnalyticsScreenReporter are silently not logged; the same
        // check guards every logAction and logError overload.
        if (this is AnalyticsScreenReporter)
            AnalyticsController.logScreen(this)
    }

    private fun postColours() {
        // Each value is read from SettingsController at call time, so posting again after a
        // preferences download pushes any changed colours.
        post(primaryColourLiveData, SettingsController.primaryColour)
        post(primaryColourStateListLiveData, SettingsController.primaryColourStateList)
        post(primaryContrastColourLiveData, SettingsController.primaryContrastColour)
        post(secondaryColourLiveData, SettingsController.secondaryColour)
        post(secondaryContrastColourLiveData, SettingsController.secondaryContrastColour)
        post(tertiaryColourLiveData, SettingsController.tertiaryColour)
        post(loyaltyContrastColourLiveData, SettingsController.loyaltyContrastColour)
        post(loyaltyColourStateListLiveData, SettingsController.loyaltyColourStateList)
        post(pickupColourLiveData, SettingsController.pickupColour)
        post(pickupContrastColourLiveData, SettingsController.pickupContrastColour)
        post(dropOffColourLiveData, SettingsController.dropOffColour)
        post(dropOffContrastColourLiveData, SettingsController.dropOffContrastColour)
    }
    // region SCOPE

    val scopeQualifier: StringQualifier
        get() = useCase.scope


    /* UseCase to determine which koin scope to initialize viewmodel to use*/

    @Suppress("DEPRECATION")
    val useCase: PresentationController.UseCase
        get() = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and later the typed overload is used. Older versions fall back to
                    // the untyped call and rely on the cast below. A missing USE_CASE entry fails
                    // on the !! with a NullPointerException.
                    parameters.getSerializable("USE_CASE", PresentationController.UseCase::class.java)
                } else {
                    parameters.getSerializable("USE_CASE")
                }
                )!! as PresentationController.UseCase

    // endregion

    // region EVENT HANDLERS

    @Subscribe
    fun handle(event: EVENT_PREFERENCES_DOWNLOADED) {
        // Re-posts every colour so views already observing pick up the downloaded theme.
        postColours()
    }

    @Subscribe
    fun handleEventInset(@Suppress("UNUSED_PARAMETER") event: EVENT_INSETS? = null) {
        // With no inset known yet, topPaddingLiveData keeps its previous value.
        if (presentationController.hasInsets)
            post(topPaddingLiveData, presentationController.topInset)
    }

    // endregion

    // region LIFECYCLE

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init so a cleared view model receives no further events.
        Bus.unregisterSubscriber(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        postColours()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Runs on every start, so returning to the screen logs it again.
        logScreen()
        handleEventInset()
    }

    // endregion

    // region ANALYTICS

    fun logAction(action: AnalyticsController.ACTION) {
        if (this is AnalyticsScreenReporter)
            AnalyticsController.logAction(this, action)
    }

    fun logAction(action: String) {
        if (this is AnalyticsScreenReporter)
            AnalyticsController.logAction(this, action)
    }

    fun logError(error: AnalyticsController.ERROR) {
        if (this is AnalyticsScreenReporter)
            AnalyticsController.logError(this, error)
    }

    fun logError(error: String) {
        if (this is AnalyticsScreenReporter)
            AnalyticsController.logError(this, error)
    }

    // endregion

    // region GET TEXT


    fun getText(@StringRes resId: Int): CharSequence {
        // Resolves through the application context, not an activity, so the text does not depend
        // on any screen being alive.
        return ApplicationInstance.context.getText(resId)
    }

    fun getText(@StringRes resId: Int, vararg formatArgs: Any?): CharSequence {
        return getText(
            ApplicationInstance.context,
            resId, *formatArgs
        )
    }

    fun getString(@StringRes resId: Int): String {
        return ApplicationInstance.context.getString(resId)
    }

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return ApplicationInstance.context.getString(resId, *formatArgs)
    }


    // endregion

    companion object {
        const val FLOW = "FLOW"
    }
}
