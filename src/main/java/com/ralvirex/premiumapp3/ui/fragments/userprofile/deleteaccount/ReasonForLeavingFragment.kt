/*
 * Shows the "reason for leaving" step of account deletion and wires its views to
 * ReasonForLeavingViewModel. The view model pushes the reason map, visibility flags and alpha
 * values through LiveData, and the fragment sends clicks and typed text back. Reason cards are
 * built once from the map and fade in one after another; the pinned "other" card fades in after
 * them. A fade-in and a fade-out animator, created with the fragment, show or hide the free-text
 * field, and toggleOther keeps at most one of them running.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ReasonForLeavingBinding
import com.ralvirex.premiumapp3.databinding.ReasonToLeaveOptionBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onAfterTextChanged
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.ReasonForLeavingViewModel
import kotlin.LazyThreadSafetyMode

/**
 * Also serves as the click listener for the delete, cancel and "other" card views registered in
 * setupListener.
 */
class ReasonForLeavingFragment: BaseFragment<ReasonForLeavingBinding>(), View.OnClickListener {
    companion object {
        const val FRAGMENT_TAG = "ReasonForLeavingFragment"
        private const val FADE_DURATION = 350L
        private const val FADE_DELAY = 150L

        // Frame updates of ReasonForLeavingAnimatorListener: the "other reason" fade in, its fade
        // out and the "other" card's fade, as this fragment's own update listeners do them.
        @JvmStatic fun onAnimationUpdateAction0(fragment: ReasonForLeavingFragment, animator: ValueAnimator) = fragment.onFadeInOtherUpdate(animator)
        @JvmStatic fun onAnimationUpdateAction1(fragment: ReasonForLeavingFragment, animator: ValueAnimator) = fragment.onFadeOutOtherUpdate(animator)
        @JvmStatic fun onAnimationUpdateAction2(fragment: ReasonForLeavingFragment, animator: ValueAnimator) = fragment.onCardAlphaUpdate(animator)
    }

    /**
     * Created on first use, which is normally onCreateView's addObserver call, and given the
     * fragment's parameters once at that point.
     */
    private val viewModel: ReasonForLeavingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(ReasonForLeavingViewModel::class.java)
            .also {
                it.parameters = parameters
            }
    }

    /**
     * Both animators live as long as the fragment, not its view, so their callbacks may run after
     * the binding is cleared; the update helpers guard against that.
     */
    private val fadeInOther: ValueAnimator
    private val fadeOutOther: ValueAnimator

    init {
        // Alpha runs 0 to 1; the start callback makes otherReason visible before the first frame
        // is drawn.
        fadeInOther = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener { onFadeInOtherUpdate(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.otherReason.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }

        fadeOutOther = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = FADE_DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener { onFadeOutOtherUpdate(it) }
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Uses _binding because the fade can finish after the view is destroyed.
                    _binding?.otherReason?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    /**
     * Returns early when the view is gone, so a late frame does nothing.
     */
    private fun onFadeInOtherUpdate(animator: ValueAnimator) {
        if (_binding == null) return
        binding.otherReason.alpha = animator.animatedValue as Float
    }

    /**
     * Target alpha follows the same rule as the otherReasonEntrySelected observer: 1 when
     * selected, otherwise 0.6. A new animator is made for each call.
     */
    fun fadeInOtherCard() {
        ValueAnimator.ofFloat(0f, if (viewModel.otherReasonEntrySelectedLiveData.value == true) 1f else 0.6f).apply {
            duration = FADE_DURATION
            startDelay = FADE_DELAY
            interpolator = DecelerateInterpolator()
            addUpdateListener { onCardAlphaUpdate(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    _binding?.cardOther?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            start()
        }
    }

    /**
     * Skipped once the binding is cleared, like the other fragment-owned update helpers.
     */
    private fun onCardAlphaUpdate(animator: ValueAnimator) {
        if (_binding == null) return
        binding.cardOther.alpha = animator.animatedValue as Float
    }

    /**
     * Separate from onFadeInOtherUpdate but writes the same view, so whichever animator is running
     * sets otherReason's alpha.
     */
    private fun onFadeOutOtherUpdate(animator: ValueAnimator) {
        if (_binding == null) return
        binding.otherReason.alpha = animator.animatedValue as Float
    }

    /**
     * Builds one card per map entry, where the key is the label and the value picks full or dimmed
     * alpha. Cards are added in map iteration order.
     */
    private fun setUpReasons(values: Map<String, Boolean>) {
        // Prevent this from getting setup twice
        if (binding.options.childCount > 1) return
        // Remove the other card from our list
        val otherCard = binding.cardOther
        // Taken out so the new cards go in above it; the same view instance is re-added at the
        // end.
        binding.options.removeView(binding.cardOther)
        values.entries.forEachIndexed { idx, entry ->
            val option = ReasonToLeaveOptionBinding.inflate(layoutInflater, binding.options, false)
            option.text.text = entry.key
            // The key doubles as the tag that the click handler and the two per-card observers
            // match on.
            option.card.tag = entry.key
            option.card.setOnClickListener(::onReasonCardClicked)
            // Dimmed entries stop at 0.6 instead of 1, the same dimming used for the delete button
            // and the "other" card.
            ValueAnimator.ofFloat(0f, if (entry.value) 1f else 0.6f).apply {
                duration = FADE_DURATION
                interpolator = DecelerateInterpolator()
                addUpdateListener { onReasonOptionAlphaUpdate(option, it) }
                // Staggers the cards. With 3 entries the delays are 0, 150 and 300 ms, so the last
                // card starts at 300 ms. The "other" card then adds its own 150 ms delay and
                // starts at 450 ms.
                startDelay = idx * FADE_DELAY
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        option.card.visibility = View.VISIBLE
                        // Only the last entry's start triggers the "other" card. An empty map
                        // starts no animators, so the card is re-added without being faded in from
                        // here.
                        if (values.entries.size - 1 == idx) {
                            fadeInOtherCard()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                start()
            }
            binding.options.addView(option.root)
        }
        // Finally re-add our other card to the end of our list as this needs to be at the bottom all of the time
        binding.options.addView(otherCard)
    }

    /**
     * Holds the option binding directly rather than going through the fragment's binding, so it
     * has no null check.
     */
    private fun onReasonOptionAlphaUpdate(item: ReasonToLeaveOptionBinding, animator: ValueAnimator) {
        item.card.alpha = animator.animatedValue as Float
    }

    /**
     * Relies on the tag being the String key set in setUpReasons.
     */
    private fun onReasonCardClicked(view: View) {
        viewModel.onReasonSelected(view.tag as String)
    }

    /**
     * The text callback passes every edit to the view model, including the setText done by the
     * otherReasonLiveData observer.
     */
    private fun setupListener() {
        binding.reasonDeleteAccount.setOnClickListener(this)
        binding.reasonCancel.setOnClickListener(this)
        binding.cardOther.setOnClickListener(this)
        binding.otherReasonText.onAfterTextChanged {
            viewModel.onOtherReasonTextChanged(it)
        }
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are attached again if a new view is created.
     */
    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner, {
            binding.root.setPadding(0, it, 0, 0)
        })
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner, {
            binding.hideKeyboard()
        })
        // Each later emission reaches setUpReasons but is ignored once options holds more than one
        // child.
        viewModel.reasonArrayLiveData.observe(viewLifecycleOwner, ::setUpReasons)

        viewModel.allowCustomReasonEntryLiveData.observe(viewLifecycleOwner, ::toggleOther)

        viewModel.deleteAccountEnabledLiveData.observe(viewLifecycleOwner) {
            binding.reasonDeleteAccount.isEnabled = it
            binding.reasonDeleteAccount.alpha = if (it) 1f else 0.6f
        }

        viewModel.otherReasonEntrySelectedLiveData.observe(viewLifecycleOwner) {
            binding.cardOther.alpha = if (it) 1f else 0.6f
        }

        viewModel.otherReasonLiveData.observe(viewLifecycleOwner) {
            binding.otherReasonText.setText(it)
        }

        // Dims every tagged card whose tag differs from the emitted reason. It never brightens any
        // card, and untagged children are left alone.
        viewModel.clearOtherReasonsLiveData.observe(viewLifecycleOwner) { reason ->
            binding.options.children.forEach { card ->
                if (card.tag != null && card.tag != reason) {
                    card.alpha = 0.6f
                }
            }
        }

        // The pair's first value is the card tag to match and its second value is the alpha to
        // apply.
        viewModel.reasonEntryAlphaLiveData.observe(viewLifecycleOwner) { alpha ->
            binding.options.children.forEach { card ->
                if (card.tag != null && card.tag == alpha.first) {
                    card.alpha = alpha.second
                }
            }
        }
    }

    /**
     * Idempotent for repeated values. A fade already heading the requested way is left to run, and
     * one heading the other way is cancelled first.
     */
    private fun toggleOther(show: Boolean) {
       if (show) {
           // Animator.cancel also runs the end callback, so fadeOutOther sets GONE first, and
           // fadeInOther's start then sets VISIBLE again. The fade-in restarts from alpha 0.
           if (binding.otherReason.visibility != View.VISIBLE || fadeOutOther.isStarted) {
               if (fadeOutOther.isStarted) {
                   fadeOutOther.cancel()
               }
               if (!fadeInOther.isStarted) {
                   fadeInOther.start()
               }
           }
       } else {
           // The mirror case: a running fade-in is cancelled, and the fade-out starts from alpha 1
           // and ends at GONE.
           if (binding.otherReason.visibility == View.VISIBLE || fadeInOther.isStarted) {
               if (fadeInOther.isStarted) {
                   fadeInOther.cancel()
               }
               if (!fadeOutOther.isStarted) {
                   fadeOutOther.start()
               }
           }
       }
    }

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is set before the view model is touched, so the binding exists before any
        // observer or animator callback can use it.
        _binding = ReasonForLeavingBinding.inflate(inflater, container, false)
        // This first access to viewModel also creates it and assigns its parameters.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListener()
        setupObservers()
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.reasonBackground, R.id.reasonDeleteAccount, R.id.reasonCancel, R.id.reasonTitle, R.id.reasonText, R.id.options, R.id.otherReason)
    }

    override fun onBackKeyPressed() {
        // Passes the visibility so the view model can tell whether the back press applies to this
        // screen.
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(v: View?) {
        // Does nothing once the view is gone. Views are matched by identity against the current
        // binding.
        _binding?.also { binding ->
            when (v) {
                binding.reasonDeleteAccount -> {
                    viewModel.onDeleteAccountClicked()
                }

                binding.reasonCancel -> {
                    viewModel.onCancelClicked()
                }

                binding.cardOther -> {
                    viewModel.onOtherReasonPressed()
                }
            }
        }

    }

}
