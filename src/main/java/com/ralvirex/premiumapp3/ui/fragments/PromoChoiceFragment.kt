/*
 * Shows a screen with two clickable choices, promoChoiceUsePromo and promoChoiceUseReward, whose
 * content is driven by PromoChoiceViewModel. The model is created lazily with the fragment's
 * parameters, registered as a lifecycle observer in onCreateView, and given the reward view's
 * radius in onViewCreated. Clicks and the back key go to the model, while its LiveData streams set
 * top padding, both texts, the reward background and the reward text colour. Title and description
 * slide from the top while both choices scale and fade.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PromoChoiceBinding
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.PromoChoiceViewModel

import kotlin.LazyThreadSafetyMode

class PromoChoiceFragment : BaseFragment<PromoChoiceBinding>() {

    /**
     * Created on first access, which must come after `parameters` is available because
     * the parameters are set only once here. NONE skips locking, so access must stay on the main
     * thread.
     */
    private val viewModel: PromoChoiceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PromoChoiceViewModel::class.java].apply {
            parameters = this@PromoChoiceFragment.parameters
        }
    }

    override val fragmentTag get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PromoChoiceBinding.inflate(inflater, container, false)
        // This is the first access to viewModel, so the model is created here, and registering it
        // lets it react to the fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun setupAnimations() {
        // Enter set: 350 ms with deceleration, so elements arrive quickly and settle; the same
        // instance serves enter and reenter.
        TransitionSet().apply {
            setDuration(350)
            setInterpolator(DecelerateInterpolator())
            addTransition(
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.promoChoiceTitle)
                    addTarget(R.id.promoChoiceDescription)
                },
            )
            addTransition(
                ScaleAndFade().apply {
                    addTarget(R.id.promoChoiceUsePromo)
                    addTarget(R.id.promoChoiceUseReward)
                },
            )
        }.also { transitionSet ->
            enterTransition = transitionSet
            reenterTransition = transitionSet
        }

        // Mirrors the enter set but accelerates, so elements leave slowly then speed off; used for
        // exit and return.
        TransitionSet().apply {
            setDuration(350)
            setInterpolator(AccelerateInterpolator())
            addTransition(
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.promoChoiceTitle)
                    addTarget(R.id.promoChoiceTitle)
                    addTarget(R.id.promoChoiceDescription)
                },
            )
            addTransition(
                ScaleAndFade().apply {
                    addTarget(R.id.promoChoiceUsePromo)
                    addTarget(R.id.promoChoiceUseReward)
                },
            )
        }.also { transitionSet ->
            exitTransition = transitionSet
            returnTransition = transitionSet
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListeners()
        setUpObservers()

        // Observers are attached first, and LiveData only delivers once the view lifecycle is
        // started, so the radius is in the model before any observed value reaches the views.
        viewModel.drawableRadius = binding.promoChoiceUseReward.radius
    }

    private fun setUpListeners() {
        binding.promoChoiceUseReward.setOnClickListener { viewModel.onRewardClicked() }
        binding.promoChoiceUsePromo.setOnClickListener { viewModel.onPromoClicked() }
    }

    private fun setUpObservers() {
        viewModel.apply {
            // setPadding replaces all four sides, so any left, right or bottom padding from the
            // layout becomes 0.
            topPaddingLiveData.observe(viewLifecycleOwner) { top ->
                binding.root.setPadding(0, top, 0, 0)
            }
            // Text values are string resource ids
            useRewardTextLiveData.observe(viewLifecycleOwner) { text ->
                binding.promoChoiceUseRewardTxt.setText(text)
            }
            usePromoTextLiveData.observe(viewLifecycleOwner) { text ->
                binding.promoChoiceUsePromoTxt.setText(text)
            }
            // Swaps the whole background of the reward view rather than tinting it.
            useRewardBackgroundLiveData.observe(viewLifecycleOwner) { drawable ->
                binding.promoChoiceUseReward.background = drawable
            }
            // Only the reward text gets this colour; the promo text keeps its layout colour.
            loyaltyContrastColourLiveData.observe(viewLifecycleOwner) { color ->
                binding.promoChoiceUseRewardTxt.setTextColor(color)
            }
        }
    }

    /**
     * The model receives whether the fragment is visible and decides what back does.
     */
    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    companion object {
        /**
         * Returned by fragmentTag, so this string identifies the fragment.
         */
        const val FRAGMENT_TAG = "PromoChoiceFragment"
    }
}
