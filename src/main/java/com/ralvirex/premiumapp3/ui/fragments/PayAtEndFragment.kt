/*
 * Runs the pay-at-end screen: it shows the driver's image, name, rating and vehicle, the fare, the
 * tip controls, the payment method card and a pay-now button, plus a web view for 3-D Secure
 * pages. Taps and text edits go to PayAtEndViewModel, and the view model sends state back through
 * LiveData that setupObservers binds onto the views. Observers use viewLifecycleOwner, so they
 * only deliver while the view exists. Animation callbacks read the nullable _binding because they
 * can fire after the view is gone. ThreeDSState cross-fades the web layout against the main
 * content, and each fade cancels the previous one held in its animator field.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PayAtEndScreenBinding
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.getDpToPx
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onClick
import com.ralvirex.premiumapp3.utils.show
import com.ralvirex.premiumapp3.viewmodels.PayAtEndViewModel
import com.mikepenz.iconics.utils.setColorInt

/**
 * Builds on BaseFragment, which supplies _binding, binding and parameters. Callbacks that may
 * outlive the view use _binding rather than binding.
 */
class PayAtEndFragment : BaseFragment<PayAtEndScreenBinding>() {

    override val fragmentTag = FRAGMENT_TAG
    override fun onBackKeyPressed() {
        // Sends the back key to the view model with this fragment's current visibility, and the
        // view model decides what to do.
        viewModel.onBackPressed(isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "PayAtEndFragment"

        // Entry points of PayAtEndClickListener, EditorActionListener and ActivityResultDispatcher;
        // each does what this fragment's own listener does.
        @JvmStatic
        fun payNowClicked(fragment: PayAtEndFragment, view: View) = with(fragment) {
            // Sends the web view's measured size with the request. Before layout both values are
            // 0.
            viewModel.onPayNowClicked(binding.threeDSecurePage.height, binding.threeDSecurePage.width)
        }

        @JvmStatic fun paymentMethodClicked(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onPaymentMethodClicked()
        @JvmStatic fun enterCustomTipClicked(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onEnterCustomTipClicked()

        @JvmStatic
        fun confirmCustomTipClicked(fragment: PayAtEndFragment, view: View) = with(fragment) {
            // Reads the entry text at tap time, so the view model gets whatever is typed,
            // including an empty string.
            viewModel.onCustomTipSetClicked(binding.customTipEntry.customTipEntryEditText.text.toString())
        }

        @JvmStatic fun clearCustomTipClicked(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onClearCustomTipClicked()
        /**
         * Indexes 0 to 2 match the three preset buttons. setupPresetTips uses the same indexes and
         * treats -1 as no tip.
         */
        @JvmStatic fun selectFirstPresetTip(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onPresetTipSelected(0)
        @JvmStatic fun selectSecondPresetTip(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onPresetTipSelected(1)
        @JvmStatic fun selectThirdPresetTip(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onPresetTipSelected(2)
        @JvmStatic fun noTipSelected(fragment: PayAtEndFragment, view: View) = fragment.viewModel.onPresetNoTipSelected()

        @JvmStatic
        fun applyZeroCustomTip(fragment: PayAtEndFragment, view: View) = with(fragment) {
            // Closing the entry applies a tip of "0" and passes whether the entry overlay is
            // currently visible.
            viewModel.onCustomTipChanged("0", binding.customTipEntry.root.isVisible)
        }

        @JvmStatic
        fun onCustomTipEditorAction(fragment: PayAtEndFragment, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            confirmCustomTipClicked(fragment, view)
            return true
        }

        /**
         * Hands the activity result to PaymentController, just as resultLauncher does.
         */
        @JvmStatic fun handleGooglePayResult(result: ActivityResult) = PaymentController.onGooglePayResult(result)
    }

    /**
     * Created on first access on the main thread, without locking. ViewModelProvider(this) gives
     * back the same view model after recreation, so each new fragment instance overwrites
     * parameters with its own.
     */
    private val viewModel: PayAtEndViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(PayAtEndViewModel::class.java).apply {
            parameters = this@PayAtEndFragment.parameters
        }
    }
    /**
     * One client per fragment. Each 3-D Secure page load restarts its timeout.
     */
    private val webClient = PaymentController.PaymentWebClient()
    /**
     * Held so a running fare fade can be cancelled before a new one replaces it. Each fade below
     * owns its own field in the same way.
     */
    private var animator: ValueAnimator? = null
    private var contentFadeAnimation: ObjectAnimator? = null
    private var customTipAnimation: ObjectAnimator? = null
    private var webFadeAnimation: ObjectAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PayAtEndScreenBinding.inflate(inflater, container, false)
        // Observes the fragment's own lifecycle, not the view's. Adding the same view model again
        // when the view is recreated is ignored by the lifecycle registry. This is also the first
        // access, which creates the view model.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // JavaScript stays on for 3-D Secure pages. Pinch zoom works while the on-screen zoom
        // buttons stay hidden.
        binding.threeDSecurePage.webViewClient = webClient
        binding.threeDSecurePage.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            setSupportZoom(true)
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
        }

        setupOnClicks()
        setupObservers()
        // The text watcher goes on last. setupCustomTipEntry detaches and reattaches it around
        // programmatic text, so those updates are not sent back to the view model.
        setupEditTexts()
        // Placeholders run until the image and name observers replace them.
        binding.driverImageLoading.start()
        binding.driverNameLoading.start()
    }

    /**
     * Registers entrance animations for the title, subtitle, both cards and the pay button by view
     * id.
     */
    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.payAtEndTitle,
            R.id.payAtEndSubTitle,
            R.id.driverCard,
            R.id.paymentCard,
            R.id.payNow
        )
    }

    /**
     * Wires the same actions as the companion entry points directly onto the views.
     */
    private fun setupOnClicks() {
        binding.payNow.onClick {
            viewModel.onPayNowClicked(
                binding.threeDSecurePage.height,
                binding.threeDSecurePage.width
            )
        }
        binding.cardSelect.onClick {
            viewModel.onPaymentMethodClicked()
        }
        binding.customTip.onClick {
            viewModel.onEnterCustomTipClicked()
        }
        binding.customTipEntry.confirmCustomTip.onClick {
            viewModel.onCustomTipSetClicked(binding.customTipEntry.customTipEntryEditText.text.toString())
        }
        binding.clearCustomTip.onClick {
            viewModel.onClearCustomTipClicked()
        }

        binding.tipOne.onClick {
            viewModel.onPresetTipSelected(0)
        }
        binding.tipTwo.onClick {
            viewModel.onPresetTipSelected(1)
        }
        binding.tipThree.onClick {
            viewModel.onPresetTipSelected(2)
        }
        binding.noTip.onClick {
            viewModel.onPresetNoTipSelected()
        }
        binding.customTipEntry.close.setOnClickListener {
            // Apply custom tip of 0
            viewModel.onCustomTipChanged("0", binding.customTipEntry.root.isVisible)
        }
        binding.customTipEntry.customTipEntryEditText.setOnEditorActionListener { _, _, _ ->
            viewModel.onCustomTipSetClicked(binding.customTipEntry.customTipEntryEditText.text.toString())
            true
        }
    }

    /**
     * Registered while the fragment is being constructed, because the Activity Result API only
     * accepts registration before the fragment is started. Results go to PaymentController.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            PaymentController.onGooglePayResult(it)
        }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            // The same top inset on the root and on the custom tip overlay keeps the two aligned.
            binding.root.setPadding(0, it, 0, 0)
            binding.customTipEntry.root.setPadding(0, it, 0, 0)
        }

        viewModel.getDriverImageLiveData().observe(viewLifecycleOwner) {
            // A null bitmap keeps the loading placeholder; a bitmap replaces the placeholder with
            // the image.
            binding.driverImageLoading.isVisible = it == null
            binding.driverImage.isVisible = it != null
            binding.driverImage.setImageBitmap(it)
        }
        viewModel.getDriverNameLiveData().observe(viewLifecycleOwner) {
            // The first name value hides the placeholder. The tip title is the tip_driver_title
            // string formatted with that name.
            binding.driverNameLoading.isGone = true
            binding.driverName.isVisible = true
            binding.driverName.text = it
            binding.tippingAmountName.text =
                viewModel.getString(R.string.tip_driver_title, it)
        }
        viewModel.getDriverRatingLiveData().observe(viewLifecycleOwner) {
            binding.driverRating.text = it
            // An empty rating hides the rating view.
            binding.driverRating.isVisible = it.isNotEmpty()
        }
        viewModel.getDisplayPrice().observe(viewLifecycleOwner) {
            binding.driverCard.isVisible = true
            binding.FareSubText.isVisible = it.tippingEnabled

            val fareSubTextLoyaltyText =
                if (it.tippingApplied) viewModel.getString(R.string.pay_at_end_fare_including_tip)
                else viewModel.getString(R.string.pay_at_end_fare_no_tip)

            // A non-empty pre-loyalty price is shown struck through next to the paid price.
            val hasLoyaltyPrice: Boolean = it.preLoyaltyPrice.isNotEmpty()

            if (hasLoyaltyPrice) {
                binding.fareBeforeLoyalty.paintFlags =
                    binding.fareBeforeLoyalty.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // A repeated value with the same paid price returns here, so the fade does not run
            // again for it.
            if (binding.fareToPay.text == it.paidPrice) return@observe
            animator?.cancel()
            // Alpha runs 1 → 0 → 1 over 500 ms. Past the midpoint the text is swapped while nearly
            // transparent. For example, at animated fraction 0.6 the alpha is 0.2 and the new fare
            // is already showing.
            animator = ValueAnimator.ofFloat(1f, 0f, 1f).apply {
                duration = 500
                addUpdateListener { va ->
                    if (_binding == null) return@addUpdateListener
                    val value = animatedValue as Float
                    binding.fareToPay.alpha = value
                    binding.FareSubText.alpha = value
                    // The second test swaps the texts once. Later frames find the new fare already
                    // set and skip the swap.
                    if (animatedFraction > 0.5 && binding.fareToPay.text != it.paidPrice) {
                        binding.fareToPay.text = it.paidPrice
                        binding.FareSubText.text = fareSubTextLoyaltyText
                        binding.fareBeforeLoyalty.text = it.preLoyaltyPrice
                    }
                    binding.fareBeforeLoyalty.alpha = value
                    binding.fareSubTextLoyalty.alpha = value
                    // Loyalty rows change visibility only after the midpoint, while they are faded
                    // out.
                    if (animatedFraction > .5) {
                        binding.fareBeforeLoyalty.isVisible = hasLoyaltyPrice
                        binding.fareSubTextLoyalty.isVisible = hasLoyaltyPrice
                    }
                }
            }.also { it.start() }
        }

        viewModel.getPaymentTypeLiveData().observe(viewLifecycleOwner) { paymentDisplay ->
            binding.paymentCard.isVisible = true
            binding.txtPaymentTitle.text = paymentDisplay.title
            binding.txtPaymentDescription.text = paymentDisplay.description
            binding.paymentMethodListPaymentIcon.icon?.setIcon(paymentDisplay.icon)
            binding.paypalBackground.isVisible = paymentDisplay.showPayPalBackground

            val lightText: Int
            val bodyColour: Int
            // A PayPal background uses light text for the title and the body. Otherwise the title
            // uses the header colour and the body turns red when there is no payment method.
            if (paymentDisplay.showPayPalBackground) {
                lightText = ContextCompat.getColor(requireContext(), R.color.light_text)
                bodyColour = lightText
            } else {
                lightText = ContextCompat.getColor(requireContext(), R.color.text_header)
                bodyColour = ContextCompat.getColor(requireContext(), if (paymentDisplay.noPaymentMethod) R.color.red else R.color.text_body)
            }
            binding.arrow.icon?.setColorInt(lightText)
            binding.txtPaymentTitle.setTextColor(lightText)
            binding.paymentMethodListPaymentIcon.icon?.setColorInt(lightText)
            binding.divider.setBackgroundColor(lightText)
            binding.txtPaymentDescription.setTextColor(bodyColour)

            // A null icon shows paymentMethodListGooglePayIcon; a non-null icon shows the generic
            // payment icon instead.
            binding.paymentMethodListGooglePayIcon.isGone = paymentDisplay.icon != null
            binding.paymentMethodListPaymentIcon.isGone = paymentDisplay.icon == null
        }
        viewModel.getPaymentFlowFinishedLiveData().observe(viewLifecycleOwner) {
            binding.webLayout.isGone = true
        }
        viewModel.getPaymentFailLiveData().observe(viewLifecycleOwner) {
            // A failure also stops any page still loading in the web view.
            binding.webLayout.isGone = true
            binding.threeDSecurePage.stopLoading()
        }
        viewModel.getStartInAppPurchaseLiveData().observe(viewLifecycleOwner) {
            val requireActivity = requireActivity()
            // Each event starts a payment through PaymentController with resultLauncher. Its
            // result comes back to onGooglePayResult.
            PaymentController.takeJudoPayment(requireActivity, resultLauncher)
        }
        viewModel.getShow3DSecurePageLiveData().observe(viewLifecycleOwner) {
            val data = it.data
            // With form data the page is requested by POST, otherwise by GET. The client timeout
            // starts after either request.
            if (data != null)
                binding.threeDSecurePage.postUrl(it.url, data)
            else
                binding.threeDSecurePage.loadUrl(it.url)
            webClient.startTimeout()
        }
        viewModel.getVehicleLiveData().observe(viewLifecycleOwner) {
            binding.payAtEndCarDetails.text = it
            binding.payAtEndCarDetails.isGone = it.isEmpty()
        }
        viewModel.getThreeDSStateLiveData().observe(viewLifecycleOwner) {
            // LoadStarted hides both layers while the page loads. LoadFinished shows only the web
            // page. Finished and TimeOut bring the content back. Any other state changes nothing.
            when (it) {
                PayAtEndViewModel.ThreeDSState.LoadStarted -> {
                    hideWeb()
                    hideContent()
                }
                PayAtEndViewModel.ThreeDSState.LoadFinished -> {
                    showWeb()
                    hideContent()
                }
                PayAtEndViewModel.ThreeDSState.Finished -> {
                    hideWeb()
                    showContent()
                }
                PayAtEndViewModel.ThreeDSState.TimeOut -> {
                    hideWeb()
                    showContent()
                }
                else -> Unit
            }
        }

        viewModel.getCanTipLiveData().observe(viewLifecycleOwner) {
            setupTipping(it)
        }

        viewModel.getShowCustomTipEntry().observe(viewLifecycleOwner) {
            showCustomTipEntry(it)
        }

        viewModel.getSetupCustomTipEntryLiveData().observe(viewLifecycleOwner) {
            setupCustomTipEntry(it)
        }

        viewModel.getSetCustomTipLiveData().observe(viewLifecycleOwner) {
            setCustomTip(it)
        }

        viewModel.getHasTipSetLiveData().observe(viewLifecycleOwner) {
            setupTip(it)
        }

        viewModel.getPresetTipSelectedLiveData().observe(viewLifecycleOwner) {
            setupPresetTips(it)
        }

        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }

        viewModel.getCanPayNowLiveData().observe(viewLifecycleOwner) {
            // When payment is allowed the button uses secondary_background. Otherwise it is
            // blended halfway toward white if that colour is legible against white, else toward
            // black. For example, 0xFF336699 blended with white gives 0xFF99B2CC.
            val defaultColour = ContextCompat.getColor(requireContext(), R.color.secondary_background)
            val foregroundColour = ContextCompat.getColor(ApplicationInstance.context,
                if (UiUtility.isColourLegibleAgainstWhite(defaultColour)) R.color.white
                else R.color.black
            )
            val backgroundColours =
                ColorUtils.blendARGB(defaultColour, foregroundColour, 0.5f)
            binding.payNow.setCardBackgroundColor(if (it) defaultColour else backgroundColours)
        }

        viewModel.getTipInfoProvidedLiveData().observe(viewLifecycleOwner) {
            // Only an explicit false flashes the border; true or null clears it.
            if (it == false) {
                val defaultColour = ContextCompat.getColor(requireContext(), R.color.default_colour)
                // The border fades between card_background and disabled_default_colour. Each pass
                // takes 750 ms, and repeatCount 5 gives six passes (about 4.5 s) that end on
                // card_background. The end listener then sets default_colour.
                ValueAnimator.ofArgb(
                    ContextCompat.getColor(requireContext(), R.color.card_background),
                    ContextCompat.getColor(requireContext(), R.color.disabled_default_colour),
                ).apply {
                    duration = 750
                    repeatCount = 5
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener {
                        _binding?.tipping?.strokeWidth = getDpToPx(2)
                        _binding?.tipping?.setStrokeColor(animatedValue as Int)
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            _binding?.tipping?.strokeWidth = getDpToPx(2)
                            _binding?.tipping?.setStrokeColor(defaultColour)
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationRepeat(animation: Animator) = Unit

                    })
                }.start()
            } else {
                // Removes the border by setting its width to 0.
                _binding?.tipping?.strokeWidth = 0
                _binding?.tipping?.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.card_background))
            }
        }
    }

    /**
     * Writes view-model text into the entry without sending it back through the watcher. A cursor
     * at the end stays at the end: typing "12" that becomes "12.0" leaves the cursor at 4. Any
     * other cursor keeps its old offset.
     */
    private fun setupCustomTipEntry(programmaticValue: String) {
        val customTip = binding.customTipEntry.customTipEntryEditText
        customTip.removeTextChangedListener(textChangeListener)
        val isAtEnd = customTip.selectionEnd == customTip.text.length
        val selectionEnd = customTip.selectionEnd
        customTip.setText(programmaticValue)
        if (isAtEnd) {
            customTip.setSelection(customTip.text.length)
        } else {
            customTip.setSelection(selectionEnd)
        }
        customTip.addTextChangedListener(textChangeListener)
    }

    /**
     * Each edit goes to the view model together with whether the entry overlay is showing. It is
     * initialised at construction, so it exists before any view callback uses it.
     */
    private val textChangeListener = SimpleTextWatcher {
        viewModel.onCustomTipChanged(it, binding.customTipEntry.root.isVisible)
    }

    private fun setupEditTexts() {
        binding.customTipEntry.customTipEntryEditText.addTextChangedListener(textChangeListener)
    }

    private fun hideWeb() {
        // Already hidden, so there is nothing to fade.
        if (binding.webLayout.visibility == View.INVISIBLE) return
        // Cancelling also runs the old animation's end callback. This is why showWeb cancels
        // first: its start callback then sets VISIBLE after any pending INVISIBLE.
        webFadeAnimation?.cancel()
        // A single target value fades from the current alpha, so an interrupted fade carries on
        // from where it stopped.
        webFadeAnimation = ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 0f)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) {
                        _binding?.webLayout?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }.apply {
                start()
            }
    }

    private fun showWeb() {
        // There is no early return, so calling this while already visible only restarts the fade
        // to 1 from the current alpha.
        webFadeAnimation?.cancel()
        webFadeAnimation = ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 1f)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        _binding?.webLayout?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) = Unit
                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }.apply {
                start()
            }
    }

    private fun hideContent() {
        // Same pattern as hideWeb, applied to the main content: it fades to 0 and then becomes
        // INVISIBLE.
        if (binding.content.visibility == View.INVISIBLE) return
        contentFadeAnimation?.cancel()
        contentFadeAnimation = ObjectAnimator.ofFloat(binding.content, View.ALPHA, 0f)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) {
                        _binding?.content?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }.apply {
                start()
            }
    }

    private fun showContent() {
        // Same pattern as showWeb: the content becomes VISIBLE at start and fades in from its
        // current alpha.
        contentFadeAnimation?.cancel()
        contentFadeAnimation = ObjectAnimator.ofFloat(binding.content, View.ALPHA, 1f)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        _binding?.content?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) = Unit
                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }.apply {
                start()
            }
    }

    private fun setupTip(currentTipHasBeenSet: Boolean) {
        tipApplied(currentTipHasBeenSet)
    }

    /**
     * A set tip shows the tipping highlight background; otherwise the plain card colour is used.
     */
    private fun tipApplied(applied: Boolean) {
        if (applied) {
            binding.paymentInfoOuterHolder.setBackgroundResource(
                R.drawable.bg_currently_tipping
            )
        } else {
            binding.paymentInfoOuterHolder.setBackgroundResource(
                R.color.card_background
            )
        }
    }

    /**
     * Resets all four buttons to unselected, then highlights one. -1 selects no tip and 0 to 2
     * select a preset. For example, index 1 highlights tipTwo and applies the tipping background.
     * Null or any other value highlights nothing and clears the tip background.
     */
    private fun setupPresetTips(index: Int?) {
        val tipButtonBackgroundUnselected = ContextCompat.getColor(requireContext(), R.color.tip_button_background_unselected)
        val defaultColour = ContextCompat.getColor(requireContext(), R.color.default_colour)
        val tipButtonTextUnselected = ContextCompat.getColor(requireContext(), R.color.tip_button_text_unselected)
        val lightText = ContextCompat.getColor(requireContext(), R.color.light_text)
        binding.tipOne.setBackgroundColor(tipButtonBackgroundUnselected)
        binding.tipOne.setTextColor(tipButtonTextUnselected)
        binding.tipTwo.setBackgroundColor(tipButtonBackgroundUnselected)
        binding.tipTwo.setTextColor(tipButtonTextUnselected)
        binding.tipThree.setBackgroundColor(tipButtonBackgroundUnselected)
        binding.tipThree.setTextColor(tipButtonTextUnselected)
        binding.noTip.setBackgroundColor(tipButtonBackgroundUnselected)
        binding.noTip.setTextColor(tipButtonTextUnselected)
        when (index) {
            -1 -> {
                binding.noTip.setBackgroundColor(defaultColour)
                binding.noTip.setTextColor(lightText)
                tipApplied(false)
            }
            0 -> {
                binding.tipOne.setBackgroundColor(defaultColour)
                binding.tipOne.setTextColor(lightText)
                tipApplied(true)
            }
            1 -> {
                binding.tipTwo.setBackgroundColor(defaultColour)
                binding.tipTwo.setTextColor(lightText)
                tipApplied(true)
            }
            2 -> {
                binding.tipThree.setBackgroundColor(defaultColour)
                binding.tipThree.setTextColor(lightText)
                tipApplied(true)
            }
            else -> tipApplied(false)
        }
    }


    private fun showCustomTipEntry(shouldShowCustomTip: Boolean) {
        // Skips when visibility already matches. The confirm button switches at once, while the
        // overlay fades.
        if (binding.customTipEntry.root.isVisible == shouldShowCustomTip) return
        binding.customTipEntry.confirmCustomTip.show(shouldShowCustomTip)
        val alpha = if (shouldShowCustomTip) 1f else 0f
        customTipAnimation?.cancel()
        customTipAnimation =
            ObjectAnimator.ofFloat(binding.customTipEntry.root, View.ALPHA, alpha)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // Showing sets VISIBLE at start so the fade-in can be seen. Hiding
                            // sets INVISIBLE only in the second listener's end callback, after the
                            // fade-out.
                            if (shouldShowCustomTip) {
                                _binding?.customTipEntry?.root?.visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) = Unit
                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                }.apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) = Unit
                        override fun onAnimationEnd(animation: Animator) {
                            if (!shouldShowCustomTip)
                                _binding?.customTipEntry?.root?.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                }.apply {
                    start()
                }
    }

    /**
     * first is true when a custom tip is set. It shows the custom tip row with the text in second,
     * hides the preset chooser and applies the tip background; false does the reverse.
     */
    private fun setCustomTip(displayTip: Pair<Boolean, String>) {
        binding.customTipHolder.isVisible = displayTip.first
        binding.tipChooserHolder.isVisible = !displayTip.first
        binding.currentTip.text = displayTip.second
        tipApplied(displayTip.first)
    }

    private fun setupTipping(displayTip: PayAtEndViewModel.DisplayTip) {
        // Disabled tipping hides both tipping cards and returns before any labels are set.
        binding.tipping.isVisible = displayTip.enabled
        binding.tippingAmountCard.isVisible = displayTip.enabled
        if (!displayTip.enabled) return
        // Labels use the first three entries of whichever list is in use. Percent values are
        // formatted through tip_amount_percent, and currency values are shown as given.
        if (displayTip.showPercent) {
            binding.tipOne.text =
                getString(R.string.tip_amount_percent, displayTip.valuesToShowPercent[0])
            binding.tipTwo.text =
                getString(R.string.tip_amount_percent, displayTip.valuesToShowPercent[1])
            binding.tipThree.text =
                getString(R.string.tip_amount_percent, displayTip.valuesToShowPercent[2])
        } else {
            binding.tipOne.text = displayTip.valuesToShowCurrency[0]
            binding.tipTwo.text = displayTip.valuesToShowCurrency[1]
            binding.tipThree.text = displayTip.valuesToShowCurrency[2]
        }
        // Underlines the custom tip option without removing its other paint flags.
        binding.customTip.paintFlags = binding.customTip.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
