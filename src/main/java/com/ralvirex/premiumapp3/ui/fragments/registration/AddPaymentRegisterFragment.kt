/*
 * Shows the registration step where the user picks Google Pay, PayPal, a card or skipping, and
 * hands each choice to a ViewModel. onCreateView inflates the binding and attaches the ViewModel
 * to the fragment lifecycle. onViewCreated then styles the three option rows, wires their clicks
 * and subscribes to LiveData. The ViewModel decides the top padding, when the keyboard hides and
 * whether the Google Pay and PayPal rows appear; the fragment only renders those values.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddPaymentRegisterBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.AddPaymentRegisterCardViewModel
import com.mikepenz.iconics.utils.setColorInt

/**
 * Fragment for the payment method selection screen during registration.
 * Displays options for Google Pay, PayPal, Card, and skipping payment setup.
 */
class AddPaymentRegisterFragment : BaseFragment<AddPaymentRegisterBinding>() {

    companion object {
        /** Tag used to identify this fragment. */
        const val FRAGMENT_TAG = "AddPaymentRegisterFragment"

        // Entry points of AddPaymentRegisterClickListener, doing what the option cards' own clicks do.
        @JvmStatic fun onGooglePayClick(fragment: AddPaymentRegisterFragment, view: View) = fragment.viewModel.onGooglePayClicked()
        /**
         * Each of these reads the fragment's lazy viewModel, so calling one before the view exists
         * creates the ViewModel at that moment.
         */
        @JvmStatic fun onAddPayPalClick(fragment: AddPaymentRegisterFragment, view: View) = fragment.viewModel.onAddPayPalClicked()
        @JvmStatic fun onAddCardClick(fragment: AddPaymentRegisterFragment, view: View) = fragment.viewModel.onAddCardClicked()
        @JvmStatic fun onSkipClick(fragment: AddPaymentRegisterFragment, view: View) = fragment.viewModel.onSkipClicked()
    }

    /** ViewModel for managing registration payment logic. */
    private val viewModel: AddPaymentRegisterCardViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The provider is scoped to this fragment, so a recreated fragment gets the retained
        // instance back and the apply block overwrites its parameters with the new fragment's;
        // NONE lazy mode relies on access from the main thread only.
        ViewModelProvider(this)[AddPaymentRegisterCardViewModel::class.java].apply {
            parameters = this@AddPaymentRegisterFragment.parameters
        }
    }

    /**
     * Sets up click listeners for payment options.
     */
    private fun setupClickListeners() {
        // Only the inner cardSelect of each option row takes taps, while the skip control takes
        // them directly.
        binding.paymentRegisterGooglePay.cardSelect.setOnClickListener { viewModel.onGooglePayClicked() }
        binding.paymentRegisterAddPayPal.cardSelect.setOnClickListener { viewModel.onAddPayPalClicked() }
        binding.paymentRegisterAddCard.cardSelect.setOnClickListener { viewModel.onAddCardClicked() }
        binding.paymentRegisterSkip.setOnClickListener { viewModel.onSkipClicked() }
    }

    /**
     * Observes ViewModel LiveData for UI updates.
     */
    private fun setupObservers() {
        // Observing with viewLifecycleOwner ends these subscriptions when the view is destroyed,
        // so a rebuilt view does not stack duplicate observers.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { topPadding ->
            binding.root.setPadding(0, topPadding, 0, 0)
        }
        // This callback goes through _binding, while the other callbacks use binding.
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) { _binding.hideKeyboard() }
        // False maps to GONE rather than INVISIBLE, so a hidden row frees its space and the rows
        // below move up.
        viewModel.setGoogleVisibility.observe(viewLifecycleOwner) { visibility ->
            binding.paymentRegisterGooglePay.root.visibility = if (visibility) View.VISIBLE else View.GONE
        }
        viewModel.setPayPalVisibility.observe(viewLifecycleOwner) { visibility ->
            binding.paymentRegisterAddPayPal.root.visibility = if (visibility) View.VISIBLE else View.GONE
        }
    }

    /**
     * Configures the payment UI items with appropriate text, colors, and icons.
     */
    private fun setupPaymentUi() {
        // Google Pay setup
        binding.paymentRegisterGooglePay.apply {
            // Swipe is turned off on every row here, so only taps act on them.
            root.isEnabledSwipe = false
            txtPaymentTitle.text = getString(R.string.google_pay)
            txtPaymentDescription.text = getString(R.string.google_pay_description_mobile)
            // The generic icon is made INVISIBLE and keeps its space, unlike the other rows, where
            // the unused Google Pay icon is GONE.
            paymentMethodListPaymentIcon.visibility = View.INVISIBLE
            paymentMethodListGooglePayIcon.visibility = View.VISIBLE
            txtDefault.visibility = View.GONE
            arrow.visibility = View.VISIBLE
        }

        // PayPal setup with custom background
        binding.paymentRegisterAddPayPal.apply {
            root.isEnabledSwipe = false
            paypalBackground.visibility = View.VISIBLE
            txtPaymentTitle.text = getString(R.string.add_paypal)
            txtPaymentDescription.text = getString(R.string.pay_with_paypal)

            // The colour is resolved once through requireContext, which throws if the fragment is
            // detached, and then reused for the text, the divider and the icon tints.
            val white = ContextCompat.getColor(requireContext(), R.color.white)
            txtPaymentTitle.setTextColor(white)
            txtPaymentDescription.setTextColor(white)
            divider.setBackgroundColor(white)
            // The safe calls skip tinting and icon changes when an icon view holds no drawable.
            paymentMethodListPaymentIcon.icon?.setColorInt(white)
            arrow.icon?.setColorInt(white)

            paymentMethodListPaymentIcon.visibility = View.VISIBLE
            paymentMethodListGooglePayIcon.visibility = View.GONE
            txtDefault.visibility = View.GONE
            arrow.visibility = View.VISIBLE

            paymentMethodListPaymentIcon.icon?.setIcon(RalvirexIcons.Icon.aci_paypal)
        }

        // Card setup
        binding.paymentRegisterAddCard.apply {
            root.isEnabledSwipe = false
            txtPaymentTitle.text = getString(R.string.add_card_camel)
            txtPaymentDescription.text = getString(R.string.card_payment_description)
            paymentMethodListPaymentIcon.visibility = View.VISIBLE
            paymentMethodListGooglePayIcon.visibility = View.GONE
            txtDefault.visibility = View.GONE
            arrow.visibility = View.VISIBLE

            paymentMethodListPaymentIcon.icon?.setIcon(RalvirexIcons.Icon.aci_credit_card)
        }
    }

    /**
     * Inflates the fragment layout and registers the ViewModel with the lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddPaymentRegisterBinding.inflate(inflater, container, false)
        // This observes the fragment lifecycle, not the view lifecycle; if onCreateView runs
        // again, LifecycleRegistry ignores the repeated add of the same observer.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    /**
     * Initializes UI components, sets up click listeners and observers after view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rows are styled before observers attach, so LiveData visibility changes act on rows
        // that are already set up.
        setupPaymentUi()
        setupClickListeners()
        setupObservers()
    }

    /**
     * Sets up the registration screen animations.
     */
    override fun setupAnimations() {
        // The registration animations are anchored to the paymentRegisterBackground view in this
        // layout.
        AnimationUtility.setupRegisterAnimations(this, R.id.paymentRegisterBackground)
    }

    /**
     * Returns the tag identifying this fragment.
     */
    override val fragmentTag: String get() = FRAGMENT_TAG
}
