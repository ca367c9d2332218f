/*
 * Drives a booking-tracking screen built on a bottom sheet, where a view model makes the decisions
 * and this fragment only passes events in and draws state out. On view creation, setupUI binds the
 * sheet behavior and prepares the four address boxes, setupListeners forwards clicks, sheet
 * callbacks and layout passes to the view model, and setupObservers turns each LiveData emission
 * into view changes. That order matters, because listeners and observers reach the sheet behavior
 * and the address box list, which only setupUI creates. The footer slides in and out through one
 * shared animator field, so a new slide can cancel one already running.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import androidx.annotation.StringRes
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.StageBoxBinding
import com.ralvirex.premiumapp3.databinding.TrackingScreenBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingIdFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.onClick
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mikepenz.iconics.utils.colorInt
import org.koin.androidx.viewmodel.ext.android.viewModel

class TrackingFragment : BaseFragment<TrackingScreenBinding>(),
    ViewTreeObserver.OnGlobalLayoutListener, BookingIdFragment {

    companion object {
        const val FRAGMENT_TAG = "BookingDetailsFragment"

        // Entry points of TrackingClickListener and TrackingAnimatorListener; each does what this
        // fragment's own listener does.
        @JvmStatic fun onFooterClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onFooterClicked()
        /**
         * Same call as the via 1 text click in setupListeners, so both routes reach the view model
         * identically.
         */
        @JvmStatic fun onVia1Click(fragment: TrackingFragment, view: View) = fragment.viewModel.onLocationClicked(BookingContent.StageType.VIA_1)
        @JvmStatic fun onVia2Click(fragment: TrackingFragment, view: View) = fragment.viewModel.onLocationClicked(BookingContent.StageType.VIA_2)
        @JvmStatic fun onDropOffClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onLocationClicked(BookingContent.StageType.DROP_OFF)
        @JvmStatic fun onPickupClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onLocationClicked(BookingContent.StageType.PICKUP)
        /**
         * onCancelClick and onCancelBottomClick both end in onCancelClicked, as the top and bottom
         * cancel views do in setupListeners.
         */
        @JvmStatic fun onCancelClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onCancelClicked()
        @JvmStatic fun onCancelBottomClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onCancelClicked()
        /**
         * Top and bottom share routes both end in onShareClicked.
         */
        @JvmStatic fun onShareClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onShareClicked()
        @JvmStatic fun onShareBottomClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onShareClicked()
        @JvmStatic fun onCallClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onCallCLicked()
        @JvmStatic fun onMyLocationClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onMyLocationClicked()
        /**
         * Submitting a rating and tapping rate both call onRateClicked, so the view model cannot
         * tell them apart.
         */
        @JvmStatic fun onSubmitRatingClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onRateClicked()
        @JvmStatic fun onRateClick(fragment: TrackingFragment, view: View) = fragment.viewModel.onRateClicked()

        @JvmStatic
        fun updateFooterHidden(fragment: TrackingFragment, animator: ValueAnimator) {
            // Writes the animated value into the footer's vertical offset, using _binding so an
            // update that arrives after the view is destroyed does nothing.
            fragment._binding?.footer?.translationY = animator.animatedValue as Float
        }

        @JvmStatic
        fun updateFooterShown(fragment: TrackingFragment, animator: ValueAnimator) {
            // Same body as updateFooterHidden: the direction comes only from the animator's start
            // and end values.
            fragment._binding?.footer?.translationY = animator.animatedValue as Float
        }
    }

    /**
     * Holds pickup, via 1, via 2 and destination in that order, and stays null until setupUI runs,
     * so observers that iterate it with ?. skip work before then.
     */
    private var addressBoxes: List<StageBoxBinding>? = null

    /**
     * Koin resolves this lazily on first access, and the companion functions reach it through the
     * fragment instance.
     */
    internal val viewModel: TrackingViewModel by viewModel()

    /**
     * The footer animation started most recently, kept so showFooter and hideFooter can cancel it
     * before starting the opposite slide.
     */
    private var footerAnimator: Animator? = null
    /**
     * Null until setupUI binds it to trackingLayout; every use goes through ?., so calls made
     * earlier are dropped.
     */
    private var trackingSheetBehavior: BottomSheetBehavior<NestedScrollView>? = null

    /**
     * Puts a shared stage box layout into read-only mode: the address text shows, while the edit
     * field and the move, add-via and remove-via controls are hidden.
     */
    private fun configureAddressBox(
        addressBox: StageBoxBinding,
        @StringRes title: Int,
        hideDotsAndLine: Boolean
    ) {
        with(addressBox) {
            // this.title is needed because the title parameter shadows the binding's title view
            // inside with().
            this.title.setText(title)
            txtAddress.isVisible = true
            editAddress.isVisible = false
            moveIcon.isVisible = false
            moveDiv.isVisible = false
            removeViaIcon.isVisible = false
            addViaIcon.isVisible = false

            // The dotted connector and divider link a box to the next one, so the last stop passes
            // true to hide them.
            dottedLine.isVisible = !hideDotsAndLine
            div.isVisible = !hideDotsAndLine
        }
    }

    /**
     * Used when the view model reports springy animations: the transitions target only
     * trackingSheet, and exit uses a decelerating curve, unlike setupAnimations.
     */
    private fun expandedTransitions() {
        // Build the transitions to apply
        val enterTransitionSet = TransitionSet()
        val ts = ScaleAndFade()
        ts.addTarget(R.id.trackingSheet)
        ts.duration = 350
        ts.interpolator = DecelerateInterpolator()
        enterTransitionSet.addTransition(ts)

        // The same set object serves both enter and reenter, so changing ts changes both.
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val sharedTransition = TransitionSet()
        val of = ScaleAndFade()
        of.addTarget(R.id.trackingSheet)
        of.duration = 350
        of.interpolator = DecelerateInterpolator()
        sharedTransition.addTransition(of)
        // Exit and return share one set as well, so the screen scales and fades the same way
        // whether leaving forward or popping back.
        exitTransition = sharedTransition

        returnTransition = sharedTransition
    }

    /**
     * Answers BookingIdFragment with the id the view model holds.
     */
    override fun getBookingId(): Int {
        return viewModel.bookingId
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    /**
     * Slides the footer down by its own height, then marks it gone. For example, with height 120
     * and translationY 0, it animates 0 to 120 over 150 ms and then sets GONE.
     */
    private fun hideFooter() {
        // Already hidden and fully offset, so a repeated false emission starts no new animation.
        if (binding.footer.isGone && binding.footer.translationY == binding.footer.height.toFloat()) {
            return
        }

        // Cancelling first stops a running show animation from fighting this one over
        // translationY.
        footerAnimator?.cancel()
        // Starts from the current offset rather than 0, so a slide interrupted at 60 of 120
        // continues from 60 with no jump.
        val hideAnimator = ValueAnimator.ofFloat(binding.footer.translationY, binding.footer.height.toFloat())
            .apply {
                duration = 150
                addUpdateListener {
                    _binding?.footer?.translationY = it.animatedValue as Float
                }
                // The footer is removed from layout only after the slide ends, so it stays visible
                // while it moves.
                doOnEnd {
                    _binding?.footer?.isGone = true
                }
            }
        hideAnimator.start()
        footerAnimator = hideAnimator
    }

    override fun onBackKeyPressed() {
        // The view model decides what back does and gets whether the fragment is currently
        // visible.
        viewModel.onBackKeyPressed(isVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TrackingScreenBinding.inflate(inflater, container, false)
        // Registers the view model against the fragment's lifecycle, not the view's, so it sees
        // events across view recreation.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        // Removes the layout listener added at the end of setupListeners, so later layout passes
        // on this tree stop calling back.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Runs on every layout pass of the root. It reports the height of the topmost visible card,
     * the footer's minimum height and the sheet state, from which the view model can work out
     * sizes such as peek height.
     */
    override fun onGlobalLayout() {
        // The callback can still fire while the binding is cleared, and binding would fail then.
        if (_binding == null) {
            return
        }
        // Use the height of the topmost visible card
        val height = if (binding.instructionsCard.isVisible) {
            binding.instructionsCard.height
        } else if (binding.driverCardDispatched.root.isVisible) {
            binding.driverCardDispatched.root.height
        } else {
            binding.stagesCard.height
        }

        // The sheet state is null here if setupUI has not yet bound the behavior.
        viewModel.onGlobalLayout(
            isVisible,
            height,
            binding.footer.minimumHeight,
            trackingSheetBehavior?.state
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI must come first: setupListeners reads trackingSheetBehavior and observers
        // iterate addressBoxes, and both are set only there.
        setupUI()
        setupListeners()
        // Observers go last, so LiveData values already present are delivered to fully prepared
        // views.
        setupObservers()
    }

    /**
     * The default transitions target the whole trackingScreen, with an accelerating exit, so the
     * screen speeds up as it leaves.
     */
    override fun setupAnimations() {
        // Build the transitions to apply
        val enterTransitionSet = TransitionSet()
        val ts = ScaleAndFade()
        ts.duration = 350
        ts.addTarget(R.id.trackingScreen)
        ts.interpolator = DecelerateInterpolator()
        enterTransitionSet.addTransition(ts)

        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val sharedTransition = TransitionSet()
        val of = ScaleAndFade()
        of.duration = 350
        of.addTarget(R.id.trackingScreen)
        of.interpolator = AccelerateInterpolator()
        sharedTransition.addTransition(of)
        exitTransition = sharedTransition

        returnTransition = sharedTransition
    }

    /**
     * Each click only forwards to the view model; what actually changes on screen comes back
     * through the observers.
     */
    private fun setupListeners() {
        binding.footerTextLayout.onClick {
            viewModel.onFooterClicked()
        }

        binding.cancelActionTop.onClick {
            viewModel.onCancelClicked()
        }

        binding.cancelActionBottom.onClick {
            viewModel.onCancelClicked()
        }

        binding.shareBookingBtnTop.onClick {
            viewModel.onShareClicked()
        }

        binding.shareBookingBtnBottom.onClick {
            viewModel.onShareClicked()
        }

        // Both driver cards share one call action, since only one of them is normally shown at a
        // time.
        binding.driverCardDispatched.callDriverIcon.onClick {
            viewModel.onCallCLicked()
        }

        binding.driverCardPOB.callDriverIcon.onClick {
            viewModel.onCallCLicked()
        }

        binding.myLocationIcon.onClick {
            viewModel.onMyLocationClicked()
        }

        binding.driverCardPOB.submitRating.onClick {
            viewModel.onRateClicked()
        }

        // Tapping an address reports its stage, and the view model answers through
        // selectedStageLiveData to highlight the box.
        binding.pickupBox.txtAddress.onClick {
            viewModel.onLocationClicked(BookingContent.StageType.PICKUP)
        }
        binding.via1Box.txtAddress.onClick {
            viewModel.onLocationClicked(BookingContent.StageType.VIA_1)
        }
        binding.via2Box.txtAddress.onClick {
            viewModel.onLocationClicked(BookingContent.StageType.VIA_2)
        }
        binding.destinationBox.txtAddress.onClick {
            viewModel.onLocationClicked(BookingContent.StageType.DROP_OFF)
        }

        // trackingSheetBehavior is non-null here only because setupUI ran first, and without that
        // the sheet callback would never be attached.
        trackingSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Sheet state changes, including ones the user drags, go back to the view model, which
            // can push a state through trackingSheetStateLiveData.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                viewModel.onStateChanged(newState)
            }

            // slideOffset goes to the view model, which can derive values such as the background
            // colour from it.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                viewModel.onSlide(slideOffset)
            }
        })

        // Registered last and removed again in onDestroyView.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun setupObservers() {
        viewModel.rateAnimationLiveData.observe(viewLifecycleOwner) { rating ->
            startRatingAnimations(rating)
        }

        // Picks which of the two transition sets the fragment uses from here on.
        viewModel.setupAnimationsLiveData.observe(viewLifecycleOwner) { springyAnimations ->
            if (springyAnimations) {
                expandedTransitions()
            } else {
                setupAnimations()
            }
        }

        viewModel.jobIdLiveData.observe(viewLifecycleOwner) {
            binding.txtJobId.text = it
        }

        // The triple gives vendor row visibility, whether the vendor logo shows, and the vendor
        // text.
        viewModel.iGoLiveData.observe(viewLifecycleOwner) { (show, iGoAccount, text) ->
            binding.layoutVendor.isVisible = show
            binding.igoLogo.isVisible = iGoAccount
            binding.txtVendor.text = text
        }

        viewModel.bookingStatusLiveData.observe(viewLifecycleOwner) { (show, text) ->
            binding.txtJobStatus.isVisible = show
            binding.txtJobStatus.text = text
        }

        // showFooter and hideFooter each return early when already in the target state, so
        // repeated values are harmless.
        viewModel.showFooterLiveData.observe(viewLifecycleOwner) {
            if (it) {
                showFooter()
            } else {
                hideFooter()
            }
        }

        viewModel.trackingSheetStateLiveData.observe(viewLifecycleOwner) {
            trackingSheetBehavior?.state = it
        }

        viewModel.shareIntentLiveData.observe(viewLifecycleOwner) {
            // The view model builds the share intent, and the fragment only launches it from its
            // activity.
            requireActivity().startActivity(it)
        }

        // The view's tag caches the last value applied, so an equal repeated emission skips
        // setText and the fade set in setupUI does not run again.
        viewModel.stageTitleLiveData.observe(viewLifecycleOwner) {
            if (it != binding.stageTitleText.tag) {
                binding.stageTitleText.tag = it
                binding.stageTitleText.setText(it)
            }
        }

        // The message view uses the same tag cache as the title.
        viewModel.stageTextLiveData.observe(viewLifecycleOwner) {
            if (it != binding.stageMessageText.tag) {
                binding.stageMessageText.tag = it
                binding.stageMessageText.setText(it)
            }
        }

        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            // Only the top padding is set, and the other sides are reset to 0 each time.
            binding.trackingScreen.setPadding(0, it, 0, 0)
        }

        viewModel.driverCardDispatchedVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.root.isVisible = it
        }

        viewModel.driverCardPOBVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.driverCardPOB.root.isVisible = it
        }

        // show and hide work on the top cancel view, while cancelVisibilityLiveData sets the
        // visibility of the top and bottom views directly.
        viewModel.showCancelLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.cancelTop.show()
            } else {
                binding.cancelTop.hide()
            }
        }

        viewModel.cancellationProcessingLiveData.observe(viewLifecycleOwner) { (show, title, message) ->
            binding.cancellationProcessingLayout.isVisible = show
            binding.cancellationProcessingTitle.text = title
            binding.cancellationProcessingMessage.text = message
        }

        viewModel.stagesPillVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.stagesPill.isVisible = it
        }

        // The pill on the dispatched driver card is hidden while the instructions card shows,
        // which also changes which height onGlobalLayout reports.
        viewModel.instructionsLiveData.observe(viewLifecycleOwner) { (show, description, label) ->
            with(binding) {
                instructionsDescription.text = description
                instructionsLabel.text = label
                instructionsCard.isVisible = show
                driverCardDispatched.pill.isVisible = !show
            }
        }

        viewModel.showShareLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.shareBookingBtnTop.show()
            } else {
                binding.shareBookingBtnTop.hide()
            }
        }

        viewModel.showMyLocationLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.myLocation.show()
            } else {
                binding.myLocation.hide()
            }
        }

        // Visibility is set on both share views, alongside the show and hide calls made by
        // showShareLiveData on the top one.
        viewModel.shareVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.shareBookingBtnTop.isVisible = it
            binding.shareBookingBtnBottom.isVisible = it
        }

        viewModel.cancelVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.cancelTop.isVisible = it
            binding.cancelBottom.isVisible = it
        }

        viewModel.payInTaxiVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.payInTaxi.isVisible = it
        }

        // Overrides the peek height of 0 set in setupUI, once the view model has a value.
        viewModel.peakHeightLiveData.observe(viewLifecycleOwner) {
            trackingSheetBehavior?.peekHeight = it
        }

        // The value is applied as a whole background colour int, so the view model's alpha has to
        // be inside it.
        viewModel.backgroundAlphaLiveData.observe(viewLifecycleOwner) {
            binding.trackingScreen.setBackgroundColor(it)
        }

        viewModel.pickupDateDetailLiveData.observe(viewLifecycleOwner) { (bookingDate, pickupTime) ->
            binding.dateDetail.text.text = bookingDate
            binding.timeDetail.text.text = pickupTime
        }

        viewModel.vehicleDetailLiveData.observe(viewLifecycleOwner) { vehicleDescription ->
            binding.vehicleDetail.text.text = vehicleDescription
        }

        viewModel.loyaltyColourStateListLiveData.observe(viewLifecycleOwner) {
            binding.bookingDetailsRewardsGift.imageTintList = it
        }

        // Google Pay gets its own icon view, and the generic icon is removed from layout in that
        // case.
        viewModel.paymentDetailLiveData.observe(viewLifecycleOwner) { (isGooglePay, paymentIcon, paymentDescription) ->
            with(binding.paymentDetail) {
                icon.isGone = isGooglePay
                googlePayIcon.isVisible = isGooglePay
                icon.icon?.icon = paymentIcon
                text.text = paymentDescription
            }
        }

        viewModel.totalPrice.observe(viewLifecycleOwner) { (show, totalPrice) ->
            val view = binding.trackingTotalPrice.root
            view.isVisible = show
            binding.trackingTotalPrice.totalPrice.text = totalPrice
        }

        viewModel.tipDetail.observe(viewLifecycleOwner) { (show, tipText) ->
            val view = binding.tipDetail.root
            view.isVisible = show
            binding.tipDetail.text.text = tipText
        }

        viewModel.costDetailLiveData.observe(viewLifecycleOwner) {(show, costText) ->
            binding.costDetail.root.isVisible = show
            binding.costDetail.text.text = costText
        }

        // Shows or hides the label on the cost detail row, and its text is a string resource id.
        viewModel.fixedPriceDetailLiveData.observe(viewLifecycleOwner) { (show, textResId) ->
            binding.costDetail.bookingDetailLabel.isVisible = show
            binding.costDetail.bookingDetailLabel.setText(textResId)
        }

        viewModel.promoBackgroundDetailLiveData.observe(viewLifecycleOwner) { (show, drawable) ->
            binding.bookingDetailsGradientBackground.isVisible = show
            binding.bookingDetailsGradientBackground.background = drawable
        }

        // The strike-through flag is OR'd in on every emission; OR is idempotent, so repeats leave
        // the text struck through and never toggle it off.
        viewModel.promoDetailLiveData.observe(viewLifecycleOwner) {
            binding.promoDetail.root.isVisible = it.promoVisible
            binding.promoDetail.text.text = it.promoText
            binding.promoDetail.icon.icon?.icon = it.promoIcon
            binding.promoDetail.text.paintFlags = binding.promoDetail.text.paintFlags or
                    (Paint.STRIKE_THRU_TEXT_FLAG)
        }

        viewModel.driverNameLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.driverName.text = it
            binding.driverCardPOB.driverName.text = it
        }

        viewModel.rateButtonVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.driverCardPOB.submitRating.isVisible = it
        }

        viewModel.rateButtonTextLiveData.observe(viewLifecycleOwner) {
            binding.driverCardPOB.submitRatingTxt.setText(it)
        }

        viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner) {
            binding.driverCardPOB.submitRating.setCardBackgroundColor(it)
            binding.driverCardPOB.submitRating.isSelected = true
        }

        viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner) { colour ->
            binding.driverCardPOB.submitRatingTxt.setTextColor(colour)
        }

        viewModel.driverCardDividerVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.driverCardPOB.divider.isVisible = it
        }

        // While loading, the text is removed and the loader shown at once, and afterwards
        // AnimationUtility.fadeOutInViews is given the loader and the text to swap them.
        viewModel.loadingVehicleDetailsLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding.vehicleDetail.text.visibility = View.GONE
                binding.vehicleDetail.bookingDetailLoader.visibility = View.VISIBLE
            } else {
                AnimationUtility.fadeOutInViews(
                    binding.vehicleDetail.bookingDetailLoader,
                    binding.vehicleDetail.text
                )
            }
        }

        // Driver fields are written to both driver cards, so either one is correct whenever the
        // view model switches which card shows.
        viewModel.driverBadgeLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.driverBadgeId.setText(it)
            binding.driverCardPOB.driverBadgeId.setText(it)
        }

        viewModel.driverRatingLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.driverRating.setText(it)
            binding.driverCardPOB.driverRating.setText(it)

        }

        viewModel.driverRatingVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.driverRating.isVisible = it
            binding.driverCardDispatched.driverRatingStar.isVisible = it
            binding.driverCardPOB.driverRating.isVisible = it
            binding.driverCardPOB.driverRatingStar.isVisible = it
        }

        viewModel.vehicleDetailsLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.vehicleDetails.setText(it)
            binding.driverCardPOB.vehicleDetails.setText(it)

        }

        // One flag drives opposite pairs: true shows the name, badge and vehicle fields, and false
        // shows their loading placeholders instead.
        viewModel.vehicleDetailsVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.driverCardDispatched.vehicleDetails.isVisible = it
            binding.driverCardPOB.vehicleDetails.isVisible = it

            binding.driverCardDispatched.driverBadgeId.isVisible = it
            binding.driverCardPOB.driverBadgeId.isVisible = it

            binding.driverCardDispatched.driverName.isVisible = it
            binding.driverCardPOB.driverName.isVisible = it

            binding.driverCardDispatched.vehicleDetailsLoading.isVisible = !it
            binding.driverCardPOB.vehicleDetailsLoading.isVisible = !it

            binding.driverCardDispatched.driverNameLoading.isVisible = !it
            binding.driverCardPOB.driverNameLoading.isVisible = !it
        }

        viewModel.deferredDetailLiveData.observe(viewLifecycleOwner) { (show, title, description) ->
            binding.bookingDetailsDeferredLayout.isVisible = show
            binding.bookingDetailsDeferredTitle.text = title
            binding.bookingDetailsDeferredMessage.text = description
        }

        viewModel.payAtEndVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.bookingConfirmationPayAtEndLayout.isVisible = it
        }

        // The triple gives visibility, root padding and inner margin. The margin is applied as
        // left padding on each box's container and title, and all other sides are reset to 0.
        viewModel.loyaltyRewardVisibilityLiveData.observe(viewLifecycleOwner) { (show, padding, margin) ->
            binding.pickupBox.topDiv.isVisible = show
            binding.bookingDetailsRewardsContainer.isVisible = show
            addressBoxes?.forEach {
                it.root.setPadding(padding, 0, 0, 0)
                it.addressContainer.setPadding(margin, 0, 0, 0)
                it.title.setPadding(margin, 0, 0, 0)
            }
        }

        viewModel.loyaltyRewardTextLiveData.observe(viewLifecycleOwner) {
            binding.bookingDetailsRewardsTxt.text = it
        }

        viewModel.driverPictureLiveData.observe(viewLifecycleOwner) {
            // A null bitmap counts as still loading, so each card shows its placeholder and hides
            // the image.
            val realImageShowing = (it != null)
            binding.driverCardDispatched.driverImage.setImageBitmap(it)
            binding.driverCardPOB.driverImage.setImageBitmap(it)
            binding.driverCardDispatched.driverImageLoading.isVisible = !realImageShowing
            binding.driverCardDispatched.driverImage.isVisible = realImageShowing
            binding.driverCardPOB.driverImageLoading.isVisible = !realImageShowing
            binding.driverCardPOB.driverImage.isVisible = realImageShowing
        }

        viewModel.pickupLiveData.observe(viewLifecycleOwner) {
            binding.pickupBox.txtAddress.setText(it)
        }

        // Via boxes can be hidden entirely, while pickup and destination are always shown.
        viewModel.via1LiveData.observe(viewLifecycleOwner) { (show, text) ->
            binding.via1Box.root.isVisible = show
            binding.via1Box.txtAddress.setText(text)
        }

        viewModel.via2LiveData.observe(viewLifecycleOwner) { (show, text) ->
            binding.via2Box.root.isVisible = show
            binding.via2Box.txtAddress.setText(text)
        }

        viewModel.destinationLiveData.observe(viewLifecycleOwner) {
            binding.destinationBox.txtAddress.setText(it)
        }

        // A stage with no matching box maps to null, so no box equals it and every box is drawn as
        // unselected.
        viewModel.selectedStageLiveData.observe(viewLifecycleOwner) { selectedStage ->
            val selectedBox = when (selectedStage) {
                BookingContent.StageType.PICKUP -> binding.pickupBox
                BookingContent.StageType.VIA_1 -> binding.via1Box
                BookingContent.StageType.VIA_2 -> binding.via2Box
                BookingContent.StageType.DROP_OFF -> binding.destinationBox
                else -> null
            }
            addressBoxes?.forEach {
                // Comparison is by binding instance, which is why the same binding objects used to
                // build addressBoxes appear here.
                val selected = (it == selectedBox)

                it.selected.isVisible = selected
                // isInvisible keeps the unselected marker's space in layout, so switching
                // selection does not shift the box's content.
                it.unselected.isInvisible = selected
                if (selected) {
                    it.selected.startRippleAnimation()
                } else {
                    it.selected.stopRippleAnimation()
                }
            }
        }

        // The status frame drawable is loaded and tinted again for each colour, and the same
        // colour also goes to the job id, title and status text.
        viewModel.statusColourLiveData.observe(viewLifecycleOwner) { colour ->
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.booking_status_frame)!!
            DrawableCompat.setTint(drawable, colour)
            with(binding) {
                txtJobId.setTextColor(colour)
                txtJobTitle.setTextColor(colour)
                txtJobStatus.setTextColor(colour)
                txtJobStatus.background = drawable
            }
        }

        viewModel.secondaryColourLiveData.observe(viewLifecycleOwner) { colour ->
            val filter = PorterDuffColorFilter(
                colour,
                PorterDuff.Mode.SRC_IN
            )

            // Reassigning the filtered background applies the colour to each selected box, and the
            // selected marker gets the same colour.
            addressBoxes?.forEach {
                val background = it.selectedBox.background
                background.colorFilter = filter
                it.selectedBox.background = background
                it.selected.setColour(colour)
            }

            binding.driverCardDispatched.callDriverIcon.icon?.colorInt = colour
            binding.driverCardPOB.callDriverIcon.icon?.colorInt = colour
        }
    }

    /**
     * Binds the bottom sheet, sets up the shared fade animations and icons, and configures the
     * address boxes, all before listeners or observers touch them.
     */
    private fun setupUI() {
        // Setup our custom bottom sheet state
        trackingSheetBehavior = BottomSheetBehavior.from(binding.trackingLayout)

        // The sheet starts with no peek height until the view model sends one through
        // peakHeightLiveData.
        trackingSheetBehavior?.peekHeight = 0

        // Fade animations for the stage title and message text
        val inAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
        val outAnimation = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out)

        // The title and message views share the same Animation instances.
        binding.stageTitleText.inAnimation = inAnimation
        binding.stageTitleText.outAnimation = outAnimation

        binding.stageMessageText.inAnimation = inAnimation
        binding.stageMessageText.outAnimation = outAnimation

        binding.dateDetail.icon.icon?.icon = RalvirexIcons.Icon.aci_calendar
        binding.timeDetail.icon.icon?.icon = RalvirexIcons.Icon.aci_time
        binding.vehicleDetail.icon.icon?.icon = RalvirexIcons.Icon.aci_vehicle
        binding.costDetail.icon.icon?.icon = RalvirexIcons.Icon.aci_tag
        binding.tipDetail.icon.icon?.icon = RalvirexIcons.Icon.aci_tip

        // Create our list of address boxes
        addressBoxes = listOf(
            binding.pickupBox,
            binding.via1Box,
            binding.via2Box,
            binding.destinationBox
        )

        configureAddressBox(binding.pickupBox, R.string.pickup_title, false)
        configureAddressBox(binding.via1Box, R.string.via_title, false)
        configureAddressBox(binding.via2Box, R.string.via_title, false)
        // Destination is the only box that hides its connector, since no stop follows it.
        configureAddressBox(binding.destinationBox, R.string.dropoff_title, true)
    }

    /**
     * Mirrors hideFooter: it animates from the current offset back to 0 over 150 ms.
     */
    private fun showFooter() {
        // Already visible and resting at 0, so there is nothing to animate.
        if (binding.footer.isVisible && binding.footer.translationY == 0f) {
            return
        }

        footerAnimator?.cancel()

        val showAnimator = ValueAnimator.ofFloat(
            binding.footer.translationY,
            0f
        )
            .apply {
                duration = 150
                addUpdateListener {
                    _binding?.footer?.translationY = it.animatedValue as Float
                }
                // The footer is made visible when the slide starts, because it may be GONE after a
                // finished hide.
                doOnStart {
                    _binding?.footer?.isVisible = true
                }
            }
        showAnimator.start()
        footerAnimator = showAnimator
    }

    /**
     * starNumber is a rating from 1 to 5. For example, 3 gives starIndex 2: star3 plays its
     * animation, cover 3 gets alpha 0 and the other covers get 0.5.
     */
    private fun startRatingAnimations(starNumber: Int) {
        // The rating row hides for 0 or negative values, and values above 5 keep it visible but
        // skip the star updates.
        binding.driverCardPOB.bookingRating.isVisible = starNumber > 0
        if (starNumber !in 1..5) {
            return
        }

        val starIndex = starNumber - 1
        val stars = listOf(
            binding.driverCardPOB.star1,
            binding.driverCardPOB.star2,
            binding.driverCardPOB.star3,
            binding.driverCardPOB.star4,
            binding.driverCardPOB.star5,
        )
        stars.getOrNull(starIndex)?.playAnimation()

        val covers = listOf(
            binding.driverCardPOB.star1Cover,
            binding.driverCardPOB.star2Cover,
            binding.driverCardPOB.star3Cover,
            binding.driverCardPOB.star4Cover,
            binding.driverCardPOB.star5Cover,
        )
        covers.forEachIndexed { index, imageView ->
            imageView.alpha = if (index == starIndex) {
                0.0f
            } else {
                0.5f
            }

        }
    }
}
