/*
 * A base dialog fragment that fades its binding root in and out and tracks a four-state show/hide
 * cycle. show() stores the event in the arguments when the fragment is not added or is hidden,
 * queues it while a fade-out runs, or otherwise calls showDialog. onResume replays a stored event.
 * showDialog lets the subclass's setupAttributes veto the show before animating alpha to 1.
 * hideDialog marks HIDING and fades to 0, and the fade-out listener either finishes at HIDDEN or
 * replays a show queued meanwhile. Lifecycle callbacks log to CrashlyticsController, and the
 * fragment is registered with Bus from onCreate to onDestroy.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import java.io.Serializable

abstract class CustomDialogFragment<T : ViewBinding> : DialogFragment() {

    /**
     * SHOWING and HIDING last while an alpha animation runs; isShowing counts both SHOWING and
     * SHOWN as showing.
     */
    enum class DialogState {
        SHOWING,
        SHOWN,
        HIDING,
        HIDDEN
    }

    companion object {
        /**
         * Arguments key under which show() parks an event until onResume can display it.
         */
        private const val STORE_EVENT: String = "event"
        private const val DIALOG_ANIMATION_DURATION: Long = 300
        private const val ALPHA_ANIMATION_PROPERTY: String = "alpha"
    }

    abstract val fragmentTag: String

    private val fadeInListener : AnimatorListener = object : AnimatorListener() {
        override fun onAnimationStart(animation: Animator) {
            // The root must be made visible again because a completed fade-out leaves it GONE.
            binding.root.visibility = View.VISIBLE
        }
        override fun onAnimationEnd(animation: Animator) {
            // Only a fade-in not interrupted by hideDialog (which sets HIDING) may reach SHOWN.
            if (currentState == DialogState.SHOWING) {
                currentState = DialogState.SHOWN
            }
            newTransitionDialogInfo = null
        }
    }
    private val fadeOutListener : AnimatorListener = object : AnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            _binding?.root?.visibility = View.GONE
            // Still HIDING means the hide finished; SHOWING here means show() ran during the
            // fade-out and queued its event in newTransitionDialogInfo.
            if (currentState == DialogState.HIDING) {
                currentState = DialogState.HIDDEN
                newTransitionDialogInfo = null
            }
            else if (currentState == DialogState.SHOWING) {
                // A show was requested while hiding; show again once the fade-out has finished
                Timer.schedule(DIALOG_ANIMATION_DURATION) {
                    // Checked again because a hideDialog during the delay would have set HIDING.
                    if (currentState == DialogState.SHOWING) {
                        showDialog(newTransitionDialogInfo)
                    }
                }
            }
        }
    }

    /**
     * Null only until onCreate sets HIDDEN.
     */
    private var currentState: DialogState? = null
    /**
     * Event queued by show() during a fade-out, cleared when a fade finishes.
     */
    private var newTransitionDialogInfo: Serializable? = null

    open val viewModel: ViewModel? = null
    var _binding: T? = null

    /**
     * Throws NullPointerException before _binding is assigned or after onDestroy clears it.
     */
    val binding get() = _binding!!

    /**
     * Returning false cancels the show, and showDialog then sets HIDDEN.
     */
    abstract fun setupAttributes(event: Serializable?) : Boolean

    inline fun <reified T : BaseViewModel> getViewModel(): Lazy<T> {
        // NONE skips synchronization, so the value should be read from one thread; the provider is
        // scoped to this fragment.
        return lazy(LazyThreadSafetyMode.NONE) {
            val viewModelProvider = ViewModelProvider(this)
            viewModelProvider[T::class.java]
        }
    }

    private fun logScreen() {
        // The fragment itself takes precedence over viewModel as the screen reporter.
        if (this is AnalyticsScreenReporter) {
            AnalyticsController.logScreen(this as AnalyticsScreenReporter)
        }
        else if (viewModel is AnalyticsScreenReporter) {
            AnalyticsController.logScreen(viewModel as AnalyticsScreenReporter)
        }
    }

    fun logAction(action: AnalyticsController.ACTION) {
        // Unlike logScreen, only the fragment is checked, so nothing is logged when just the
        // ViewModel reports.
        if (this is AnalyticsScreenReporter) {
            AnalyticsController.logAction(this as AnalyticsScreenReporter, action)
        }
    }

    fun logAction(action: String) {
        if (this is AnalyticsScreenReporter) {
            AnalyticsController.logAction(this as AnalyticsScreenReporter, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CrashlyticsController.d("onCreate: $fragmentTag")
        super.onCreate(savedInstanceState)
        Bus.registerSubscriber(this)
        currentState = DialogState.HIDDEN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        CrashlyticsController.d("onCreateView: $fragmentTag")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        CrashlyticsController.d("onViewCreated: $fragmentTag")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        CrashlyticsController.d("onResume: $fragmentTag")
        super.onResume()

        // Show an event that was stored while the dialog could not be shown
        getArguments()?.let { bundle ->
            val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later use the typed overload; older versions fall back to the
                // deprecated untyped one.
                bundle.getSerializable(STORE_EVENT, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable(STORE_EVENT)
            }
            event?.let {
                showDialog(event)
                // Removed after use so later resumes do not show the same event again.
                arguments?.remove(STORE_EVENT)
            }
        }
    }

    override fun onPause() {
        CrashlyticsController.d("onPause: $fragmentTag")
        super.onPause()
    }

    override fun onDestroyView() {
        CrashlyticsController.d("onDestroyView: $fragmentTag")
        super.onDestroyView()
    }

    override fun onDestroy() {
        CrashlyticsController.d("onDestroy: $fragmentTag")
        super.onDestroy()
        Bus.unregisterSubscriber(this)
        // Once cleared, showDialog and fadeOut set HIDDEN without animating.
        _binding = null;
    }

    fun isShowing() : Boolean {
        return ((currentState == DialogState.SHOWN) || (currentState == DialogState.SHOWING))
    }

    /**
     * Example: show() before the fragment is added stores 1 under "event", and the next onResume
     * calls showDialog(1).
     */
    fun show(event: Serializable? = 1) {
        if (!isAdded || isHidden) {
            // Through the safe call, the event is not stored when there is no arguments bundle.
            arguments?.putSerializable(STORE_EVENT, event)
        }
        else if (currentState != DialogState.HIDING) {
            // Any queued event is dropped because this show replaces it.
            newTransitionDialogInfo = null
            showDialog(event)
        }
        else {
            // Marking SHOWING lets fadeOutListener replay the event after the fade-out plus one
            // more 300 ms delay.
            currentState = DialogState.SHOWING
            newTransitionDialogInfo = event
        }
    }

    internal fun showDialog(event: Serializable?) {
        CrashlyticsController.d("showDialog: $fragmentTag")
        if ((_binding != null) && setupAttributes(event)) {
            logScreen()
            currentState = DialogState.SHOWING
            // Alpha always restarts from 0 and reaches 1 after 300 ms.
            ObjectAnimator.ofFloat(binding.root, ALPHA_ANIMATION_PROPERTY, 0f, 1f).apply {
                duration = DIALOG_ANIMATION_DURATION
                addListener(fadeInListener)
                start()
            }
        }
        else {
            currentState = DialogState.HIDDEN
        }
    }

    open fun hideDialog() {
        CrashlyticsController.d("hideDialog: $fragmentTag")
        // HIDING must be set before fadeOut so the listener can tell a finished hide from a queued
        // show.
        currentState = DialogState.HIDING
        fadeOut()
    }

    private fun fadeOut() {
        // Without a binding or when not visible, no animation runs, so the state becomes HIDDEN
        // directly.
        if ((_binding != null) && isVisible && !isHidden) {
            // With a single value the animation starts from the current alpha, so hiding
            // mid-fade-in continues from partial opacity.
            ObjectAnimator.ofFloat(binding.root, ALPHA_ANIMATION_PROPERTY, 0f).apply {
                duration = DIALOG_ANIMATION_DURATION
                addListener(fadeOutListener)
                start()
            }
        }
        else {
            currentState = DialogState.HIDDEN
        }
    }
}
