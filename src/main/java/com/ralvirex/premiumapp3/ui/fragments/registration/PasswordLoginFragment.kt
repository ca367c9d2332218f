/*
 * Runs the password step of the registration flow. User input goes one way: typing, the keyboard's
 * Go action and button taps are forwarded to PasswordLoginViewModel. Screen state comes back the
 * other way through LiveData observers, which set the top padding, the password text, the error
 * mark, whether submit is enabled and whether the two links are shown. The view model is created
 * lazily and receives this fragment's parameters, so it must exist before the description is read
 * or observers are attached.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PasswordLoginBinding
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.getText
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.PasswordLoginViewModel

class PasswordLoginFragment : BaseFragment<PasswordLoginBinding>() {

    companion object {
        const val FRAGMENT_TAG = "PasswordLoginFragment"

        // Entry points of PasswordLoginClickListener, doing what the buttons' own clicks do.
        @JvmStatic fun onForgottenPasswordClick(fragment: PasswordLoginFragment, view: View) = fragment.viewModel.onForgottenPasswordClicked()
        @JvmStatic fun onUseEmailClick(fragment: PasswordLoginFragment, view: View) = fragment.viewModel.onUseEmailClicked()
    }

    /**
     * Created on first access on the main thread. Parameters are assigned only when this lazy
     * first resolves, and ViewModelProvider hands back the same instance to a recreated fragment.
     */
    internal val viewModel: PasswordLoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PasswordLoginViewModel::class.java]
            .apply { parameters = this@PasswordLoginFragment.parameters }
    }

    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * Kept as a single field so that exact instance can be detached and reattached around
     * programmatic text updates.
     */
    private val passwordTextWatcher: SimpleTextWatcher = SimpleTextWatcher {
        viewModel.onPasswordTextChange(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PasswordLoginBinding.inflate(inflater, container, false)

        // The view model gets the fragment's lifecycle events, not the view's. It is registered
        // here because onCreateView runs before any observer or listener is set up.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.description.let { description ->
            if (description == null) {
                binding.passwordDescription.visibility = View.GONE
            }
            else {
                binding.passwordDescription.visibility = View.VISIBLE
                binding.passwordDescription.text = when {
                    (description.email != null) ->
                        getText(description.stringRes, description.email)
                    (description.phone != null) ->
                        getText(description.stringRes, description.phone)
                    else -> ""
                }
            }
        }

        setupListeners()
        setUpObservers()

        // Any exception from reportFullyDrawn is recorded rather than allowed to crash the screen.
        try {
            requireActivity().reportFullyDrawn()
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.passwordBackground,
            R.id.passwordTitle,
            R.id.passwordDescription,
            R.id.passwordEditText,
            R.id.passwordForgottenPassword,
            R.id.passwordConfirm,
            R.id.passwordUseEmailInstead
        )
    }

    override fun onBackKeyPressed() {
        // isVisible lets the view model tell whether this screen is actually showing when back is
        // pressed.
        viewModel.onBackClicked(isVisible)
    }

    private fun setupListeners() {
        binding.passwordEditText.setCustomTextWatcher(passwordTextWatcher)

        // Returns true only after submitting, which happens only when the action is Go and the
        // confirm button is enabled. Any other case returns false, leaving the keyboard's default
        // handling in place.
        binding.passwordEditText.onEditorAction { actionId ->
            if(actionId == EditorInfo.IME_ACTION_GO) {
                if (binding.passwordConfirm.isEnabled) {
                    viewModel.onConfirmClicked(binding.passwordEditText.text)
                    return@onEditorAction true
                }
            }
            return@onEditorAction false
        }

        // Button taps go to the same view-model call as the Go action, passing the current field
        // text.
        binding.passwordConfirm.setOnClickListener { viewModel.onConfirmClicked(binding.passwordEditText.text) }
        binding.passwordForgottenPassword.setOnClickListener { viewModel.onForgottenPasswordClicked() }
        binding.passwordUseEmailInstead.setOnClickListener { viewModel.onUseEmailClicked() }
    }

    private fun setUpObservers() {
        with(viewModel) {
            // Observers bind to viewLifecycleOwner so they stop with the view and are re-added
            // when the view is recreated.
            topPaddingLiveData.observe(viewLifecycleOwner) {
                // Only the top padding comes from the view model; the other sides are reset to 0.
                binding.root.setPadding(0, it, 0, 0)
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.hideKeyboard()
            }

            passwordLiveData.observe(viewLifecycleOwner) {
                // Detach the watcher so setting the text isn't reported back as user input
                binding.passwordEditText.setCustomTextWatcher(null)
                binding.passwordEditText.text = it
                binding.passwordEditText.setCustomTextWatcher(passwordTextWatcher)
            }

            passwordErrorLiveData.observe(viewLifecycleOwner) {
                // True marks the field as erroneous; false clears the mark.
                if (it) {
                    binding.passwordEditText.setError()
                } else {
                    binding.passwordEditText.clearError()
                }
            }

            submitAllowedLiveData.observe(viewLifecycleOwner) {
                binding.passwordConfirm.isEnabled = it
            }

            useEmailInstead.observe(viewLifecycleOwner) {
                // GONE removes the link from layout, so the views below it move up.
                binding.passwordUseEmailInstead.visibility = if(it) View.VISIBLE else View.GONE
            }

            showForgotPassword.observe(viewLifecycleOwner) {
                binding.passwordForgottenPassword.visibility = if(it) View.VISIBLE else View.GONE
            }
        }
    }

}
