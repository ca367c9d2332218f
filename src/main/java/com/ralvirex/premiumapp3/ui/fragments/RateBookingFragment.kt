/*
 * A five-star rating screen that works with its RateBookingViewModel, which decides what the
 * screen shows. Star taps, chip toggles and the confirm button go to the view model through
 * listeners. Observers registered in onViewCreated send padding, colours, the confirm state,
 * message-card visibility and each new Rating back into the binding. The view model is first
 * touched in onCreate, so it exists before any view does. A new rating clears the chip cloud
 * before setRating rebuilds it, because setRating only adds chips.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.chipcloud.ChipListener
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.RateBookingBinding
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.RateBookingViewModel

class RateBookingFragment : BaseFragment<RateBookingBinding>() {

    /**
     * NONE is enough because the view model is only touched from the main thread; the parameters
     * are set once, on first access.
     */
    internal val viewModel: RateBookingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[RateBookingViewModel::class.java]
            .also { it.parameters = parameters }
    }

    /**
     * Rating 0 hides every control with INVISIBLE, so the layout keeps its size. Any other rating
     * shows the texts and the confirm button and builds the chip area. For example, rating 3 with
     * chips [a, b] shows a, b and a trailing "other" chip in the default colours, plays the third
     * star's animation and covers the other four stars.
     */
    private fun setRating(rating: RateBookingViewModel.Rating) {
        if (rating.rating == 0) {
            binding.ratingNameTxt.visibility = View.INVISIBLE
            binding.ratingDescriptionTxt.visibility = View.INVISIBLE
            binding.chipCloud.visibility = View.INVISIBLE
            binding.messageCard.visibility = View.INVISIBLE
            binding.confirmBtn.visibility = View.INVISIBLE
        } else {
            binding.ratingNameTxt.visibility = View.VISIBLE
            binding.ratingDescriptionTxt.visibility = View.VISIBLE
            when {
                // With no chips the cloud is GONE, so its space collapses, and the message card
                // becomes the only way to give feedback.
                rating.ratingChips.isNullOrEmpty() -> {
                    binding.chipCloud.visibility = View.GONE
                    binding.messageCard.visibility = View.VISIBLE
                }
                else -> {
                    binding.chipCloud.visibility = View.VISIBLE

                    // Index ratingChips.size is where the "other" chip is appended below. If the
                    // cloud reports that index as selected, the message card is hidden.
                    if (binding.chipCloud.isSelected(rating.ratingChips.size)) {
                        binding.messageCard.visibility = View.INVISIBLE
                    }

                    // Only rating 5 gets its own selected and unselected chip colours; ratings 1
                    // to 4 share the default pair. Both colours are set before the chips are
                    // added.
                    when (rating.rating) {
                        5 -> {
                            binding.chipCloud.setSelectedColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.chip_5_selected_color,
                                ),
                            )
                            binding.chipCloud.setUnselectedColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.chip_5_deselected_color,
                                ),
                            )
                        }

                        else -> {
                            binding.chipCloud.setSelectedColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.chip_selected_color,
                                ),
                            )
                            binding.chipCloud.setUnselectedColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.chip_deselected_color,
                                ),
                            )
                        }
                    }

                    binding.chipCloud.addChips(rating.ratingChips)
                    // The "other" chip starts selected exactly when the message card is visible at
                    // this point, so the chip matches the card.
                    binding.chipCloud.addChip(
                        getString(R.string.rating_other),
                        binding.messageCard.visibility == View.VISIBLE,
                    )
                }
            }
            binding.confirmBtn.visibility = View.VISIBLE
            binding.ratingNameTxt.text = rating.ratingName
            binding.ratingDescriptionTxt.text = rating.ratingDescription
        }

        // Indexes 0 to 4 stand for ratings 1 to 5. For rating 0 no index equals -1, so all five
        // covers show and no animation plays. For rating 3 only index 2 plays, and its cover is
        // removed.
        listOf(
            binding.star1Animation to binding.star1Cover,
            binding.star2Animation to binding.star2Cover,
            binding.star3Animation to binding.star3Cover,
            binding.star4Animation to binding.star4Cover,
            binding.star5Animation to binding.star5Cover,
        ).forEachIndexed { index, (animation, cover) ->
            if (index == rating.rating - 1) {
                animation.playAnimation()
                cover.visibility = View.GONE
            } else {
                cover.visibility = View.VISIBLE
            }
        }
    }

    private fun setUpListeners() {
        binding.confirmBtn.setOnClickListener {
            // Chip index -> selected state, empty when the view is already gone
            val chipsSelected = _binding?.chipCloud?.children
                ?.map { it.isSelected }
                ?.mapIndexed { index, selected -> index to selected }
                ?.toMap() ?: emptyMap()
            // Sends the free text together with the chip index to selected map built above.
            viewModel.onConfirmedClicked(
                binding.messageTxt.text.toString(),
                chipsSelected,
            )
        }

        // Each star passes its own fixed rating, from 1 to 5.
        binding.star1.setOnClickListener { viewModel.onRatingClicked(1) }
        binding.star2.setOnClickListener { viewModel.onRatingClicked(2) }
        binding.star3.setOnClickListener { viewModel.onRatingClicked(3) }
        binding.star4.setOnClickListener { viewModel.onRatingClicked(4) }
        binding.star5.setOnClickListener { viewModel.onRatingClicked(5) }

        // The cloud reports chip positions, and each one is passed on with true for a selection or
        // false for a deselection.
        binding.chipCloud.setChipListener(object : ChipListener {
            override fun chipSelected(index: Int) {
                viewModel.onChipClicked(true, index)
            }

            override fun chipDeselected(index: Int) {
                viewModel.onChipClicked(false, index)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewModel here creates it on first access, so it is built and its parameters are
        // set in onCreate, before the view exists.
        lifecycle.addObserver(viewModel)
    }

    private fun setUpObservers() {
        viewModel.apply {
            // Each observer uses viewLifecycleOwner, so updates stop when the view is destroyed
            // and start again when it is recreated.
            topPaddingLiveData.observe(viewLifecycleOwner) { paddingValue ->
                binding.root.setPadding(0, paddingValue, 0, 0)
            }
            // Confirming the thank-you dialog takes the same path as the back key.
            thankYouDialogConfirmLiveData.observe(viewLifecycleOwner) {
                this@RateBookingFragment.onBackKeyPressed()
            }
            canConfirmLiveData.observe(viewLifecycleOwner) { confirmEnabled ->
                binding.confirmBtn.isEnabled = confirmEnabled
            }
            ratingSetLiveData.observe(viewLifecycleOwner) { newRating ->
                binding.chipCloud.clearChips()
                setRating(newRating)
            }
            showMessageLiveData.observe(viewLifecycleOwner) { show ->
                binding.messageCard.visibility = if (show) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            primaryColourStateListLiveData.observe(viewLifecycleOwner) { color ->
                binding.confirmBtn.setCardBackgroundColor(color)
                // Every colour update also marks the button as selected.
                binding.confirmBtn.isSelected = true
            }
            primaryContrastColourLiveData.observe(viewLifecycleOwner) { color ->
                binding.confirmBtnText.setTextColor(color)
            }
            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                binding.hideKeyboard()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The binding is stored before onViewCreated, where the listeners and observers read it.
        _binding = RateBookingBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button starts enabled; canConfirmLiveData can later turn it off.
        binding.confirmBtn.isEnabled = true

        setUpListeners()
        setUpObservers()
    }

    override fun onBackKeyPressed() {
        // isVisible tells the view model whether this screen is actually on display when back is
        // handled.
        viewModel.onBackKeyPressed(isVisible)
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun setupAnimations() {

        // On entry the header, stars, texts and chips slide in from the top while the confirm
        // button slides in from the bottom, both for 350 ms and slowing down at the end.
        enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtRatingTitleText)
                addTarget(R.id.bookingRating)
                addTarget(R.id.ratingNameTxt)
                addTarget(R.id.ratingDescriptionTxt)
                addTarget(R.id.chipCloudContainer)
                duration = 350L
                interpolator = DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.confirm)
                duration = 350L
                interpolator = DecelerateInterpolator()
            })
        }

        // Re-entry uses the same TransitionSet object as entry.
        reenterTransition = enterTransition

        // On exit the same groups slide out toward the same edges, speeding up instead of slowing
        // down.
        exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtRatingTitleText)
                addTarget(R.id.bookingRating)
                addTarget(R.id.ratingNameTxt)
                addTarget(R.id.ratingDescriptionTxt)
                addTarget(R.id.chipCloudContainer)
                duration = 350L
                interpolator = AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.confirm)
                duration = 350L
                interpolator = AccelerateInterpolator()
            })
        }

        // Return uses the exit set, so popping this screen looks the same as leaving it.
        returnTransition = exitTransition
    }

    companion object {
        /**
         * Matches the class name; returned by fragmentTag to identify this screen.
         */
        const val FRAGMENT_TAG = "RateBookingFragment"

        // Entry points of RateBookingClickListener, doing what the confirm button's and the stars'
        // own listeners do.
        @JvmStatic
        fun onConfirmClicked(fragment: RateBookingFragment, view: View) = with(fragment) {
            // Builds the same chip index to selected map as the confirm listener. It reads
            // _binding safely, so a missing view gives an empty map.
            val chipsSelected = _binding?.chipCloud?.children
                ?.map { it.isSelected }
                ?.mapIndexed { index, selected -> index to selected }
                ?.toMap() ?: emptyMap()
            viewModel.onConfirmedClicked(binding.messageTxt.text.toString(), chipsSelected)
        }

        /**
         * Each entry point forwards a fixed rating from 1 to 5 to the fragment's view model, as
         * the star listeners do.
         */
        @JvmStatic fun onRating1Clicked(fragment: RateBookingFragment, view: View) = fragment.viewModel.onRatingClicked(1)
        @JvmStatic fun onRating2Clicked(fragment: RateBookingFragment, view: View) = fragment.viewModel.onRatingClicked(2)
        @JvmStatic fun onRating3Clicked(fragment: RateBookingFragment, view: View) = fragment.viewModel.onRatingClicked(3)
        @JvmStatic fun onRating4Clicked(fragment: RateBookingFragment, view: View) = fragment.viewModel.onRatingClicked(4)
        @JvmStatic fun onRating5Clicked(fragment: RateBookingFragment, view: View) = fragment.viewModel.onRatingClicked(5)
    }
}
