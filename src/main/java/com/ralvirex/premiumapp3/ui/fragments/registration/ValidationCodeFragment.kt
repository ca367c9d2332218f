/*
 * Drives the screen where a user enters an SMS verification code. Input from the code field and
 * the buttons goes to ValidationCodeViewModel, and the LiveData it exposes is written back into
 * the views. The view model is created lazily on first access and registered as a lifecycle
 * observer in onCreateView, which also creates the binding that the listener and observer setup in
 * onViewCreated rely on. SMS autofill is a round trip: one observer starts the SmsRetriever
 * user-consent listener, another launches an Intent through resultLauncher, and the result comes
 * back through onSmsResult. A boolean in parameters chooses between two sets of enter and exit
 * transitions.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.databinding.ValidationCodeBinding
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel
import com.google.android.gms.auth.api.phone.SmsRetriever
import kotlin.LazyThreadSafetyMode

class ValidationCodeFragment : BaseFragment<ValidationCodeBinding>() {

    companion object {
        const val FRAGMENT_TAG = "ValidationCodeFragment"

        // Entry points of ValidationCodeClickListener, ValidationCodeEditorActionListener and
        // ValidationCodeObserver; each does what this fragment's own listener or observer does
        // (the third button of the screen is "use password instead").
        @JvmStatic
        fun onContinueClick(fragment: ValidationCodeFragment, view: View) =
            fragment.viewModel.onConfirmCodeClicked(fragment.binding.validationCode.text)

        @JvmStatic fun onResendClick(fragment: ValidationCodeFragment, view: View) = fragment.viewModel.onResendCodeClicked()
        /**
         * Runs the same action as the fragment's usePasswordInstead button.
         */
        @JvmStatic fun onChangeNumberClick(fragment: ValidationCodeFragment, view: View) = fragment.viewModel.onUsePasswordClicked()

        /**
         * Uses the same actionListener as the code field, so the view model gets the field's
         * enabled state and text exactly as it would from a keyboard action.
         */
        @JvmStatic
        fun handleEditorAction(fragment: ValidationCodeFragment, view: TextView, actionId: Int, event: KeyEvent?) =
            fragment.actionListener.onEditorAction(view, actionId, event)

        /**
         * The Unit argument carries no data and only signals a start. Passing null as the sender
         * number puts no filter on which sender's message may be offered.
         */
        @JvmStatic
        fun handleEvent(fragment: ValidationCodeFragment, unit: Unit) {
            SmsRetriever.getClient(fragment.requireActivity()).startSmsUserConsent(null)
        }

        @JvmStatic
        fun handleIntent(fragment: ValidationCodeFragment, intent: Intent) {
            // A failed launch is recorded through CrashlyticsController and then ignored, so the
            // screen stays open and the code can still be typed.
            try {
                fragment.resultLauncher.launch(intent)
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
            }
        }
    }

    /**
     * ViewModelProvider scoped to this fragment returns the same instance when the fragment is
     * recreated. Each new fragment instance writes its own parameters into that instance on first
     * access.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ValidationCodeViewModel::class.java].also {
            it.parameters = parameters
        }
    }

    /**
     * Kept as a field so that one watcher instance is handed to the code field. Every text change
     * is forwarded to onTextChanged.
     */
    private val textWatcher = SimpleTextWatcher {
        viewModel.onTextChanged(it)
    }

    /**
     * The view model's return value tells the framework whether the action was consumed. isEnabled
     * is passed so that an action from a disabled field can be told apart.
     */
    private val actionListener = TextView.OnEditorActionListener { textView, actionId, _ ->
        viewModel.onEditorAction(actionId, textView.isEnabled, textView.text.toString())
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. Every result, including a cancel, goes to onSmsResult.
     */
    private val resultLauncher = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onSmsResult(it)
    }

    override fun onBackKeyPressed() {
        // isVisible lets the view model tell a back press on the shown screen from one that
        // arrives while the fragment is hidden.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ValidationCodeBinding.inflate(inflater, container, false)
        // This is the first read of viewModel, so it also triggers the lazy creation that sets
        // parameters before any lifecycle event reaches the view model.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupObservers()
    }

    override fun setupAnimations() {
        // True selects the Slide transitions built in changeProfileAnimations, and false hands the
        // work to AnimationUtility.
        if (parameters.getBoolean("")) changeProfileAnimations()
        else registerAnimations()
    }

    /**
     * Text views slide in from the top and the confirm button slides in from the bottom. Both wait
     * 350 ms and then run for 350 ms, so they land together 700 ms after the transition starts.
     */
    private fun changeProfileAnimations() {
        TransitionSet().apply {
            // The set is assigned before its slides are added. This works because the fragment
            // holds the same object, which is filled in afterwards.
            enterTransition = this
            Slide(Gravity.TOP).apply {
                addTarget(R.id.validationTitle)
                addTarget(R.id.validationDescription)
                addTarget(R.id.validationCode)
                addTarget(R.id.resendLayout)
                addTransition(this)

                this.startDelay = 350L
                this.duration = 350L
                this.interpolator = DecelerateInterpolator()
            }

            Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.validationCodeConfirm)
                addTransition(this)

                this.startDelay = 350L
                this.duration = 350L
                this.interpolator = DecelerateInterpolator()
            }
        }.also {
            reenterTransition = it
        }

        // The exit slides have no delay and use an accelerating interpolator. The same set also
        // serves as returnTransition, so popping back plays the same slide-out.
        TransitionSet().apply {
            exitTransition = this
            Slide(Gravity.TOP).apply {
                addTarget(R.id.validationTitle)
                addTarget(R.id.validationDescription)
                addTarget(R.id.validationCode)
                addTarget(R.id.resendLayout)
                addTransition(this)

                this.duration = 350L
                this.interpolator = AccelerateInterpolator()
            }

            Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.validationCodeConfirm)
                addTransition(this)

                this.duration = 350L
                this.interpolator = AccelerateInterpolator()
            }
        }.also {
            returnTransition = it
        }

    }

    private fun registerAnimations() {

        // Unlike changeProfileAnimations, this also animates validationBackground and
        // use_password_instead.
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.validationBackground,
            R.id.validationTitle,
            R.id.validationDescription,
            R.id.validationCode,
            R.id.resendLayout,
            R.id.validationCodeConfirm,
            R.id.use_password_instead
        )
    }

    private fun setupListeners() {
        binding.validationCode.setCustomTextWatcher(textWatcher)
        binding.validationCode.setCustomEditorAction(actionListener)
        binding.resendCode.setOnClickListener {
            viewModel.onResendCodeClicked()
        }
        binding.validationCodeConfirm.setOnClickListener {
            // The field text is read at click time, so the view model receives whatever is shown
            // at that moment, including text set through validationCodeText.
            viewModel.onConfirmCodeClicked(binding.validationCode.text)
        }
        binding.usePasswordInstead.setOnClickListener {
            viewModel.onUsePasswordClicked()
        }
    }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            // Only the top padding is set, and the left, right and bottom padding are reset to 0.
            binding.root.setPadding(0, it, 0, 0)
        }
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.root.hideKeyboard()
        }
        viewModel.startSmsRetriever.observe(viewLifecycleOwner) {
            // This only starts the consent listener. The Intent that shows the prompt is launched
            // separately by the launchSmsRetriever observer below.
            val client = SmsRetriever.getClient(requireActivity())
            client.startSmsUserConsent(null)
        }

        viewModel.launchSmsRetriever.observe(viewLifecycleOwner) {
            try {
                resultLauncher.launch(it)
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
            }

        }
        viewModel.descriptionText.observe(viewLifecycleOwner) {
            binding.validationDescription.text = it
        }
        viewModel.validationCodeText.observe(viewLifecycleOwner) {
            binding.validationCode.text = it
        }
        viewModel.timerText.observe(viewLifecycleOwner) {
            binding.timer.text = it
        }
        viewModel.validationCodeError.observe(viewLifecycleOwner) {
            // The emitted value is ignored, and any emission puts the field into its error state.
            binding.validationCode.setError("")
        }

        viewModel.resendCodeEnabled.observe(viewLifecycleOwner) {
            // The resend button and the timer are mutually exclusive. For example, false disables
            // resending and shows the countdown, while true enables it and hides the timer with
            // GONE so it takes no space.
            binding.resendCode.isEnabled = it
            binding.timer.visibility = if (!it) View.VISIBLE else View.GONE
        }

        viewModel.codeTypeFace.observe(viewLifecycleOwner) {
            binding.validationCode.setTypeface(it)
        }

        viewModel.codeConfirmEnabled.observe(viewLifecycleOwner) {
            binding.validationCodeConfirm.isEnabled = it
        }

        viewModel.titleText.observe(viewLifecycleOwner) {
            binding.validationTitle.text = it
        }

        viewModel.otpLength.observe(viewLifecycleOwner) {
            // For example, 6 caps input at 6 characters and shows the 12-character hint "# # # # #
            // # ".
            binding.validationCode.setMaxTextLength(it)
            // One "# " placeholder per expected code digit
            binding.validationCode.setHint("# ".repeat(it))
        }

        viewModel.usePasswordInstead.observe(viewLifecycleOwner) {
            // GONE rather than INVISIBLE removes the button from the layout when it is hidden.
            binding.usePasswordInstead.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.usePasswordText.observe(viewLifecycleOwner) {
            binding.usePasswordInstead.text = it
        }
    }

    /**
     * Returns the companion constant, so the tag always equals FRAGMENT_TAG.
     */
    override val fragmentTag get() = FRAGMENT_TAG
}
