/*
 * Shows the registration data-usage screen and forwards the user's actions to DataUsageViewModel.
 * onCreateView inflates the binding and registers the view model as a lifecycle observer.
 * onViewCreated then binds the view model's LiveData to the views and wires up the close button.
 * The view model is created on first access with this fragment's parameters, and it receives close
 * clicks and back-key presses.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.DataUsageScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.DataUsageViewModel
import com.mikepenz.iconics.utils.setColorInt
import kotlin.LazyThreadSafetyMode

class DataUsageFragment : BaseFragment<DataUsageScreenBinding>(), View.OnClickListener {
    companion object {
        const val FRAGMENT_TAG = "DataUsageFragment"
    }

    /**
     * ViewModelProvider scopes the view model to this fragment and builds it on first use,
     * assigning parameters at that moment. LazyThreadSafetyMode.NONE assumes the view model is
     * only accessed from the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(DataUsageViewModel::class.java).apply {
            parameters = this@DataUsageFragment.parameters
        }
    }

    /**
     * Each observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed, and
     * a recreated view registers fresh observers.
     */
    private fun setUpObservers() {
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner, { binding.root.setPadding(0, it, 0, 0) })

            primaryColourLiveData.observe(viewLifecycleOwner) {
                // One colour tints all four row icons, and any null icon is skipped.
                binding.iconPhone.icon?.setColorInt(it)
                binding.iconName.icon?.setColorInt(it)
                binding.iconEmail.icon?.setColorInt(it)
                binding.iconConsent.icon?.setColorInt(it)
            }

            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.closeButton.setCardBackgroundColor(it)
                // Selecting the card lets the colour state list resolve to its selected-state
                // colour.
                binding.closeButton.isSelected = true
            }

            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.closeButtonText.setTextColor(it)
            }

            bottomDescriptionTextLiveData.observe(viewLifecycleOwner) {
                binding.dataUsageBottomDescription.text = it
            }

            consentVisibilityLiveData.observe(
                viewLifecycleOwner
            ) {
                binding.consentDescription.isVisible = it
                binding.iconConsentCard.isVisible = it
            }
        }
    }

    override fun onBackKeyPressed() {
        // Sends the fragment's current visibility along with the back press.
        viewModel.onBackClicked(isVisible)
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.dataUsageBackground,
            R.id.dataUsageDescription,
            R.id.dataUsageSubDescription,
            R.id.dataUsageBottomDescription,
            R.id.iconPhoneCard,
            R.id.iconNameCard,
            R.id.iconEmailCard,
            R.id.iconConsentCard,
            R.id.phoneDescription,
            R.id.nameDescription,
            R.id.emailDescription,
            R.id.consentDescription,
            R.id.closeButton
        )
    }

    override fun onClick(v: View?) {
        val currentBinding = _binding
        // Reading _binding means a click that arrives while no binding is set does nothing, and
        // only the close button triggers an action.
        if (currentBinding != null && v == currentBinding.closeButton) {
            viewModel.onCloseClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataUsageScreenBinding.inflate(inflater, container, false)

        // Adding the view model here requires it to be a LifecycleObserver, and it then follows
        // the fragment's lifecycle rather than the view's.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpObservers()

        binding.closeButton.setOnClickListener(this)
        // Without this, links in the bottom description text would not respond to taps.
        binding.dataUsageBottomDescription.movementMethod = LinkMovementMethod.getInstance()
    }
}
