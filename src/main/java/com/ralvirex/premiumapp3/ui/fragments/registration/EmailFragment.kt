/*
 * Screen for the email step of registration, bound through EmailScreenBinding. User input (text
 * changes, the IME Go action and confirm clicks) goes to EmailViewModel, and the fragment renders
 * the view model's LiveData: top padding, title and button text, the button's enabled state and
 * the email text. onCreateView inflates the binding and registers the view model as a lifecycle
 * observer, which creates it. onViewCreated then wires listeners and observers, both of which need
 * the binding.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.EmailScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.EmailViewModel
import kotlin.LazyThreadSafetyMode

class EmailFragment : BaseFragment<EmailScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "EmailFragment"

        // Entry point of RegistrationObserver: the email error observer.
        @JvmStatic fun initObserversCallback(fragment: EmailFragment, unit: Unit) = fragment.clearEmailError(unit)
    }

    /**
     * Created on first access, which is in onCreateView, and copies this fragment's parameters
     * into the view model at that point. NONE skips synchronisation, so every access must stay on
     * one thread.
     */
    private val viewModel: EmailViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(EmailViewModel::class.java).also {
            it.parameters = parameters
        }
    }

    /**
     * public
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = EmailScreenBinding.inflate(inflater, container, false)
        .also { _binding = it }.also {
            lifecycle.addObserver(viewModel)
        }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        setupObservers()
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this,
            R.id.emailBackground, R.id.emailTitle, R.id.emailEditText, R.id.emailConfirm)
    }

    override val fragmentTag get() = FRAGMENT_TAG

    override fun onBackKeyPressed() {
        // Sends the back event to the view model along with whether the fragment is currently
        // visible.
        viewModel.onBackClicked(isVisible)
    }

    /**
     * private
     */

    private val emailTextWatcher = SimpleTextWatcher {
        // Kept as a field so the same watcher instance can be detached and reattached when the
        // email is set from the view model.
        viewModel.onEmailTextChange(it)
    }

    private fun setupListeners() = with(binding) {
        emailEditText.setCustomTextWatcher(emailTextWatcher)

        emailEditText.onEditorAction {
            // Go confirms only while the button is enabled, matching the click path; the result is
            // true only when the action was handled here.
            return@onEditorAction if (it == EditorInfo.IME_ACTION_GO && emailConfirm.isEnabled) {
                viewModel.onConfirmEmailClicked()
                true
            } else {
                false
            }
        }
        emailConfirm.setOnClickListener(::onConfirmEmailClick)
    }

    private fun onConfirmEmailClick(v: View) {
        viewModel.onConfirmEmailClicked()
    }

    private fun setupObservers() {
        with(viewModel) {
            // Only the top padding is set; the other three sides are forced to zero.
            topPaddingLiveData.observe(viewLifecycleOwner) { paddingTop ->
                binding.root.setPadding(0, paddingTop, 0, 0)
            }
            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.hideKeyboard()
            }
            emailLiveData.observe(viewLifecycleOwner) {
                // The watcher is removed while the text is set programmatically, so the new value
                // is not sent back to onEmailTextChange.
                binding.emailEditText.setCustomTextWatcher(null)
                binding.emailEditText.text = it
                binding.emailEditText.setCustomTextWatcher(emailTextWatcher)
            }
            getEmailErrorLiveData().observe(viewLifecycleOwner, ::clearEmailError)

            titleTextLiveData.observe(viewLifecycleOwner) {
                binding.emailTitle.setText(it)
            }
            confirmTextLiveData.observe(viewLifecycleOwner) {
                binding.emailConfirm.setText(it)
            }

            confirmEnabledLiveData.observe(viewLifecycleOwner) {
                binding.emailConfirm.isEnabled = it
            }
        }
    }

    /**
     * The Unit parameter matches the error LiveData's observer signature, so this method can be
     * passed as a method reference and also called from the companion.
     */
    private fun clearEmailError(unit: Unit) {
        binding.emailEditText.setError("")
    }
}
