/*
 * Shows a promotional code entry screen whose widgets are driven by PromotionViewModel. User input
 * (typing, confirm, clear, remove, the keyboard Done action and the back key) is forwarded to the
 * view model. LiveData observers push colours, enabled state, visibility, padding and text back
 * onto the bound views. The view model is created lazily with this fragment's parameters and added
 * as a lifecycle observer in onCreateView, before listeners and observers are wired in
 * onViewCreated.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.Transition
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PromotionsCodeFrameBinding
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onAfterTextChanged
import com.ralvirex.premiumapp3.viewmodels.PromotionViewModel
import com.mikepenz.iconics.utils.setColorInt
import kotlin.LazyThreadSafetyMode

class PromotionFragment : BaseFragment<PromotionsCodeFrameBinding>(), TextView.OnEditorActionListener,
        View.OnClickListener  {

    /**
     * Holds the same string as FRAGMENT_TAG, which can be read without an instance.
     */
    override val fragmentTag = "PromotionFragment"
    /**
     * The view model is built on first use, and the parameters are set once then;
     * LazyThreadSafetyMode.NONE assumes every access comes from the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PromotionViewModel::class.java].apply {
            parameters = this@PromotionFragment.parameters
        }
    }

    companion object {
        const val FRAGMENT_TAG = "PromotionFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PromotionsCodeFrameBinding.inflate(inflater, container, false)
        // Sets the initial visibility from the booking before any observer fires; clear uses
        // INVISIBLE so it keeps its space, while remove uses GONE so the layout closes up.
        val hasCodeFromBooking = viewModel.bookingHasPromoCode()
        binding.promoClear.visibility = if (hasCodeFromBooking) View.VISIBLE else View.INVISIBLE
        binding.removePromo.visibility = if (hasCodeFromBooking) View.VISIBLE else View.GONE
        // Registers on the fragment lifecycle rather than the view lifecycle; when the view is
        // recreated, the registry ignores an observer that is already present, so it is held only
        // once.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpButtonsAndCallbacks()
        setUpObservers()
    }
    override fun onClick(view: View?) {
        // The null check drops clicks that arrive after the view has been destroyed and the
        // binding cleared.
        _binding?.let {
            when(view) {
                it.promoConfirm -> viewModel.onConfirmClicked(binding.promo.text.toString())
                it.promoClear -> viewModel.onClearClicked()
                it.removePromo -> viewModel.onRemoveClicked()
            }
        }
    }

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Infix and binds tighter than ==, so this is a bit test: an actionId of 6
        // (IME_ACTION_DONE) gives 6 and 6 = 6, which passes; a disabled confirm button blocks
        // saving from the keyboard as well.
        if (view == binding.promo &&
            actionId and EditorInfo.IME_ACTION_DONE == EditorInfo.IME_ACTION_DONE &&
            binding.promoConfirm.isEnabled
        ) {
            viewModel.saveCode(binding.promo.text.toString())
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }

    /**
     * Enter waits 350 ms and then slides in over 350 ms, decelerating; exit starts at once and
     * accelerates. Each transition object is shared by two transition slots.
     */
    override fun setupAnimations() {
        val sharedFragmentTransition: Transition = Slide(Gravity.TOP).apply {
            addTarget(R.id.promoTitle)
            addTarget(R.id.promoDescription)
            addTarget(R.id.promoEntryCard)
            addTarget(R.id.removePromo)
            addTarget(R.id.promoConfirm)
            startDelay = 350
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        enterTransition = sharedFragmentTransition
        reenterTransition = sharedFragmentTransition
        val exitFragmentTransition: Transition = Slide(Gravity.TOP).apply {
            addTarget(R.id.promoTitle)
            addTarget(R.id.promoDescription)
            addTarget(R.id.promoEntryCard)
            addTarget(R.id.removePromo)
            addTarget(R.id.promoConfirm)
            duration =  350
            interpolator = AccelerateInterpolator()
        }
        exitTransition = exitFragmentTransition
        returnTransition = exitFragmentTransition
    }

    override fun onBackKeyPressed() {
        // Passes whether the fragment is currently visible, leaving the decision to the view
        // model.
        viewModel.onBackClicked(isVisible )
    }
    private fun setUpButtonsAndCallbacks() {
        binding.promoConfirm.setOnClickListener(this)
        binding.promoClear.setOnClickListener(this)
        binding.removePromo.setOnClickListener(this)
        binding.promo.setOnEditorActionListener(this)
        // Forwards the whole current text after every edit, not just the changed part.
        binding.promo.onAfterTextChanged {
            viewModel.onPromotionalCodeChange(it.toString())
        }
    }
    private fun setUpObservers() {
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // the binding is never touched afterwards.
        viewModel.promoConfirmBackgroundColourLiveData.observe(viewLifecycleOwner) {
            binding.promoConfirm.setCardBackgroundColor(it)
        }
        viewModel.promoConfirmTxtColourLiveData.observe(viewLifecycleOwner) {
            binding.promoConfirmTxt.icon?.setColorInt(it)
        }
        viewModel.containerStrokeColourLiveData.observe(viewLifecycleOwner) {
            binding.promoEntryContainer.strokeColor = it
        }
        viewModel.containerBackgroundColourLiveData.observe(viewLifecycleOwner) {
            binding.promoEntryContainer.setCardBackgroundColor(it)
        }
        viewModel.cardBackgroundColourLiveData.observe(viewLifecycleOwner) {
            binding.promoEntryCard.setCardBackgroundColor(it)
        }
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }
        viewModel.submittableStateChangeLiveData.observe(viewLifecycleOwner) {
            binding.promoConfirm.isEnabled = it
            // A disabled confirm button is drawn at half opacity.
            binding.promoConfirm.alpha = if (it) 1f else 0.5f
        }
        viewModel.showPromotionCodeClearLiveData.observe(viewLifecycleOwner) {
            binding.promoClear.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            // Sets only the top padding and resets the other three sides to 0.
            binding.root.setPadding(0,it,0,0)
        }
        viewModel.showRemovePromoCodeLiveData.observe(viewLifecycleOwner) {
            binding.removePromo.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.updatePromoCodeLiveData.observe(viewLifecycleOwner) {
            binding.promo.setText(it)
        }
    }

}
