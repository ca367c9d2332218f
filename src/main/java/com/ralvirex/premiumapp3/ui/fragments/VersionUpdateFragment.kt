/*
 * Shows the update-required screen and forwards update, close and back-key actions to
 * VersionUpdateViewModel. It follows the same lazy view-model setup and lifecycle registration as
 * the other fragments, and wires the click listeners once the view exists. Both enter and exit
 * animate the whole layout with a 350 ms scale-and-fade.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.databinding.VersionUpdateRequiredBinding
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.VersionUpdateViewModel
import kotlin.LazyThreadSafetyMode

class VersionUpdateFragment : BaseFragment<VersionUpdateRequiredBinding>() {

    companion object {
        const val FRAGMENT_TAG = "VersionUpdateFragment"
    }

    override val fragmentTag get() = FRAGMENT_TAG

    private val viewModel: VersionUpdateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(VersionUpdateViewModel::class.java).apply {
            parameters = this@VersionUpdateFragment.parameters
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // Assign layout bindings
        _binding = VersionUpdateRequiredBinding.inflate(inflater, container, false)

        // Add our view model to the lifecycle so it's notified of lifecycle changes
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons only delegate, so the decision to open an update or dismiss the screen
        // lives in the view model.
        binding.updateBtn.setOnClickListener { viewModel.onUpdateClicked() }
        binding.close.setOnClickListener { viewModel.onCloseClicked() }
    }

    override fun onBackKeyPressed() {
        // The fragment's current visibility is passed along, letting the view model treat a back
        // press differently when this screen is not showing.
        viewModel.onBackClicked(isVisible)
    }

    /**
     * Add Transaction Transition from scale and fade to scale and fade out.
     */
    override fun setupAnimations() {
        // Setup enter transition on first creation of the fragment.
        ScaleAndFade().apply {
            // With no addTarget calls, the transition applies to every view in the layout rather
            // than to chosen ids.
            duration = 350
            interpolator = DecelerateInterpolator()
        }.also {
            enterTransition = it
            reenterTransition = it
        }
        ScaleAndFade().apply {
            duration = 350
            // Exit accelerates out, mirroring the decelerating entry.
            interpolator = AccelerateInterpolator()
        }.also {
            exitTransition = it
            returnTransition = it
        }
    }
}
