/*
 * Shows a dialog for accepting updated terms, with its description text and save progress driven
 * by TermsUpdateDialogViewModel's LiveData. onCreateView inflates the binding and registers the
 * view model on the fragment lifecycle. setupAttributes then builds two animator sets before
 * subscribing the observers, because the observers read those sets. A click on accept goes to the
 * view model. The ACTIVE state swaps the accept button for a spinner, ERROR swaps it back, and
 * SUCCESS hides the dialog. Every animator listener checks `_binding`, so an animation that
 * outlives the view leaves it alone.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.FragmentTermsUpdateDialogBinding
import com.ralvirex.premiumapp3.viewmodels.dialogs.TermsUpdateDialogViewModel
import com.ralvirex.premiumapp3.viewmodels.dialogs.TermsUpdateDialogViewModel.SaveProfileState
import java.io.Serializable
import kotlin.LazyThreadSafetyMode

/**
 * Dialog asking the user to accept updated terms and conditions.
 */
class TermsUpdateDialogFragment : CustomDialogFragment<FragmentTermsUpdateDialogBinding>() {

  /**
   * Built on first access with no synchronization. ViewModelProvider(this) scopes the instance to
   * this fragment, so it survives configuration changes.
   */
  override val viewModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(this).get(TermsUpdateDialogViewModel::class.java)
  }

  /**
   * Assigned only in setUpAnimations; reading either set before setupAttributes runs throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var saveProfileActiveAnimatorSet: AnimatorSet
  private lateinit var saveProfileErrorAnimatorSet: AnimatorSet

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = FragmentTermsUpdateDialogBinding.inflate(inflater, container, false)
    // This observes the fragment's lifecycle, not the view lifecycle that the LiveData observers
    // below use.
    lifecycle.addObserver(viewModel)
    return binding.root
  }

  override fun setupAttributes(event: Serializable?): Boolean {
    // Must come before setUpObservers, since the state observer starts these lateinit sets.
    setUpAnimations()
    setUpObservers()
    // Without LinkMovementMethod, links in the description text would show but not respond to
    // taps.
    binding.termsUpdateDialogDescription.movementMethod = LinkMovementMethod.getInstance()
    binding.termsUpdateDialogAccept.setOnClickListener { viewModel.onAcceptClicked() }

    return true
  }

  /**
   * Fades the accept button out and hides it when finished.
   */
  private val fadeOutAccept: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
    duration = 200
    interpolator = AccelerateInterpolator()
    addUpdateListener {
      // The animators are fragment fields, so one can still tick after onDestroyView has cleared
      // `_binding`; `binding` would fail then.
      if (_binding == null) return@addUpdateListener
      binding.termsUpdateDialogAccept.alpha = it.animatedValue as Float
    }
    addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {}

      override fun onAnimationEnd(animation: Animator) {
        _binding?.termsUpdateDialogAccept?.visibility = View.GONE
      }

      override fun onAnimationCancel(animation: Animator) {}

      override fun onAnimationRepeat(animation: Animator) {}

    })
  }

  /**
   * Fades the accept button from 0 to 1 over 200 ms, decelerating.
   */
  private val fadeInAccept: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
    duration = 200
    interpolator = DecelerateInterpolator()
    addUpdateListener {
      if (_binding == null) return@addUpdateListener
      binding.termsUpdateDialogAccept.alpha = it.animatedValue as Float
    }
    addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {
        // Made visible at the start so the fade from 0 is seen; like the fade-outs, this
        // safe-calls because the view can already be destroyed.
        _binding?.termsUpdateDialogAccept?.visibility = View.VISIBLE
      }

      override fun onAnimationEnd(animation: Animator) {}

      override fun onAnimationCancel(animation: Animator) {}

      override fun onAnimationRepeat(animation: Animator) {}

    })
  }

  /**
   * Fades the spinner from 1 to 0 over 200 ms and sets it to GONE at the end.
   */
  private val fadeOutSpinner: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
    duration = 200
    interpolator = AccelerateInterpolator()
    addUpdateListener {
      if (_binding == null) return@addUpdateListener
      binding.termsUpdateDialogSpinner.alpha = it.animatedValue as Float
    }
    addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {}

      override fun onAnimationEnd(animation: Animator) {
        _binding?.termsUpdateDialogSpinner?.visibility = View.GONE
      }

      override fun onAnimationCancel(animation: Animator) {}

      override fun onAnimationRepeat(animation: Animator) {}

    })
  }

  /**
   * Fades the spinner from 0 to 1 over 200 ms, making it visible first.
   */
  private val fadeInSpinner: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
    duration = 200
    interpolator = DecelerateInterpolator()
    addUpdateListener {
      if (_binding == null) return@addUpdateListener
      binding.termsUpdateDialogSpinner.alpha = it.animatedValue as Float
    }
    addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {
        _binding?.termsUpdateDialogSpinner?.visibility = View.VISIBLE
      }

      override fun onAnimationEnd(animation: Animator) {}

      override fun onAnimationCancel(animation: Animator) {}

      override fun onAnimationRepeat(animation: Animator) {}

    })
  }

  /**
   * Each set runs two 200 ms fades back to back, 400 ms in all. For ACTIVE, the accept alpha goes
   * 1 to 0 and the button goes GONE, then the spinner turns VISIBLE and goes 0 to 1. ERROR runs
   * the mirror image.
   */
  private fun setUpAnimations() {
    saveProfileActiveAnimatorSet = AnimatorSet().apply {
      // The ValueAnimators are shared fields; each call makes new sets around the same four
      // animators.
      playSequentially(fadeOutAccept, fadeInSpinner)
    }
    saveProfileErrorAnimatorSet = AnimatorSet().apply {
      playSequentially(fadeOutSpinner, fadeInAccept)
    }
  }

  private fun setUpObservers() {
    // Tied to viewLifecycleOwner, so these observers are removed with the view and never reach a
    // cleared binding.
    viewModel.descriptionTextLiveData.observe(viewLifecycleOwner, Observer {
      binding.termsUpdateDialogDescription.text = it
    })
    viewModel.saveProfileStateLiveData.observe(viewLifecycleOwner, Observer {
      when (it) {
        // Skipping when the set is already running keeps a repeated ACTIVE from restarting the
        // fade halfway through.
        SaveProfileState.ACTIVE -> if (!saveProfileActiveAnimatorSet.isRunning) saveProfileActiveAnimatorSet.start()
        // The dialog closes straight away, with no fade.
        SaveProfileState.SUCCESS ->  hideDialog()
        SaveProfileState.ERROR -> if (!saveProfileErrorAnimatorSet.isRunning) saveProfileErrorAnimatorSet.start()
        else -> {
          // Do nothing
        }
      }
    })
  }

  companion object {
    const val FRAGMENT_TAG = "TermsUpdateDialogFragment"

    // Entry points of MissingCardsOrTermsClickListener and TermsUpdateAnimatorListener; each does
    // what the accept button's click listener or the matching fade's update listener does.
    @JvmStatic
    fun onAcceptClick(fragment: TermsUpdateDialogFragment, view: View) = fragment.viewModel.onAcceptClicked()

    @JvmStatic
    fun onFadeOutAcceptUpdate(fragment: TermsUpdateDialogFragment, animator: ValueAnimator) {
      // The safe call makes this a no-op once the view is gone.
      fragment._binding?.termsUpdateDialogAccept?.alpha = animator.animatedValue as Float
    }

    /**
     * Both directions share one update body, because it only copies the animated value into alpha;
     * the direction comes from the animator's own start and end values.
     */
    @JvmStatic
    fun onFadeInAcceptUpdate(fragment: TermsUpdateDialogFragment, animator: ValueAnimator) =
      onFadeOutAcceptUpdate(fragment, animator)

    @JvmStatic
    fun onFadeOutSpinnerUpdate(fragment: TermsUpdateDialogFragment, animator: ValueAnimator) {
      fragment._binding?.termsUpdateDialogSpinner?.alpha = animator.animatedValue as Float
    }

    @JvmStatic
    fun onFadeInSpinnerUpdate(fragment: TermsUpdateDialogFragment, animator: ValueAnimator) =
      onFadeOutSpinnerUpdate(fragment, animator)
  }

  /**
   * Returns the companion's constant, so every instance reports the same tag.
   */
  override val fragmentTag: String get() = FRAGMENT_TAG
}
