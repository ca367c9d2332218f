/*
 * A registration screen where the user enters a first and last name, with the ViewModel driving
 * the view's state. The ViewModel is first touched in onCreateView, which builds it with the
 * fragment's parameters and registers it on the fragment lifecycle. onViewCreated then binds its
 * LiveData to padding, field errors, field text, the title, the description's visibility and the
 * confirm button's label and enabled state. Edits flow back through one shared watcher, and
 * confirming happens through the button or the keyboard's Go action.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.NameBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.TextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.NameViewModel
import kotlin.LazyThreadSafetyMode

class NameFragment : BaseFragment<NameBinding>(), View.OnClickListener, TextView.OnEditorActionListener {
    override val fragmentTag = FRAGMENT_TAG

    /**
     * Built on first access from the main thread only, hence no locking. The parameters are set once
     * for each fragment instance, before the ViewModel is used.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get<NameViewModel>().apply { parameters = this@NameFragment.parameters }
    }

    /**
     * One watcher instance serves both fields and always reads both current texts, so editing
     * either field reports the full name pair to the ViewModel.
     */
    private val textWatcher = object : TextWatcher() {
        override fun afterTextChanged(s: Editable) {
            viewModel.onTextChanged(binding.nameFirstName.text, binding.nameLastName.text)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NameBinding.inflate(inflater, container, false)

        // This is the first access to viewModel, so the lazy block runs here and the parameters
        // are set before the ViewModel sees any lifecycle event.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupListeners()
    }

    override fun onClick(view: View?) {
        // Goes through the nullable _binding, so a click arriving while no binding is held does
        // nothing.
        _binding?.run {
            when (view) {
                nameConfirm -> viewModel.onConfirmClicked()
            }
        }
    }

    /**
     * Go is honored only while the confirm button is enabled, so the keyboard follows the same
     * rule as the button. When the button is disabled, Go returns false and the event is left
     * unconsumed for default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, keyEvent: KeyEvent?) = when (actionId) {
        EditorInfo.IME_ACTION_GO ->
            if (binding.nameConfirm.isEnabled) {
                viewModel.onConfirmClicked()
                true
            } else {
                false
            }
        else -> false
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.nameBackground,
            R.id.nameTitle,
            R.id.nameDescription,
            R.id.nameFirstName,
            R.id.nameLastName,
            R.id.nameConfirm
        )
    }

    override fun onBackKeyPressed() {
        // Passes the fragment's own visibility so the ViewModel can tell whether the back press
        // concerns this screen.
        viewModel.onBackClicked(isVisible)
    }

    private fun setupListeners() {
        binding.run {
            nameFirstName.setCustomTextWatcher(textWatcher)
            nameLastName.setCustomTextWatcher(textWatcher)
            // Only the last-name field gets the editor action, so Go is handled from that field
            // alone.
            nameLastName.setCustomEditorAction(this@NameFragment)

            nameConfirm.setOnClickListener(this@NameFragment)
        }
    }

    private fun setupObservers() = viewModel.run {
        // Only the top padding changes. For example, an emitted 48 gives setPadding(0, 48, 0, 0)
        // in pixels.
        topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }

        hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }

        setFirstNameErrorLiveData.observe(viewLifecycleOwner) { binding.nameFirstName.setError(it) }
        setLastNameErrorLiveData.observe(viewLifecycleOwner) { binding.nameLastName.setError(it) }
        firstNameLiveData.observe(viewLifecycleOwner) { binding.nameFirstName.text = it }
        lastNameLiveData.observe(viewLifecycleOwner) { binding.nameLastName.text = it }
        titleTextLiveData.observe(viewLifecycleOwner) { binding.nameTitle.setText(it) }
        confirmTextLiveData.observe(viewLifecycleOwner) { binding.nameConfirm.setText(it) }
        showDescriptionLiveData.observe(viewLifecycleOwner) { binding.nameDescription.isVisible = it }
        // This enabled state also gates the Go action in onEditorAction.
        confirmEnabledLiveData.observe(viewLifecycleOwner) { binding.nameConfirm.isEnabled = it }
    }

    companion object {
        const val FRAGMENT_TAG = "NameFragment"

        // Entry points of NameChangeObserver, doing what the first and last name observers do.
        @JvmStatic fun onFirstNameChanged(fragment: NameFragment, name: String) { fragment.binding.nameFirstName.text = name }
        @JvmStatic fun onLastNameChanged(fragment: NameFragment, name: String) { fragment.binding.nameLastName.text = name }
    }
}
