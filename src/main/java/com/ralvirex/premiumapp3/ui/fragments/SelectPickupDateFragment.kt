/*
 * Shows a screen for picking a pickup date and time, or choosing "as soon as possible", and hands
 * every decision to SelectPickupDateViewModel. User clicks on the date row, time row, ASAP button
 * and confirm card go straight to view model methods. What the screen shows comes back through the
 * view model's LiveData, which this fragment copies into the views. The view model is created and
 * attached to the fragment lifecycle in onCreateView. Listeners and observers are wired only in
 * onViewCreated, once the binding exists. Slide transitions move the top group and the ASAP button
 * in opposite directions.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectPickupDateScreenBinding
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onClick
import com.ralvirex.premiumapp3.viewmodels.SelectPickupDateViewModel
import kotlin.LazyThreadSafetyMode

class SelectPickupDateFragment : BaseFragment<SelectPickupDateScreenBinding>() {
    override val fragmentTag: String = FRAGMENT_TAG

    /**
     * NONE skips synchronisation because the view model is only touched from the main thread;
     * the parameters are set once, when the view model is first read.
     */
    private val viewModel: SelectPickupDateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes. Each new fragment instance still copies its own parameters into
        // it on first read.
        ViewModelProvider(this).get(SelectPickupDateViewModel::class.java)
            .apply { parameters = this@SelectPickupDateFragment.parameters }
    }

    /**
     * Type 0 is Animation.ABSOLUTE, so the card moves between -6 and 6 pixels horizontally and not
     * at all vertically. CycleInterpolator(3f) makes three back-and-forth swings within the 500
     * ms, and this one instance is reused for every error.
     */
    private val animErrorShake = TranslateAnimation(0, -6F, 0, 6F, 0, 0F, 0, 0F).apply {
        duration = 500
        interpolator = CycleInterpolator(3f)
    }

    /**
     * Inside with(binding) the view names resolve to binding properties, so this must run after
     * _binding is set.
     */
    private fun setupListeners() = with(binding) {
        dateLayout.onClick { viewModel.onDateClicked() }
        timeLayout.onClick { viewModel.onTimeClicked() }
        confirmAsapPick.onClick { viewModel.onAsapClicked() }
        timeConfirm.onClick { viewModel.onConfirmClicked() }
    }

    /**
     * Observers use viewLifecycleOwner, so they stop with the view and are not stacked when a new
     * view is created.
     */
    private fun setupObservers() = with(viewModel) {
        topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.root.setPadding(0, it, 0, 0)
        }

        hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }

        primaryColourStateListLiveData.observe(viewLifecycleOwner) {
            binding.timeConfirm.setCardBackgroundColor(it)
            // Marking the card selected makes a colour state list use its selected-state colour.
            binding.timeConfirm.isSelected = true
        }

        primaryContrastColourLiveData.observe(viewLifecycleOwner) {
            binding.timeConfirmText.setTextColor(it)
        }

        // True hides the description and shows the ASAP button; false does the reverse.
        allowAsapLiveData.observe(viewLifecycleOwner) {
            binding.txtSelectDateDescText.isGone = it
            binding.confirmAsapPick.isVisible = it
        }

        confirmEnabledLiveData.observe(viewLifecycleOwner) {
            binding.timeConfirm.isEnabled = it
        }

        timeLiveData.observe(viewLifecycleOwner) {
            binding.timeValue.text = it
        }

        dateLiveData.observe(viewLifecycleOwner) {
            binding.dateValue.text = it
        }

        strokeColorLiveData.observe(viewLifecycleOwner) {
            binding.addDateCard.strokeColor = it
        }

        // The emitted value is ignored; each emission restarts the shared shake on the card.
        animateErrorLiveData.observe(viewLifecycleOwner) {
            binding.addDateCard.startAnimation(animErrorShake)
        }
    }

    override fun onBackKeyPressed() {
        // Passes whether the fragment is currently visible, so the view model can decide how to
        // handle back.
        viewModel.onBackClicked(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SelectPickupDateScreenBinding.inflate(inflater, container, false)
        // Reading viewModel here triggers its lazy creation. The view model then observes the
        // fragment's own lifecycle, not the view lifecycle.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupObservers()
    }

    /**
     * Entering views wait 350 ms before sliding, the same time the exit slides take, while exits
     * start at once. The title, description, date card and confirm card move from the top edge;
     * the ASAP button moves from the bottom.
     */
    override fun setupAnimations() {
        val slideAnimSet = TransitionSet()

        val slideTitleAnim = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtSelectDateTitleText)
            addTarget(R.id.txtSelectDateDescText)
            addTarget(R.id.addDateCard)
            addTarget(R.id.timeConfirm)
            startDelay = 350
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        slideAnimSet.addTransition(slideTitleAnim)

        val slideConfirmAnim = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.confirmAsapPick)
            startDelay = 350
            duration = 350
            interpolator = DecelerateInterpolator()
        }
        slideAnimSet.addTransition(slideConfirmAnim)

        // One set instance serves both enter and reenter, so first arrival and return from the
        // back stack look the same.
        slideAnimSet.also {
            enterTransition = it
            reenterTransition = it
        }

        val slideAnimExitSet = TransitionSet()

        val slideTitleExitAnim = Slide(Gravity.TOP).apply {
            addTarget(R.id.txtSelectDateTitleText)
            addTarget(R.id.txtSelectDateDescText)
            addTarget(R.id.addDateCard)
            addTarget(R.id.timeConfirm)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        slideAnimExitSet.addTransition(slideTitleExitAnim)

        val slideConfirmExitAnim = Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.confirmAsapPick)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        slideAnimExitSet.addTransition(slideConfirmExitAnim)

        // Exit and return share the accelerating set, so leaving forward and popping back look the
        // same.
        slideAnimExitSet.also {
            exitTransition = it
            returnTransition = it
        }
    }

    companion object {
        /**
         * Returned as fragmentTag, so any code that finds this fragment by tag depends on this
         * exact string.
         */
        const val FRAGMENT_TAG = "SelectPickupDateFragment"

        // Entry points of SelectPickupDateClickListener, doing what setupListeners' clicks do.
        @JvmStatic fun onDateClickListener(fragment: SelectPickupDateFragment, view: View) = fragment.viewModel.onDateClicked()
        @JvmStatic fun onTimeClickListener(fragment: SelectPickupDateFragment, view: View) = fragment.viewModel.onTimeClicked()
        @JvmStatic fun onAsapClickListener(fragment: SelectPickupDateFragment, view: View) = fragment.viewModel.onAsapClicked()
        @JvmStatic fun onConfirmClickListener(fragment: SelectPickupDateFragment, view: View) = fragment.viewModel.onConfirmClicked()
    }
}
