/*
 * Base class for fragments that hold a view binding, wiring shared lifecycle behaviour into every
 * screen. Each lifecycle callback writes a crash-report breadcrumb tagged with fragmentTag. The
 * fragment subscribes to Bus in onStart and unsubscribes in onStop, with onDestroy as a backstop.
 * It clears the binding and can fire the hide-toast event when its view is destroyed. Analytics
 * helpers and screen logging only take effect when a subclass also implements
 * AnalyticsScreenReporter.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseFragment<T : ViewBinding> : Fragment(), KoinComponent {
    /**
     * This class only ever clears _binding, in onDestroyView. Reading binding while _binding is
     * null throws a NullPointerException, so use it only while the view exists.
     */
    var _binding: T? = null
    val binding: T get() = _binding!!

    /**
     * With no arguments this returns a new empty Bundle on every read, so anything written into it
     * is lost.
     */
    val parameters: Bundle get() = arguments ?: Bundle()

    /**
     * Subclasses set this to false to keep a toast showing after their view is destroyed.
     */
    var shouldHideToast = true

    val presentationController: PresentationController by inject()

    /**
     * get() returns null while the fragment is not attached to a context.
     */
    val contextProvider = object : ContextProvider {
        override fun get() = context
    }

    abstract fun setupAnimations()

    abstract val fragmentTag: String

    /**
     * LazyThreadSafetyMode.NONE skips locking, so read the result on the main thread only. The
     * view model is scoped to this fragment, and parameters are copied into it only on the first
     * read of this Lazy.
     */
    inline fun <reified VM : BaseViewModel> getViewModel(): Lazy<VM> {
        return lazy(LazyThreadSafetyMode.NONE) {
            ViewModelProvider(this)[VM::class.java]
                    .apply {
                        parameters = this@BaseFragment.parameters
                    }
        }
    }

    /**
     * Like the other logAction and logError overloads, this is a no-op unless the subclass
     * implements AnalyticsScreenReporter.
     */
    fun logAction(action: String) {
        if (this is AnalyticsScreenReporter) AnalyticsController.logAction(this, action)
    }

    fun logError(action: String) {
        if (this is AnalyticsScreenReporter) AnalyticsController.logError(this, action)
    }


    open fun onBackKeyPressed() {
        // The isVisible check keeps a hidden or detached fragment from popping the back stack.
        if (isVisible) presentationController.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CrashlyticsController.logCrashlytics("onCreate: ", fragmentTag)
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate but before any view exists, so animation setup cannot
        // touch the binding.
        setupAnimations()
    }

    override fun onDestroy() {
        CrashlyticsController.logCrashlytics("onDestroy: ", fragmentTag)
        super.onDestroy()
        // This guarded unregister covers a fragment destroyed while it is still subscribed.
        if (Bus.isRegisteredSubscriber(this)) Bus.unregisterSubscriber(this)
    }

    override fun onDestroyView() {
        // Clearing the binding first releases view references, so later code cannot reach views
        // that are being torn down.
        _binding = null
        CrashlyticsController.logCrashlytics("onDestroyView: ", fragmentTag)
        if (shouldHideToast) EVENT_UI_HIDE_TOAST(true)
        super.onDestroyView()
    }

    override fun onPause() {
        CrashlyticsController.logCrashlytics("onPause: ", fragmentTag)
        super.onPause()
    }

    override fun onResume() {
        CrashlyticsController.logCrashlytics("onResume: ", fragmentTag)
        super.onResume()
    }

    override fun onStart() {
        CrashlyticsController.logCrashlytics("onStart: ", fragmentTag)
        super.onStart()
        // onStart runs each time the fragment becomes visible again. The check prevents a second
        // registration.
        if (!Bus.isRegisteredSubscriber(this)) Bus.registerSubscriber(this)
    }

    override fun onStop() {
        CrashlyticsController.logCrashlytics("onStop: ", fragmentTag)
        super.onStop()
        if (Bus.isRegisteredSubscriber(this)) Bus.unregisterSubscriber(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        CrashlyticsController.logCrashlytics("onViewCreated: ", fragmentTag)
        super.onViewCreated(view, savedInstanceState)
        // A screen is logged each time the view is recreated, including a return from the back
        // stack.
        if (this is AnalyticsScreenReporter) AnalyticsController.logScreen(this)
    }

    // Lifts the pin above the soft keyboard, unless the keyboard is small or the activity is in multi-window mode.
    fun updateSetOnMapTranslation(
        root: View,
        locationPinLayout: View
    ) {
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        val screenHeight = root.height
        // Example: with a 2000 px root and a visible frame bottom of 1200, keypadHeight is 800.
        val keypadHeight = screenHeight - r.bottom
        if (UiUtility.getDPToPixels(keypadHeight) < 100 ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            requireActivity().isInMultiWindowMode
        ) {
            locationPinLayout.translationY = 0f
        } else {
            // With the 800 px example, translationY becomes -800, shifting the pin up by the full
            // keyboard height.
            locationPinLayout.translationY = -keypadHeight.toFloat()
        }
    }

    fun logAction(action: AnalyticsController.ACTION) {
        if (this is AnalyticsScreenReporter) AnalyticsController.logAction(this, action)
    }

    fun logError(action: AnalyticsController.ERROR) {
        if (this is AnalyticsScreenReporter) AnalyticsController.logError(this, action)
    }

    companion object {
        const val ANIMATION_DURATION_MS = 350L
    }
}
