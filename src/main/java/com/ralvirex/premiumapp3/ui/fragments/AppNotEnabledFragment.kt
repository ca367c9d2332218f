/*
 * Shows a notice screen whose close button and back key are handed to AppNotEnabledViewModel,
 * which also publishes the top padding for the root view. The view model is created lazily on its
 * first use in onCreateView and registered on the fragment's lifecycle there, before onViewCreated
 * wires clicks and observers. Scale-and-fade transitions animate the screen in and out.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.AppNotEnabledBinding
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.AppNotEnabledViewModel

class AppNotEnabledFragment : BaseFragment<AppNotEnabledBinding>() {
    /**
     * NONE skips locking, so first access must happen on one thread, here the main thread in
     * onCreateView. The apply block runs once per fragment instance, copying the fragment's
     * parameters into the view model.
     */
    private val viewModel: AppNotEnabledViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)
            .get(AppNotEnabledViewModel::class.java)
            .apply {
                parameters = this@AppNotEnabledFragment.parameters
            }
    }

    companion object {

        const val FRAGMENT_TAG = "AppNotEnabledFragment"

        // Entry point of BaseFragmentClickListener: the close button's click.
        @JvmStatic
        fun onCloseClick(fragment: AppNotEnabledFragment, view: View) = fragment.viewModel.onCloseClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AppNotEnabledBinding.inflate(inflater, container, false)
        // Observes the fragment's lifecycle, not the view's, so the view model gets the fragment's
        // events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpOnClicks()
        setUpObservers()
    }

    override fun onBackKeyPressed() {
        // The current visibility is passed so the view model can treat a back press differently
        // when the screen is not shown.
        viewModel.onBackClicked(isVisible)
    }

    /**
     * Entering uses a decelerating 350 ms transition and leaving an accelerating one, and each
     * object is shared by a pair of transitions.
     */
    override fun setupAnimations() {
        val enter = ScaleAndFade().apply {
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        enterTransition = enter
        reenterTransition = enter

        val exit = ScaleAndFade().apply {
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        exitTransition = exit
        returnTransition = exit
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    private fun setUpObservers() {
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed. Left, right and
        // bottom padding are forced to 0.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.root.setPadding(0, it, 0, 0)
        }
    }

    private fun setUpOnClicks() {
        binding.appNotEnabledClose.setOnClickListener {
            viewModel.onCloseClicked()
        }
    }
}
