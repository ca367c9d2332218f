/*
 * Registration screen for entering and confirming a new password, binding its layout and relaying
 * user input to SetPasswordViewModel. The view model is created lazily and registered as a
 * lifecycle observer in onCreateView, before onViewCreated attaches the listeners and observers.
 * Edits in either field go to the view model through one shared text watcher. Each LiveData value
 * is written back into the views, with the watcher detached while text is set from code.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PasswordBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.SetPasswordViewModel
import kotlin.LazyThreadSafetyMode

class SetPasswordFragment : BaseFragment<PasswordBinding>(),
    TextView.OnEditorActionListener {

    /**
     * The lazy block runs once per fragment instance, which assigns the fragment's parameters to
     * the view model the first time it is accessed (in onCreateView).
     */
    private val viewModel: SetPasswordViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[SetPasswordViewModel::class.java].apply { parameters = this@SetPasswordFragment.parameters }
    }
  companion object {
        const val FRAGMENT_TAG = "SetPasswordFragment"

        // Entry point of RegistrationObserver: the password validation observer.
        @JvmStatic fun initObserversCallback(fragment: SetPasswordFragment, inputEnabled: Boolean) = fragment.setLoadingState(inputEnabled)
    }

    /**
     * One watcher serves both fields, so an edit in either one sends both current texts and the
     * view model always sees the pair together.
     */
    private val textWatcher = SimpleTextWatcher {
        viewModel.onTextChange(
            binding.newPassword.text, binding.confirmPassword.text
        )
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(
        this,
        R.id.passwordBackground,
        R.id.passwordTitle,
        R.id.passwordRequirements,
        R.id.newPassword,
        R.id.newPasswordProgressBar,
        R.id.confirmPassword,
        R.id.confirmPasswordProgressBar,
        R.id.changePasswordConfirm
    )

    /**
     * Passes the fragment's current visibility so the view model can decide how to handle the back
     * key.
     */
    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = PasswordBinding.inflate(inflater, container, false).also {
        _binding = it
        // The view model receives lifecycle events from here on, and this access also triggers the
        // lazy creation above.
        lifecycle.addObserver(viewModel)
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners go on first because the observers below rely on re-attaching the same
        // textWatcher after writing text.
        setupListeners()
        setupObservers()
    }

    private fun setupListeners() {
        binding.newPassword.setCustomTextWatcher(textWatcher)
        binding.confirmPassword.setCustomTextWatcher(textWatcher)
        binding.confirmPassword.setCustomEditorAction(this)
        binding.changePasswordConfirm.setOnClickListener { _ ->
            binding.hideKeyboard()
            viewModel.onConfirmClicked()
        }
    }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { paddingTop ->
            binding.root.setPadding(0, paddingTop, 0, 0)
        }
        viewModel.newPasswordLiveData.observe(viewLifecycleOwner) {
            // Detaching the watcher stops the programmatic text change from calling onTextChange,
            // so the value is not echoed back to the view model.
            binding.newPassword.setCustomTextWatcher(null)
            binding.newPassword.text = it
            binding.newPassword.setCustomTextWatcher(textWatcher)
        }
        viewModel.confirmPasswordLiveData.observe(viewLifecycleOwner) {
            binding.confirmPassword.setCustomTextWatcher(null)
            binding.confirmPassword.text = it
            binding.confirmPassword.setCustomTextWatcher(textWatcher)
        }
        viewModel.newPasswordErrorLiveData.observe(viewLifecycleOwner) { error ->
            if (error) binding.newPassword.setError("")
            else binding.newPassword.clearError()
        }
        viewModel.confirmPasswordErrorLiveData.observe(viewLifecycleOwner) { error ->
            if (error) binding.confirmPassword.setError("")
            else binding.confirmPassword.clearError()
        }
        viewModel.changePasswordConfirmLiveData.observe(viewLifecycleOwner) {
            binding.changePasswordConfirm.isEnabled = it
        }
        // This is the same handler that initObserversCallback reaches from outside the fragment.
        viewModel.passwordValidation.observe(viewLifecycleOwner, this::setLoadingState)
        viewModel.passwordRequirements.observe(viewLifecycleOwner) {
            binding.passwordRequirements.text = it
        }
        viewModel.titleTextLiveData.observe(viewLifecycleOwner) {
            binding.passwordTitle.setText(it)
        }
        viewModel.confirmTextLiveData.observe(viewLifecycleOwner) {
            binding.changePasswordConfirm.setText(it)
        }
    }

    // Progress bars show and the inputs lock while validation is running (inputEnabled == false)
    private fun setLoadingState(inputEnabled: Boolean) {
        // Both bars follow the same rule through different accessors. For example, inputEnabled =
        // false shows both bars and disables both fields, while true hides the bars and unlocks
        // the fields.
        binding.confirmPasswordProgressBar.isVisible = !inputEnabled
        binding.newPasswordProgressBar.isGone = inputEnabled
        binding.confirmPassword.isEnabled = inputEnabled
        binding.newPassword.isEnabled = inputEnabled
        binding.confirmPassword.setEditTextInvisible(!inputEnabled)
        binding.confirmPassword.setPasswordInvisible(!inputEnabled)
        binding.newPassword.setEditTextInvisible(!inputEnabled)
        binding.newPassword.setPasswordInvisible(!inputEnabled)
    }

    /**
     * The IME "Go" action on the confirm field runs the same confirm path as the button but does
     * not hide the keyboard. Returning true consumes the action, and false leaves other actions to
     * default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?) = when (actionId) {
        EditorInfo.IME_ACTION_GO -> {
            viewModel.onConfirmClicked()
            true
        }

        else -> false
    }
}
