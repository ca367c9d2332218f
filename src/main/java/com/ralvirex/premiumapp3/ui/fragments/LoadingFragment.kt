/*
 * Runs a loading overlay made of a dimmer panel, two alternating message lines, a sub-message, a
 * dismiss message and two Lottie animations, and drives it from LoadingViewModel LiveData.
 * Observers registered in onViewCreated turn each stream into one step: show fades the panel in
 * and plays the opening progress frames, text swaps the message line and slides the sub-message to
 * fit it, colour picks a light or dark palette and tints the Lottie layers, and dismiss either
 * fades the panel out at once or plays the rest of the progress animation into the completion
 * animation first. Visibility is the shared state. Fade-in listeners make a view VISIBLE as they
 * start, fade-out listeners hide views when they end, and updateText reads which message line is
 * visible to choose how to swap. onCreateView reads viewModel first, so it exists before the
 * observers are attached.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.LoadingScreenBinding
import com.ralvirex.premiumapp3.utils.AnimationListener
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.LoadingViewModel
import kotlin.LazyThreadSafetyMode

class LoadingFragment : BaseFragment<LoadingScreenBinding>() {

    companion object {
        const val FRAGMENT_TAG = "LoadingFragment"
        /**
         * Length in milliseconds of every fade-in and fade-out built below.
         */
        private const val ANIMATION_DURATION = 350L
        /**
         * Milliseconds taken by the sub-message's vertical slide in updateText, and also the wait
         * added before that slide when it moves upward.
         */
        private const val TRANSLATION_DURATION = 200L

        // Value callbacks of LoadingLottieValueCallback: the progress and complete layers that
        // setupLoadingAnimations paints in one constant colour.
        @JvmStatic fun constantProgressColourA(colour: Int, frameInfo: LottieFrameInfo<Int>?) = colour
        @JvmStatic fun constantProgressColourB(colour: Int, frameInfo: LottieFrameInfo<Int>?) = colour
        @JvmStatic fun constantProgressColourC(colour: Int, frameInfo: LottieFrameInfo<Int>?) = colour
        @JvmStatic fun constantCompleteColourA(colour: Int, frameInfo: LottieFrameInfo<Int>?) = colour
        @JvmStatic fun constantCompleteColourB(colour: Int, frameInfo: LottieFrameInfo<Int>?) = colour
    }

    //region Fade Animations
    private fun getFadeInDimmerPanel(): ObjectAnimator {
        // Starts from the panel's current alpha rather than 0, so a fade-in begun partway through
        // a fade-out rises from where it stopped instead of jumping.
        val fadeInPanel =
            ObjectAnimator.ofFloat(
                binding.loadingDimmerPanel,
                View.ALPHA,
                binding.loadingDimmerPanel.alpha,
                1f
            )
        fadeInPanel.interpolator = DecelerateInterpolator()
        fadeInPanel.duration = ANIMATION_DURATION
        // getFadeOutDimmerPanel sets autoCancel too, so starting either panel fade cancels the
        // other if it is still running on the same alpha property.
        fadeInPanel.setAutoCancel(true)
        fadeInPanel.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The panel is GONE after a fade-out, so it is made visible as the alpha starts
                // rising; otherwise the fade could not be seen.
                binding.loadingDimmerPanel.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeInPanel
    }

    private fun getFadeInMessages(): ObjectAnimator {
        // Unlike the panel fades, neither message-container fade sets autoCancel.
        val fadeInMessagesContainer =
            ObjectAnimator.ofFloat(
                binding.loadingMessagesContainer,
                View.ALPHA,
                binding.loadingMessagesContainer.alpha,
                1f
            )
        fadeInMessagesContainer.interpolator = DecelerateInterpolator()
        fadeInMessagesContainer.duration = ANIMATION_DURATION
        fadeInMessagesContainer.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The container is left INVISIBLE by getFadeOutMessages and by the panel fade-out,
                // so it is shown here as the fade starts.
                binding.loadingMessagesContainer.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeInMessagesContainer
    }

    private fun getFadeInSubMessage(): ObjectAnimator {
        val fadeInSubMessage =
            ObjectAnimator.ofFloat(
                binding.loadingSubMessage,
                View.ALPHA,
                binding.loadingSubMessage.alpha,
                1f
            )
        fadeInSubMessage.interpolator = DecelerateInterpolator()
        fadeInSubMessage.duration = ANIMATION_DURATION
        fadeInSubMessage.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The sub-message is INVISIBLE with alpha 0 after getFadeOutSubMessage, so it is
                // shown again as the alpha rises.
                binding.loadingSubMessage.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeInSubMessage
    }

    private fun getFadeInDismissMessage(): ObjectAnimator {
        // Starts at 0 instead of the current alpha. Nothing in this class fades the dismiss
        // message out; it is only hidden. Its alpha therefore stays at 1 after the first showing,
        // and a fade from the current alpha would appear at full strength at once.
        val fadeInDismissMessage =
            ObjectAnimator.ofFloat(
                binding.loadingDismissMessage,
                View.ALPHA,
                0f,
                1f
            )
        fadeInDismissMessage.interpolator = DecelerateInterpolator()
        fadeInDismissMessage.duration = ANIMATION_DURATION
        fadeInDismissMessage.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.loadingDismissMessage.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeInDismissMessage
    }

    /**
     * Internal, like the other fade-outs, so callers outside this class can start it too. Each
     * call builds a new animator and leaves starting it to the caller.
     */
    internal fun getFadeOutDimmerPanel(): ObjectAnimator {
        val fadeOutPanel =
            ObjectAnimator.ofFloat(
                binding.loadingDimmerPanel,
                View.ALPHA,
                binding.loadingDimmerPanel.alpha,
                0f
            )
        fadeOutPanel.interpolator = AccelerateInterpolator()
        fadeOutPanel.duration = ANIMATION_DURATION
        fadeOutPanel.setAutoCancel(true)
        fadeOutPanel.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // _binding?.run skips this reset if _binding is null by the time the fade ends,
                // because the animation runs on its own timer and can finish after the view is
                // gone.
                _binding?.run {
                    // Once the panel is transparent, every overlay part is hidden, so later
                    // fade-ins and the completion animation begin from a hidden state. The panel
                    // becomes GONE so it also stops taking layout space.
                    loadingMessagesContainer.visibility = View.INVISIBLE
                    loadingSubMessage.visibility = View.INVISIBLE
                    loadingDismissMessage.visibility = View.INVISIBLE
                    loadingCompleteAnimation.visibility = View.INVISIBLE
                    loadingDimmerPanel.visibility = View.GONE
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeOutPanel
    }

    internal fun getFadeOutMessages(): ObjectAnimator {
        val fadeOutMessages =
            ObjectAnimator.ofFloat(
                binding.loadingMessagesContainer,
                View.ALPHA,
                binding.loadingMessagesContainer.alpha,
                0f
            )
        fadeOutMessages.interpolator = AccelerateInterpolator()
        fadeOutMessages.duration = ANIMATION_DURATION
        fadeOutMessages.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                _binding?.run {
                    // Both message lines are marked VISIBLE while the container is hidden.
                    // updateText treats that pair as its reset state: on the next message it hides
                    // loadingMessage2 at once and writes into loadingMessage1 with no swap
                    // animation.
                    loadingMessagesContainer.visibility = View.INVISIBLE
                    loadingMessage1.visibility = View.VISIBLE
                    loadingMessage2.visibility = View.VISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeOutMessages
    }

    internal fun getFadeOutSubMessage(): ObjectAnimator {
        // Starts at 1 whatever the current alpha is, so a sub-message caught mid fade-in jumps to
        // full opacity before fading.
        val fadeOutSubMessage =
            ObjectAnimator.ofFloat(
                binding.loadingSubMessage,
                View.ALPHA,
                1f,
                0f
            )
        fadeOutSubMessage.interpolator = AccelerateInterpolator()
        fadeOutSubMessage.duration = ANIMATION_DURATION
        fadeOutSubMessage.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                _binding?.run {
                    loadingSubMessage.visibility = View.INVISIBLE
                    // Chains the dismiss message after the sub-message. It fades in only once the
                    // sub-message has fully faded and been hidden, so on this path the two are not
                    // shown together.
                    getFadeInDismissMessage().start()
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
        })
        return fadeOutSubMessage
    }
    //endregion

    //region Utils
    private fun updateText(newMessage: CharSequence?) {
        // The swap is chosen by which lines are visible. Both visible is the reset state left by
        // getFadeOutMessages. Only loadingMessage1 visible means it fades out while
        // loadingMessage2 fades in. Any other case swaps back the other way. newTextView records
        // which line ends up holding newMessage.
        var newTextView: TextView = binding.loadingMessage1
        if (binding.loadingMessage1.visibility == View.VISIBLE && binding.loadingMessage2.visibility == View.VISIBLE) {
            // if both are visible, then make the second invisible without animation
            binding.loadingMessage2.visibility = View.GONE
            binding.loadingMessage1.text = newMessage
            binding.loadingMessage2.text = ""
            // Shift the sub-text to its position below the first message.
            val tY = getTextViewHeight(binding.loadingMessage1).toFloat()
            // Set directly, so the trailing animator below starts and ends on this same height and
            // the sub-text does not slide on a fresh start.
            binding.loadingSubMessage.translationY = tY
        } else if (binding.loadingMessage1.visibility == View.VISIBLE) {
            // If the first is visible, then animate it out, and animate in the second
            val animationOutFirst =
                AnimationUtils.loadAnimation(requireContext(), R.anim.animate_out_loading_text)
            // The outgoing line becomes GONE only when its out animation ends, and it keeps its
            // old text until then. _binding?. skips this if the view is already gone.
            animationOutFirst.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    _binding?.loadingMessage1?.run {
                        visibility = View.GONE
                    }
                }
            })
            binding.loadingMessage1.startAnimation(animationOutFirst)
            val animationInSecond =
                AnimationUtils.loadAnimation(requireContext(), R.anim.animate_in_loading_text)
            animationInSecond.setAnimationListener(object : AnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    // Make it visible only once the animation starts
                    binding.loadingMessage2.visibility = View.VISIBLE
                }
            })
            binding.loadingMessage2.startAnimation(animationInSecond)

            binding.loadingMessage2.text = newMessage
            newTextView = binding.loadingMessage2

            // Animate sub-text vertical position. First, calculate the text height of the second main text.
            // Animate the sub-text's translationY so it is located x below the main message
            val tY = getTextViewHeight(binding.loadingMessage2).toFloat()
            val animatorY = ObjectAnimator.ofFloat(
                binding.loadingSubMessage, View.TRANSLATION_Y, binding.loadingSubMessage.translationY, tY
            )
            // If the sub-text is moving up from its current position, add the delay
            if (binding.loadingSubMessage.translationY > tY) {
                // The delay equals the slide duration, so an upward move starts 200 ms in and
                // finishes at 400 ms.
                animatorY.startDelay = TRANSLATION_DURATION
            }
            animatorY.duration = TRANSLATION_DURATION
            animatorY.interpolator = DecelerateInterpolator()
            animatorY.start()
        } else {
            // if the second is visible, then animate it out, then animate in the first
            val animationOutSecond =
                AnimationUtils.loadAnimation(requireContext(), R.anim.animate_out_loading_text)
            animationOutSecond.setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    _binding?.loadingMessage2?.run {
                        visibility = View.GONE
                    }
                }
            })
            // Reached whenever loadingMessage1 is not VISIBLE, whether or not loadingMessage2 is.
            // newTextView stays loadingMessage1 and receives the text after the branch, so
            // loadingMessage2 fades out still showing its old message.
            binding.loadingMessage2.startAnimation(animationOutSecond)
            val animationInFirst =
                AnimationUtils.loadAnimation(requireContext(), R.anim.animate_in_loading_text)
            animationInFirst.setAnimationListener(object : AnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    // Make it visible only once the animation starts
                    binding.loadingMessage1.visibility = View.VISIBLE
                }
            })
            binding.loadingMessage1.startAnimation(animationInFirst)
        }

        // Runs after every branch, so the line being shown ends up holding the newest message.
        // In the second branch that is loadingMessage2, so loadingMessage1 keeps its outgoing
        // text while it fades out.
        newTextView.text = newMessage

        // Animate sub-text vertical position. First, calculate the text height of the shown main text.
        // Finally, animate the sub-text's translationY so it is located x below the main message
        val tY = getTextViewHeight(newTextView).toFloat()
        // This second sub-text animator is created after any from the second branch, and it
        // measures the line holding the newest message. When loadingMessage2 was the one faded
        // in, both animators target the same property and the later one decides where the
        // sub-text ends up.
        val animatorY = ObjectAnimator.ofFloat(
            binding.loadingSubMessage,
            View.TRANSLATION_Y,
            binding.loadingSubMessage.translationY,
            tY
        )
        // If the sub-text is moving up from its current position, add the delay
        if (binding.loadingSubMessage.translationY > tY) {
            // Example: translationY 120 with a new line height of 60 gives 120 > 60, so the
            // sub-text waits 200 ms and then rises for 200 ms. A new height of 180 starts moving
            // down at once.
            animatorY.startDelay = TRANSLATION_DURATION
        }
        animatorY.duration = TRANSLATION_DURATION
        animatorY.interpolator = DecelerateInterpolator()
        animatorY.start()
    }

    /**
     * Measures the height the text needs when wrapped to at most the container's current width,
     * with no height limit, and returns it. updateText uses this as the sub-message's translationY
     * target. Measuring changes only the view's measured size, not its laid-out position.
     */
    private fun getTextViewHeight(textView: TextView): Int {
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                binding.loadingMessagesContainer.width,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    /**
     * Runs on each primaryColourLiveData emission. It picks the dark or light palette by whether
     * primaryColour is legible against impact_background, then tints layers of both Lottie
     * animations through value callbacks.
     */
    private fun setupLoadingAnimations(primaryColour: Int) {
        // Set dimmer panel animation colours and state
        if (UiUtility.isColourLegible(
                primaryColour,
                ContextCompat.getColor(requireContext(), R.color.impact_background)
            )
        ) {
            // Dark background
            binding.loadingDimmerPanel.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.loadingDimmerPanelBackgroundDark
                )
            )
            binding.loadingSubMessage.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.loadingSubMessageColourDark
                )
            )
            val textColour = ContextCompat.getColor(requireContext(), R.color.loadingTextColourDark)
            binding.loadingMessage1.setTextColor(textColour)
            binding.loadingMessage2.setTextColor(textColour)
            binding.loadingDismissMessage.setTextColor(textColour)
        } else {
            // Light background
            binding.loadingDimmerPanel.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.loadingDimmerPanelBackgroundLight
                )
            )
            binding.loadingSubMessage.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.loadingSubMessageColourLight
                )
            )
            val textColour =
                ContextCompat.getColor(requireContext(), R.color.loadingTextColourLight)
            binding.loadingMessage1.setTextColor(textColour)
            binding.loadingMessage2.setTextColor(textColour)
            binding.loadingDismissMessage.setTextColor(textColour)
        }

        // Set progress animation colours and state
        binding.loadingProgressAnimation.run {
            // Makes whatever frame range the observers set keep repeating: 0–16 while loading,
            // then 0–67 once dismissal begins. Before this has run, the progress animation plays
            // its range only once.
            repeatCount = LottieDrawable.INFINITE
            // The "**" in each KeyPath matches all content nested under the named layer, so every
            // colour in it resolves to primaryColour.
            addValueCallback(
                KeyPath("Layer 2/hi Outlines", "**"),
                LottieProperty.COLOR
            ) { primaryColour }
            addValueCallback(
                KeyPath("Layer 3/hi Outlines", "**"),
                LottieProperty.COLOR
            ) { primaryColour }
            addValueCallback(
                KeyPath("Layer 3/hi Outlines 2", "**"),
                LottieProperty.COLOR
            ) { primaryColour }
        }

        // Set complete colours and state
        binding.loadingCompleteAnimation.run {
            addValueCallback(
                KeyPath("Shape Layer 1", "**"),
                LottieProperty.COLOR
            ) { primaryColour }
            addValueCallback(
                KeyPath("Shape Layer 2", "**"),
                LottieProperty.COLOR
            ) { primaryColour }
            // The third completion layer contrasts with primaryColour rather than matching it. It
            // takes the dark text colour when primaryColour is legible against that colour, and
            // the light one otherwise. The check sits inside the callback, so it runs whenever
            // Lottie asks for the value.
            addValueCallback(
                KeyPath("Shape Layer 3", "**"),
                LottieProperty.COLOR
            ) {
                if (UiUtility.isColourLegible(
                        primaryColour,
                        ContextCompat.getColor(requireContext(), R.color.loadingTextColourDark)
                    )
                ) ContextCompat.getColor(
                    requireContext(),
                    R.color.loadingTextColourDark
                ) else ContextCompat.getColor(
                    requireContext(),
                    R.color.loadingTextColourLight
                )
            }
        }
    }
    //endregion

    //region Observers
    private fun setupObservers() {
        // Each emission fades the panel in from its current alpha and plays only frames 0–16 of
        // the progress animation.
        viewModel.progressShowLiveData.observe(viewLifecycleOwner) {
            getFadeInDimmerPanel().start()
            binding.loadingProgressAnimation.run {
                setMinAndMaxFrame(0, 16)
                playAnimation()
            }
        }

        viewModel.progressDismissLiveData.observe(viewLifecycleOwner) {
            // True ends with the completion sequence, while false only fades the panel out. The
            // false path skips getFadeOutMessages, so the message lines keep their visibility and
            // the next updateText does not get the reset state from this path.
            if (it) {
                // Play the last part of the progress animation, followed by the complete animation
                binding.loadingProgressAnimation.run {
                    // Raising only the max frame lets the current run continue past frame 16 up to
                    // 67; the min frame stays 0.
                    setMaxFrame(67)
                    addAnimatorUpdateListener { valueAnimator ->
                        if (valueAnimator.animatedFraction > 0.8) {
                            // The fraction is measured over the 0–67 range, so it passes 0.8 near
                            // frame 54. Removing all update listeners makes this block run once;
                            // otherwise the fraction would stay above 0.8 for the remaining frames
                            // and restart the fades on every frame.
                            removeAllUpdateListeners()
                            getFadeOutMessages().start()
                            getFadeOutSubMessage().start()
                            binding.loadingCompleteAnimation.run {
                                // getFadeOutDimmerPanel hides the completion view at its end, so
                                // it is made visible again before it plays.
                                visibility = View.VISIBLE
                                playAnimation()
                            }
                        }
                    }
                }
                // Listen for complete animation where on particular animationupdate, we fade out the dimmer panel
                binding.loadingCompleteAnimation.run {
                    // Registered now but only fires while the completion animation plays. Past 0.8
                    // of it, the panel fades out, and that fade's end hides the completion view
                    // and the messages again.
                    addAnimatorUpdateListener { valueAnimator ->
                        if (valueAnimator.animatedFraction > 0.8) {
                            removeAllUpdateListeners()
                            getFadeOutDimmerPanel().start()
                        }
                    }
                }
            } else {
                getFadeOutDimmerPanel().start()
            }
        }

        viewModel.progressTextLiveData.observe(viewLifecycleOwner) {
            // updateText reads the lines' visibility before the fades below start. The dismiss
            // text is only stored here; it appears later, after getFadeOutSubMessage finishes.
            updateText(it.currentMessage)
            binding.loadingSubMessage.text = it.currentSubMessage
            binding.loadingDismissMessage.text = it.currentDismissMessage
            getFadeInSubMessage().start()
            // Fades from the container's current alpha. If the container kept alpha 1 while
            // hidden, as after a dismissal that skipped getFadeOutMessages, it reappears at once
            // instead of fading.
            getFadeInMessages().start()
        }

        viewModel.primaryColourLiveData.observe(viewLifecycleOwner) {
            // Re-tints the overlay on each new colour, including the repeatCount that lets the
            // loading frames loop.
            setupLoadingAnimations(it)
        }
    }
    //endregion

    //region ViewModel
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE skips locking, so reads must stay on one thread; the first one
        // happens in onCreateView. apply runs on this fragment instance's first read, so a
        // LoadingViewModel kept in the ViewModelStore from an earlier instance still receives this
        // instance's parameters.
        ViewModelProvider(this).get(LoadingViewModel::class.java).apply {
            parameters = this@LoadingFragment.parameters
        }
    }
    //endregion

    //region LifeCycle Overrides
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = LoadingScreenBinding.inflate(inflater, container, false)
        // Reading viewModel here creates it before setupObservers runs. It observes the fragment's
        // lifecycle, not the view's, and adding the same observer again on a later onCreateView is
        // ignored by the lifecycle registry.
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, which exists from this point on. They are
        // removed when the view is destroyed and added again with the next view.
        setupObservers()
    }

    /**
     * Left empty, since every animator here is built on demand by the getFade methods or inside
     * the observers.
     */
    override fun setupAnimations() {}
    //endregion

    override val fragmentTag: String get() = FRAGMENT_TAG
}
