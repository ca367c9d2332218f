/*
 * Shows a pay-at-end dialog: its content holder slides into view, then an animation plays and taps
 * on the confirm button or the background go to the view model. The view model is registered as a
 * lifecycle observer when the view is inflated. Closing is driven by the view model's hide
 * LiveData. On that signal the background listener is removed, the holder slides out, and only
 * then is the dialog hidden and the holder set to gone.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.FragmentPayAtEndDialogBinding
import com.ralvirex.premiumapp3.utils.AnimationListener
import com.ralvirex.premiumapp3.viewmodels.dialogs.PayAtEndDialogViewModel
import java.io.Serializable
import kotlin.LazyThreadSafetyMode

internal class PayAtEndDialogFragment :
    CustomDialogFragment<FragmentPayAtEndDialogBinding>() {

    /**
     * NONE skips locking, so the first access should happen on a single thread.
     */
    override val viewModel: PayAtEndDialogViewModel by lazy<PayAtEndDialogViewModel>(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PayAtEndDialogViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPayAtEndDialogBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun setupAttributes(event: Serializable?) = with(binding) {
        // Listeners are attached only once the slide-in ends, so taps during the 350 ms animation
        // do nothing.
        slide(false) {
            payAtEndAnim.playAnimation()
            dialogRoot.setOnClickListener { viewModel.onBackgroundClicked() }
            credentialsConfirm.setOnClickListener { viewModel.onConfirmClicked() }
        }

        setUpObservers()
        true
    }

    private fun setUpObservers() = with(viewModel) {
        topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.dialogRoot.setPadding(0, it, 0, 0)
        }

        onHideLiveData.observe(viewLifecycleOwner) {
            // Removing the background listener stops a repeat tap from starting another slide-out
            // while this one runs.
            binding.dialogRoot.setOnClickListener(null)
            slide(true) {
                hideDialog()
                binding.mainHolder.gone()
            }
        }
    }

    fun slide(up: Boolean, action: () -> Unit) = with(binding) {
        mainHolder.visible()
        // With a height of 400, the holder moves from its own place to -400 (up) or to 400 (down).
        val from = if (up) -mainHolder.height.toFloat() else mainHolder.height.toFloat()
        val slideAnim = TranslateAnimation(0F, 0F, 0F, from).apply {
            duration = 350

            setAnimationListener(object : AnimationListener() {
                override fun onAnimationEnd(finishedAnimation: Animation) {
                    // The animation can end after the view is destroyed, and this check keeps
                    // action from touching a released binding.
                    if (_binding == null) return
                    action()
                }
            })
        }

        mainHolder.startAnimation(slideAnim)
    }

    companion object {
        const val FRAGMENT_TAG = "PayAtEndDialogFragment"

        // Entry points of PayAtEndDialogClickListener: the confirm button and a tap outside.
        @JvmStatic fun onPayClick(fragment: PayAtEndDialogFragment, view: View) = fragment.viewModel.onConfirmClicked()
        @JvmStatic fun onCancelClick(fragment: PayAtEndDialogFragment, view: View) = fragment.viewModel.onBackgroundClicked()
    }

    override val fragmentTag: String get() = FRAGMENT_TAG
}
