/*
 * Builds a login screen that offers either phone entry or an email button, plus optional Google,
 * Facebook and Apple buttons, depending on flags read from LoginPageViewModel. Every click, focus
 * change, text edit and keyboard action is handed to the view model. LiveData observers then push
 * padding, colours, phone text, country state and error shakes back into the views. Social
 * sign-ins that start another activity return through the registered result launcher to the view
 * model. Companion functions offer the same button actions to callers that hold a fragment and a
 * view.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.LoginPageBinding
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.LoginPageViewModel
import kotlin.LazyThreadSafetyMode

class LoginPageFragment : BaseFragment<LoginPageBinding>(), TextView.OnEditorActionListener {
    /**
     * Unsynchronised lazy: the first read builds or fetches the view model from ViewModelProvider
     * and copies this fragment's parameters into it. The first read in normal flow is the
     * lifecycle registration in onCreateView.
     */
    internal val viewModel: LoginPageViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[LoginPageViewModel::class.java].apply {
            parameters = this@LoginPageFragment.parameters
        }
    }

    /**
     * Type 0 is Animation.ABSOLUTE, so the container moves from -6 px to +6 px horizontally with
     * no vertical motion. CycleInterpolator(3f) repeats that swing three times within the 500 ms,
     * which gives a shake.
     */
    private val animErrorShake: TranslateAnimation = TranslateAnimation(0, -6f, 0, 6f, 0, 0f, 0, 0f).apply {
        duration = 500f.toLong()
        interpolator = CycleInterpolator(3f)
    }

    /**
     * Registering in a property initializer happens while the fragment is being constructed,
     * before it is created, which is when the Activity Result API requires registration.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::forwardActivityResult
    )

    /**
     * Kept in a field so that the telephone observer can detach and reattach this same instance
     * around programmatic text changes.
     */
    private val textWatcher: SimpleTextWatcher = SimpleTextWatcher { s ->
        viewModel.onInputChanged(s)
    }

    override fun onBackKeyPressed() {
        // Here isVisible is the Fragment's own visibility, not a view's, because no binding scope
        // is open.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = LoginPageBinding.inflate(inflater, container, false)
        // The view model observes the fragment's lifecycle, not the view's lifecycle.
        lifecycle.addObserver(viewModel)
        binding.apply {
            // Phone mode shows the phone title, input and continue button and hides the email
            // option. With phone mode on and no social provider enabled, isPhone && false hides
            // the "or" divider.
            val isPhone = viewModel.isPhoneEnabled
            loginPhoneTitle.isVisible = isPhone
            loginContinue.isVisible = isPhone
            loginOr.isVisible =
                isPhone && (viewModel.isGoogleEnabled || viewModel.isFacebookEnabled || viewModel.isAppleEnabled)
            loginTelephoneContainer.isVisible = isPhone
            loginEmailTitle.isVisible = !isPhone
            continueWithEmail.isVisible = !isPhone
            continueWithGoogle.isVisible = viewModel.isGoogleEnabled
            continueWithFacebook.isVisible = viewModel.isFacebookEnabled
            continueWithApple.isVisible = viewModel.isAppleEnabled
            loginLogo.setImageBitmap(viewModel.logo)
            // Clips the logo bitmap to the view's outline, so it takes on the shape of its
            // background.
            loginLogo.clipToOutline = true

            // One-shot: once laid out, make the sign-in button labels share one text size
            root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener is removed before resizing because the resize reassigns text
                    // and can lay the view out again, which would otherwise call this listener
                    // again.
                    v.removeOnLayoutChangeListener(this)
                    resizeButtonTextSizeToAllMatch()
                }
            })
        }
        return binding.root
    }

    // Shrinks every button label to the smallest current text size when they differ
    private fun resizeButtonTextSizeToAllMatch() {
        val textViews = listOf(
            binding.continueWithEmailText,
            binding.continueWithGoogleText,
            binding.continueWithFacebookText,
            binding.continueWithAppleText,
        )
        // The sizes are in pixels and truncated by toInt. Example: sizes of 42.0, 36.5, 36.5 and
        // 40.0 give a minimum of 36 and a maximum of 42. Because they differ, every label is
        // capped at 36 px.
        val minimumSize = textViews.minOf { it.paint.textSize }.toInt();
        val maximumSize = textViews.maxOf { it.paint.textSize }.toInt();

        if (minimumSize != maximumSize) {
            textViews.forEach {
                // Sets uniform auto-size from 1 to minimumSize in 1-unit steps. Unit 0 is
                // TypedValue.COMPLEX_UNIT_PX, which matches the pixel sizes read from paint.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 1, minimumSize, 1, 0)
                // Reassigning the same text makes the view measure it again under the new
                // auto-size limits.
                it.text = it.text;
            }
        }
    }

    /**
     * actionId 2 is EditorInfo.IME_ACTION_GO. The result is true only when the action is GO and
     * the view model reports that it handled it; otherwise the default editor handling runs.
     */
    override fun onEditorAction(
        v: TextView, actionId: Int, event: KeyEvent?
    ): Boolean = actionId == 2 && viewModel.onContinueWithPhoneClicked()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // Focus changes reach the view model, which can respond through the stroke and text
            // colour LiveData.
            telephoneInput.onFocusChangeListener = View.OnFocusChangeListener { _: View?, focused: Boolean ->
                viewModel.onFocusChanged(
                    focused
                )
            }
            telephoneInput.addTextChangedListener(textWatcher)
            // Keyboard actions are routed to onEditorAction above.
            telephoneInput.setOnEditorActionListener(this@LoginPageFragment)
            loginContinue.setOnClickListener {
                viewModel.onContinueWithPhoneClicked()
            }
            telephoneDialCodeContainer.root.setOnClickListener {
                viewModel.onDialCodeContainerClicked()
            }
            continueWithEmail.setOnClickListener {
                viewModel.onContinueWithEmailClicked()
            }
            continueWithGoogle.setOnClickListener {
                // Google and Facebook receive the launcher, so their result comes back through
                // forwardActivityResult. Apple receives only contextProvider.
                viewModel.onContinueWithGoogleClicked(
                    contextProvider, resultLauncher
                )
            }
            continueWithFacebook.setOnClickListener {
                viewModel.onContinueWithFacebookClicked(
                    contextProvider, resultLauncher
                )
            }
            continueWithApple.setOnClickListener {
                viewModel.onContinueWithAppleClicked(
                    contextProvider
                )
            }
            loginTermsText.setOnClickListener {
                viewModel.onTermsClicked()
            }


            // Observers are bound to viewLifecycleOwner, so they stop when this view is destroyed
            // and are added again for each new view.
            setUpObservers()


        }
        // A failure in reportFullyDrawn is recorded to Crashlytics instead of crashing the screen.
        try {
            requireActivity().reportFullyDrawn()
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    private fun forwardActivityResult(result: ActivityResult) {
        viewModel.onActivityResult(result)
    }

    private fun setUpObservers() {
        viewModel.apply {
            // Only the top inset is applied. The other three sides are reset to 0.
            topPaddingLiveData.observe(viewLifecycleOwner) { topPadding ->
                binding.root.setPadding(0, topPadding, 0, 0)
            }
            primaryColourStateListLiveData.observe(viewLifecycleOwner) { colours ->
                binding.loginContinue.setCardBackgroundColor(colours)
                // Selected is set so that the selected-state colour from the state list is the one
                // drawn.
                binding.loginContinue.isSelected = true
            }
            primaryContrastColourLiveData.observe(viewLifecycleOwner) { colour ->
                binding.loginContinueText.setTextColor(colour)
            }
            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.hideKeyboard()
            }

            getEnableContinueLiveData().observe(viewLifecycleOwner) { enabled ->
                binding.loginContinue.isEnabled = enabled
            }
            getTelephoneLiveData().observe(viewLifecycleOwner) { telephone ->
                with(binding.telephoneInput) {
                    // Without detaching, setText would fire onInputChanged, which could post the
                    // telephone text again and loop.
                    removeTextChangedListener(textWatcher)
                    setText(telephone)
                    addTextChangedListener(textWatcher)
                }
            }
            // Until the country code is ready, a spinner replaces the dial-code picker and the
            // phone input is disabled.
            getCountryCodeReadyLiveData().observe(viewLifecycleOwner) { countryCodeReady ->
                binding.telephoneCountryProgressBar.isVisible = !countryCodeReady
                binding.telephoneDialCodeContainer.countryArrow.isVisible = countryCodeReady
                binding.telephoneDialCodeContainer.intDialCode.isVisible = countryCodeReady
                binding.telephoneDialCodeContainer.root.isVisible = countryCodeReady
                binding.telephoneInput.isEnabled = countryCodeReady
            }
            getCountryEntryLiveData().observe(viewLifecycleOwner) { result ->
                result ?: return@observe
                binding.telephoneDialCodeContainer.intDialCode.text = result.dialCode
                binding.telephoneDialCodeContainer.countryIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(), result.res
                    )
                )
            }
            getContainerStrokeColourLiveData().observe(viewLifecycleOwner) { stroke ->
                binding.loginTelephoneContainer.strokeColor = stroke
            }
            // Every emission restarts the shake. The emitted value is ignored.
            getAnimateTelephoneErrorLiveData().observe(viewLifecycleOwner) { _ ->
                binding.loginTelephoneContainer.startAnimation(animErrorShake)
            }
            getTelephoneTextColourLiveData().observe(viewLifecycleOwner) { textColour ->
                binding.telephoneInput.setTextColor(textColour)
            }
        }
    }

    /**
     * Passes this fragment and the ids of the screen's views to the shared registration animation
     * setup.
     */
    override fun setupAnimations() =
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.loginBackground,
            R.id.loginLogo,
            R.id.loginName,
            R.id.loginPhoneTitle,
            R.id.loginEmailTitle,
            R.id.loginTelephoneContainer,
            R.id.loginContinue,
            R.id.loginOr,
            R.id.continueWithEmail,
            R.id.continueWithGoogle,
            R.id.continueWithFacebook,
            R.id.continueWithApple,
            R.id.loginTermsText,
        )

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    companion object {
        const val FRAGMENT_TAG = "LoginPageFragment"

        // Entry points of LoginPageClickListener, doing what the login buttons' own clicks do.
        @JvmStatic fun clickContinueWithPhone(fragment: LoginPageFragment, view: View) = fragment.viewModel.onContinueWithPhoneClicked()
        @JvmStatic fun clickDialCodeContainer(fragment: LoginPageFragment, view: View) = fragment.viewModel.onDialCodeContainerClicked()
        @JvmStatic fun clickContinueWithEmail(fragment: LoginPageFragment, view: View) = fragment.viewModel.onContinueWithEmailClicked()

        /**
         * with(fragment) resolves contextProvider and resultLauncher on the given fragment,
         * matching the Google button's own click in onViewCreated.
         */
        @JvmStatic
        fun clickContinueWithGoogle(fragment: LoginPageFragment, view: View) = with(fragment) {
            viewModel.onContinueWithGoogleClicked(contextProvider, resultLauncher)
        }

        @JvmStatic
        fun clickContinueWithFacebook(fragment: LoginPageFragment, view: View) = with(fragment) {
            viewModel.onContinueWithFacebookClicked(contextProvider, resultLauncher)
        }

        /**
         * Apple sign-in takes no launcher, just as in the button's own click handler.
         */
        @JvmStatic
        fun clickContinueWithApple(fragment: LoginPageFragment, view: View) =
            fragment.viewModel.onContinueWithAppleClicked(fragment.contextProvider)

        /**
         * Same as the terms text's click handler.
         */
        @JvmStatic fun clickTerms(fragment: LoginPageFragment, view: View) = fragment.viewModel.onTermsClicked()
    }
}
