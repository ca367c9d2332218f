/*
 * Runs the phone-number step of registration: the fragment forwards user events to
 * TelephoneViewModel and redraws itself from that model's LiveData. onCreateView inflates the
 * binding and registers the view model as an observer of the fragment lifecycle. onViewCreated
 * then attaches the observers and the input listeners. Typed text reaches onInputChanged through
 * one shared watcher. The confirm button, the keyboard's Go action and the companion entry point
 * all end in onConfirmClicked. All observers are tied to viewLifecycleOwner, so they stop when the
 * view is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.TelephoneBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.TelephoneViewModel
import kotlin.LazyThreadSafetyMode

class TelephoneFragment : BaseFragment<TelephoneBinding>(), TextView.OnEditorActionListener {

    /**
     * Created on first access with no locking, so it must only be touched from the main thread;
     * the fragment's parameters are copied onto the view model once, at that moment.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(TelephoneViewModel::class.java).apply {
            parameters = this@TelephoneFragment.parameters
        }
    }

    /**
     * Type 0 is Animation.ABSOLUTE, so the container moves between -6 and +6 pixels horizontally
     * and not at all vertically; one instance is reused for every error.
     */
    private val animErrorShake = TranslateAnimation(0, -6f, 0, 6f, 0, 0f, 0, 0f).apply {
        duration = 500
        interpolator = CycleInterpolator(3f) // 3 "cycles" is three side to side shakes
    }

    /**
     * Kept in a field so the telephone observer can detach and reattach this exact instance.
     */
    private val textWatcher = SimpleTextWatcher {
        viewModel.onInputChanged(it)
    }

    override val fragmentTag get() = FRAGMENT_TAG

    /**
     * Passes the fragment's own visibility so the view model can decide how to handle the back
     * press.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TelephoneBinding.inflate(inflater, container, false)
        // Runs on every view creation, before onViewCreated wires up the observers.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.telephoneBackground,
            R.id.telephoneTitle,
            R.id.telephoneDescription,
            R.id.telephoneCountryContainer,
            R.id.telephoneConfirm
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObservers()
        binding.run {
            telephoneInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                viewModel.onFocusChanged(hasFocus)
            }
            telephoneInput.addTextChangedListener(textWatcher)
            telephoneInput.setOnEditorActionListener(this@TelephoneFragment)
            telephoneConfirm.setOnClickListener {
                viewModel.onConfirmClicked()
            }
            telephoneDialCodeContainer.root.setOnClickListener {
                viewModel.onDialCodeContainerClicked()
            }
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The Go action only confirms when the button is enabled, so the keyboard cannot bypass
        // the validation that controls the button. Returning false otherwise leaves the default
        // editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_GO && binding.telephoneConfirm.isEnabled)
            viewModel.onConfirmClicked()
        else
            return false
        return true
    }

    private fun setUpObservers() {
        viewModel.apply {

            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.root.hideKeyboard()
            }

            enableConfirmLiveData.observe(viewLifecycleOwner) {
                binding.telephoneConfirm.isEnabled = it
            }

            telephoneLiveData.observe(viewLifecycleOwner) {
                binding.telephoneInput.apply {
                    // The watcher is removed around setText so that text pushed by the view model
                    // is not reported back through onInputChanged, which could otherwise loop.
                    removeTextChangedListener(textWatcher)
                    setText(it)
                    addTextChangedListener(textWatcher)
                }
            }

            descriptionLiveData.observe(viewLifecycleOwner) {
                binding.telephoneDescription.text = it
            }

            // While the country code is loading, a spinner replaces the arrow and dial code and
            // the input is disabled; when it is ready, these swap back.
            countryCodeReadyLiveData.observe(viewLifecycleOwner) { ready ->
                binding.telephoneCountryProgressBar.isVisible = !ready
                binding.telephoneDialCodeContainer.countryArrow.isVisible = ready
                binding.telephoneDialCodeContainer.intDialCode.isVisible = ready
                binding.telephoneInput.isEnabled = ready
            }

            // A null entry is ignored, so the last dial code and flag stay on screen.
            countryEntryLiveData.observe(viewLifecycleOwner) { entry ->
                entry ?: return@observe
                binding.telephoneDialCodeContainer.intDialCode.text = entry.dialCode
                binding.telephoneDialCodeContainer.countryIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), entry.res))
            }

            containerStrokeColourLiveData.observe(viewLifecycleOwner) {
                binding.telephoneCountryContainer.strokeColor = it
            }

            animateTelephoneErrorLiveData.observe(viewLifecycleOwner) {
                // Starting the shared animation again restarts the shake from the beginning.
                binding.telephoneCountryContainer.startAnimation(animErrorShake)
            }

            telephoneTextColourLiveData.observe(viewLifecycleOwner) {
                // the dial code follows the input's text colour
                binding.telephoneInput.setTextColor(it)
                binding.telephoneDialCodeContainer.intDialCode.setTextColor(it)
            }

            titleTextLiveData.observe(viewLifecycleOwner) {
                binding.telephoneTitle.setText(it)
            }

            confirmTextLiveData.observe(viewLifecycleOwner) {
                binding.telephoneConfirm.setText(it)
            }

            showDescriptionLiveData.observe(viewLifecycleOwner) {
                binding.telephoneDescription.isVisible = it
            }
        }
    }

    companion object {
        /**
         * Returned by fragmentTag to identify this screen.
         */
        const val FRAGMENT_TAG = "TelephoneFragment"

        // Entry points of TelephoneClickListener, doing what the buttons' own clicks do.
        @JvmStatic fun onContinueClick(fragment: TelephoneFragment, view: View) = fragment.viewModel.onConfirmClicked()
        @JvmStatic fun onDialCodeClick(fragment: TelephoneFragment, view: View) = fragment.viewModel.onDialCodeContainerClicked()
    }
}
