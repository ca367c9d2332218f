/*
 * Shows one reusable in-layout message dialog driven by event-bus events, optionally with a text
 * field, and reports the outcome through callbacks carried by the show event. A show event fills
 * the views via setupAttributes, and showDialog fades the root in. Button clicks, key presses or a
 * matching hide event call hideDialog, which fades out and fires the confirm, cancel or back
 * callback. currentState moves HIDDEN → SHOWING → SHOWN → HIDING → HIDDEN, and a show request that
 * cannot run yet is held in newTransitionDialogInfo, then replayed after the fade-out ends or in
 * onResume. The bus subscription lasts from onCreate to onDestroy, longer than the binding, which
 * exists only between onCreateView and onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FragmentCustomSingleDialogBinding
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.showKeyboard

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is itself the key, focus and click listener, so one set of handlers serves the
 * root, the edit text and all four buttons.
 */
class CustomMessageDialogFragment : DialogFragment(), View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
    companion object {
        const val FRAGMENT_TAG = "CustomMessageDialogFragment"
        /**
         * Used for both fades and for the pause before a held show request is replayed.
         */
        private const val DIALOG_ANIMATION_DURATION = 300L

        // Entry point of DialogDismissRunnable (index 0): what animTransitionDelayed runs.
        @JvmStatic
        fun invokeAnimTransitionDelayed(fragment: CustomMessageDialogFragment) = fragment.invokeAnimTransitionDelayed()
    }

    /**
     * Bound to the main looper and used only to post animTransitionDelayed; its callbacks are
     * cleared in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while the view exists; the binding getter throws when this is null.
     */
    private var _binding: FragmentCustomSingleDialogBinding? = null
    /**
     * Stays null until onCreate sets HIDDEN.
     */
    private var currentState: DialogState? = null
    private var mOnConfirmListener: ((String) -> Unit)? = null
    private var mOnCancelListener: (() -> Unit)? = null
    private var mOnBackListener: (() -> Unit)? = null
    /**
     * The exact length the entry must reach before confirming; 0 means no requirement.
     */
    private var mTextMinRequiredLength = 0
    private var mIsTextEntry = false
    /**
     * Set by hideDialog and read when the fade-out starts to choose a callback; Dismiss matches no
     * branch there, so no callback runs.
     */
    private var mAction: Action? = null
    /**
     * The latest show request that could not be displayed yet; a newer one overwrites it.
     */
    private var newTransitionDialogInfo: EVENT_UI_SHOW_MESSAGE_DIALOG? = null
    /**
     * Tag of the displayed message, used to drop repeated show requests and to match hide events;
     * cleared when the fade-out finishes.
     */
    private var messageTag: String? = null

    private val fadeInListener: AnimatorListener = object : AnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            // If hideDialog ran during the fade-in, the state is already HIDING, and the fade-in
            // end must neither mark the dialog SHOWN nor open the keyboard.
            if (currentState != DialogState.SHOWING) return
            currentState = DialogState.SHOWN
            if ((mIsTextEntry) && _binding != null) {
                binding.editTextView.showKeyboard()
            }
        }
    }

    private val fadeOutListener: AnimatorListener = object : AnimatorListener() {
        override fun onAnimationStart(animation: Animator) {
            // The callback runs when the fade-out starts, while the edit text still holds the
            // entry; for a dialog without text entry, confirm receives "".
            val text = if ((mIsTextEntry)) binding.editTextView.text.toString() else ""
            when (mAction) {
                Action.Confirm -> if (null != mOnConfirmListener) mOnConfirmListener!!.invoke(text)
                Action.Cancel -> if (null != mOnCancelListener) mOnCancelListener!!.invoke()
                Action.Back -> if (null != mOnBackListener) mOnBackListener!!.invoke()
                else -> {}
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // Only a fade-out that is still HIDING completes; the views get the same hidden layout
            // that onResume sets.
            if (currentState == DialogState.HIDING) {
                currentState = DialogState.HIDDEN
                messageTag = null
                if (_binding != null) {
                    binding.root.visibility = View.GONE
                    binding.mainHolder.visibility = View.INVISIBLE
                    if (newTransitionDialogInfo != null) {
                        // Removing first keeps at most one replay queued, and the held request is
                        // shown one animation duration after this fade ends.
                        handler.removeCallbacks(animTransitionDelayed)
                        handler.postDelayed(animTransitionDelayed, DIALOG_ANIMATION_DURATION)
                    }
                }
            }
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The confirm button is enabled only when the length equals the minimum exactly. With
            // a minimum of 4, "123" and "12345" both leave it disabled. The button and the confirm
            // icon are toggled together.
            if ((s.length == mTextMinRequiredLength)) {
                binding.confirmButton.alpha = 1f
                binding.confirmButton.isEnabled = true
                binding.confirmIcon.alpha = 1f
                binding.confirmIcon.isEnabled = true
            } else {
                binding.confirmButton.alpha = 0.5f
                binding.confirmButton.isEnabled = false
                binding.confirmIcon.alpha = 0.5f
                binding.confirmIcon.isEnabled = false
            }
        }
    }

    /**
     * Kept in a field so removeCallbacks can cancel this exact instance.
     */
    private val animTransitionDelayed: Runnable = Runnable{ invokeAnimTransitionDelayed() }

    /**
     * Goes back through handle so the state rules apply again; if the dialog is not HIDDEN by
     * then, the request stays held.
     */
    private fun invokeAnimTransitionDelayed() {
        if (newTransitionDialogInfo != null) {
            handle(newTransitionDialogInfo!!)
        }
    }

    /**
     * Delivered on the main thread, so it runs in order with the animation listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_SHOW_MESSAGE_DIALOG) {
        // When HIDDEN without a view, the event is held for onResume. In any other state it is
        // held for later unless both tags are non-null and equal. For example, while "A" is
        // showing, another "A" is dropped, but "B" or an untagged event replaces the held request.
        // A null state also falls into the else branch.
        when (currentState) {
            DialogState.HIDDEN -> {
                if (_binding == null) {
                    newTransitionDialogInfo = event
                    return
                }
                newTransitionDialogInfo = null
                showDialog(event)
            }

            else -> {
                if (messageTag == null || event.messageTag == null || (messageTag != event.messageTag)) {
                    newTransitionDialogInfo = event
                }
            }
        }
    }

    /**
     * No thread mode is given, so EventBus uses its default and runs this on the posting thread.
     * An untagged dialog is never hidden this way.
     */
    @Subscribe
    fun handle(event: EVENT_UI_HIDE_MESSAGE_DIALOG) {
        if (messageTag != null && (event.tags.contains(messageTag))) {
            hideDialog(Action.Dismiss)
        }
    }

    /**
     * The views are reused for every message, so each property that an earlier event may have
     * changed is set again here.
     */
    private fun setupAttributes(event: EVENT_UI_SHOW_MESSAGE_DIALOG) {
        binding.root.setOnKeyListener(this)

        binding.mainHolder.visibility = View.VISIBLE

        binding.titleTextView.text = event.title
        val textColor = ContextCompat.getColor(requireContext(), R.color.light_text)
        binding.titleTextView.setTextColor(textColor)
        binding.messageTextView.setTextColor(textColor)
        binding.confirmButtonText.setTextColor(textColor)
        binding.cancelButtonText.setTextColor(textColor)
        binding.confirmButton.strokeColor = textColor
        binding.cancelButton.strokeColor = textColor

        // Covers every DialogTheme, so no else branch is needed.
        val backgroundColorId: Int = when(event.theme) {
            DialogTheme.RED -> R.color.red
            DialogTheme.DARK -> R.color.impact_background
            DialogTheme.BLUE -> R.color.blue_message
        }
        val backgroundColor = ContextCompat.getColor(requireContext(), backgroundColorId)
        binding.mainHolder.setCardBackgroundColor(backgroundColor)
        binding.confirmButton.setCardBackgroundColor(backgroundColor)
        binding.cancelButton.setCardBackgroundColor(backgroundColor)

        when(event.style) {
            DialogStyle.ONE_BUTTON -> {
                binding.confirmButton.visibility = View.VISIBLE
                binding.cancelButton.visibility = View.GONE
                binding.cancelIcon.visibility = View.GONE
                binding.confirmIcon.visibility = View.GONE
            }

            DialogStyle.TWO_BUTTON -> {
                binding.confirmButton.visibility = View.VISIBLE
                binding.cancelButton.visibility = View.VISIBLE
                binding.cancelIcon.visibility = View.GONE
                binding.confirmIcon.visibility = View.GONE
            }

            DialogStyle.ONE_ICON -> {
                binding.confirmButton.visibility = View.GONE
                binding.cancelButton.visibility = View.GONE
                binding.confirmIcon.visibility = View.VISIBLE
                binding.cancelIcon.visibility = View.GONE
            }

            DialogStyle.TWO_ICON -> {
                binding.confirmButton.visibility = View.GONE
                binding.cancelButton.visibility = View.GONE
                binding.confirmIcon.visibility = View.VISIBLE
                binding.cancelIcon.visibility = View.VISIBLE
            }
        }

        binding.messageTextView.text = event.message
        // The scroll area is hidden when the message is empty.
        binding.messageScrollView.visibility = if (0 < binding.messageTextView.length()) View.VISIBLE else View.GONE

        // If the previous event left textWatcher attached, clearing the text fires it once, and
        // the button state set below overrides that result.
        binding.editTextView.setText("")
        mIsTextEntry = event.isTextEntry
        if ((mIsTextEntry)) {
            // Secure entry adds the password variation to the number or text class, so the
            // characters are masked.
            val inputType = if (event.isNumericEntry) {
                if (event.isSecureTextEntry) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD else InputType.TYPE_CLASS_NUMBER
            } else {
                if (event.isSecureTextEntry) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_CLASS_TEXT
            }
            binding.editTextView.inputType = inputType
            binding.editTextView.hint = event.textEntryPlaceholder
            binding.editTextView.visibility = View.VISIBLE
            binding.editTextView.setOnKeyListener(this)
            binding.editTextView.onFocusChangeListener = this

            mTextMinRequiredLength = event.minTextLength
            // With a minimum, confirm starts disabled and the watcher re-enables it only at the
            // exact length.
            if (0 < mTextMinRequiredLength) {
                binding.confirmButton.alpha = 0.5f
                binding.confirmButton.isEnabled = false
                binding.confirmIcon.alpha = 0.5f
                binding.confirmIcon.isEnabled = false

                binding.editTextView.addTextChangedListener(textWatcher)
            } else {
                binding.confirmButton.alpha = 1f
                binding.confirmButton.isEnabled = true
                binding.confirmIcon.alpha = 1f
                binding.confirmIcon.isEnabled = true

                // Detaches a watcher left by an earlier event, so confirm stays enabled.
                binding.editTextView.removeTextChangedListener(textWatcher)
            }

            // A maximum of 0 or less installs an empty filter array, removing any limit from an
            // earlier message.
            if (0 < event.maxTextLength) {
                binding.editTextView.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(event.maxTextLength)))
            } else {
                binding.editTextView.setFilters(arrayOf<InputFilter>())
            }
        } else {
            // Resetting the minimum makes confirmPressed confirm at once.
            mTextMinRequiredLength = 0
            binding.confirmButton.alpha = 1f
            binding.confirmButton.isEnabled = true
            binding.confirmIcon.alpha = 1f
            binding.confirmIcon.isEnabled = true
            binding.editTextView.hint = null
            binding.editTextView.visibility = View.GONE
            binding.editTextView.setOnKeyListener(null)
            binding.editTextView.onFocusChangeListener = null
        }
        binding.confirmButtonText.text = event.confirmString
        binding.cancelButtonText.text = event.cancelString

        // Replaced on every show, even with null, so an earlier message's callbacks cannot fire.
        mOnConfirmListener = event.confirmListener
        mOnCancelListener = event.cancelListener
        mOnBackListener = event.backListener

        // The root takes focus so its key listener receives BACK and ENTER.
        binding.root.requestFocus()
    }

    private fun showDialog(event: EVENT_UI_SHOW_MESSAGE_DIALOG) {
        CrashlyticsController.log("showDialog: $fragmentTag - ${event.messageTag}")

        // The views are filled before the state changes and before the root becomes visible.
        setupAttributes(event)
        messageTag = event.messageTag
        currentState = DialogState.SHOWING
        binding.hideKeyboard()
        binding.root.visibility = View.VISIBLE
        // With a single value, ObjectAnimator starts from the view's current alpha and animates to
        // 1.
        val animation = ObjectAnimator.ofFloat(binding.root, View.ALPHA, 1.0f).setDuration(DIALOG_ANIMATION_DURATION)
        animation.addListener(fadeInListener)
        animation.start()
    }

    /**
     * Does nothing while hiding, while hidden or while the fragment is not visible, so repeated
     * presses cannot fire the callback twice.
     */
    fun hideDialog(action: Action) {
        CrashlyticsController.log("hideDialog: $fragmentTag")
        if (!isShowing) return
        _binding.hideKeyboard()
        currentState = DialogState.HIDING
        mAction = action
        val animation = ObjectAnimator.ofFloat(binding.root, View.ALPHA, 0.0f).setDuration(DIALOG_ANIMATION_DURATION)
        animation.addListener(fadeOutListener)
        animation.start()
    }

    /**
     * Counts SHOWING as well as SHOWN, so a dialog can be closed during its fade-in.
     */
    val isShowing: Boolean
        get() = currentState != DialogState.HIDING && currentState != DialogState.HIDDEN && isVisible

    internal val binding: FragmentCustomSingleDialogBinding
        get() = _binding!!

    val fragmentTag: String
        get() = FRAGMENT_TAG

    /**
     * Subscribing here means show events arrive before a view exists, and handle holds them until
     * onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CrashlyticsController.log("onCreate: $fragmentTag")
        super.onCreate(savedInstanceState)

        Bus.registerSubscriber(this)

        currentState = DialogState.HIDDEN
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        CrashlyticsController.log("onCreateView: $fragmentTag")
        _binding = FragmentCustomSingleDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        CrashlyticsController.log("onViewCreated: $fragmentTag")

        super.onViewCreated(view, savedInstanceState)

        binding.confirmButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.confirmIcon.setOnClickListener(this)
        binding.cancelIcon.setOnClickListener(this)
    }

    override fun onResume() {
        CrashlyticsController.log("onResume: $fragmentTag")

        super.onResume()
        // Restores the hidden layout and replays a request held while the view was absent.
        if (currentState == DialogState.HIDDEN) {
            binding.root.visibility = View.GONE
            binding.mainHolder.visibility = View.INVISIBLE
            if (newTransitionDialogInfo != null) {
                handle(newTransitionDialogInfo!!)
            }
        }
    }

    override fun onPause() {
        CrashlyticsController.log("onPause: $fragmentTag")
        super.onPause()
    }

    override fun onDestroy() {
        CrashlyticsController.log("onDestroy: $fragmentTag")

        super.onDestroy()
        Bus.unregisterSubscriber(this)
    }

    /**
     * The queued replay would use views that are being released, so it is removed.
     * newTransitionDialogInfo is kept for the next onResume.
     */
    override fun onDestroyView() {
        CrashlyticsController.log("onDestroyView: $fragmentTag")

        handler.removeCallbacks(animTransitionDelayed)
        _binding = null
        mOnConfirmListener = null
        mOnCancelListener = null
        mOnBackListener = null

        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // A click after the view is released is ignored.
        if (null == _binding) return

        // Identity checks map each button and its matching icon to the same action.
        if ((v === binding.confirmButton) || (v === binding.confirmIcon)) {
            confirmPressed()
        } else if ((v === binding.cancelButton) || (v === binding.cancelIcon)) {
            hideDialog(Action.Cancel)
        }
    }

    /**
     * Only key-up events are acted on and consumed, and every other key goes on to normal
     * handling; this listener is set on both the root and the edit text.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideDialog(Action.Back)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                confirmPressed()
                return true
            }
        }
        return false
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Losing focus closes the soft keyboard.
        if (!hasFocus) {
            _binding.hideKeyboard()
        }
    }

    /**
     * The keyboard is hidden on every press. With text entry and a minimum of 4, an entry of
     * length 3 or 5 leaves the dialog open, and only length 4 confirms.
     */
    private fun confirmPressed() {
        binding.hideKeyboard()
        if ((mIsTextEntry) && mTextMinRequiredLength != 0) {
            if (binding.editTextView.length() == mTextMinRequiredLength) {
                hideDialog(Action.Confirm)
            }
        } else {
            hideDialog(Action.Confirm)
        }
    }

    /**
     * Confirm, Cancel and Back pick a callback in the fade-out; Dismiss closes without one.
     */
    enum class Action {
        Confirm,
        Cancel,
        Back,
        Dismiss
    }

    enum class DialogState {
        SHOWING,
        SHOWN,
        HIDING,
        HIDDEN
    }

    enum class DialogStyle {
        ONE_BUTTON,
        TWO_BUTTON,
        ONE_ICON,
        TWO_ICON
    }

    enum class DialogTheme {
        DARK,
        RED,
        BLUE
    }
}
