/*
 * Drives the booking screen's views from BookingViewModel. User input goes to the view model
 * through its on* methods: clicks, pager scroll states, back presses and layout sizes. The view
 * model answers through LiveData values, which the observers apply to the car slider, the pickup
 * and destination markers, the curved route line and the footer controls. The marker and banner
 * animators are created once per fragment, not once per view, so their listeners check _binding
 * before touching views. onDestroyView stops the looping wobble sets and unregisters the layout
 * listener that setupListeners adds.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.view.doOnPreDraw
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingScreenBinding
import com.ralvirex.premiumapp3.ui.adapters.CarTypePageAdapter
import com.ralvirex.premiumapp3.utils.OnPageScrollStateChanged
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.dpToPx
import com.ralvirex.premiumapp3.viewmodels.BookingViewModel
import com.mikepenz.iconics.utils.setColorInt
import kotlin.math.abs

/**
 * Registers itself as the root view's global layout listener, so each layout pass of the screen
 * sends marker and sheet sizes to the view model.
 */
@SuppressLint("Recycle")
class BookingFragment : BaseFragment<BookingScreenBinding>(), ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set in setupAdapter and cleared in onDestroyView. The quote, destination and bitmap
     * observers and bitmapLoadedObserved dereference it with !!, so they need it set between those
     * two calls.
     */
    private var carSliderAdapter: CarTypePageAdapter? = null

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    private val viewModel: BookingViewModel by getViewModel()

    /**
     * Holds the fades started by the latest pickupTypeAnimation call, so the next call can cancel
     * them before it starts its own.
     */
    private val markerFadeAnimations = mutableListOf<Animator>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupAdapter must run before setupObservers, because several observers
        // use carSliderAdapter with !!.
        setupAdapter()
        setupListeners()
        setupObservers()
    }

    override fun onBackKeyPressed() {
        viewModel.onBackPressed(
            isVisible
        )
    }

    override fun onGlobalLayout() {
        // The binding may already have been released when this is called.
        if (_binding == null) return

        // Each pair is (width, height) of a marker root as currently laid out. A marker hidden by
        // movePoint uses INVISIBLE, which keeps its layout space, so its size is still reported
        // here.
        val pickupMarkerSize = binding.pickupMarkerAddress.root.run { width to height }
        val destinationMarkerSize = binding.destinationMarkerAddress.root.run { width to height }

        // Runs on every layout pass of the root tree, so the view model gets fresh sizes whenever
        // any view in it is laid out again, such as after marker text changes.
        viewModel.onGlobalLayout(
            isVisible,
            pickupMarkerSize,
            destinationMarkerSize,
            binding.bottomSheetBackground.height,
            binding.root.width
        )
    }

    override fun onDestroyView() {
        carSliderAdapter = null
        // Each flag is cleared before cancel() because cancel also delivers onAnimationEnd, and
        // the set's doOnEnd restarts it while its flag is still true. Checking the flag first also
        // keeps a lazy set from being built during teardown.
        if (isWobbleDateStarted) {
            isWobbleDateStarted = false
            wobbleDateAnimation.cancel()
        }
        if (isWobblePaymentStarted) {
            isWobblePaymentStarted = false
            wobblePaymentAnimation.cancel()
        }
        // Undoes the registration in setupListeners, so onGlobalLayout stops getting this view
        // tree's layouts.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Get the correct view for the passed [showViewType].
     */
    private fun getView(showViewType: BookingViewModel.PickupType) = binding.pickupMarkerAddress.run {
        // An exhaustive when over the PickupType enum, used as an expression, so adding an enum
        // value stops this from compiling until it gets a view.
        when (showViewType) {
            BookingViewModel.PickupType.NoEta -> noEta
            BookingViewModel.PickupType.Eta -> eta
            BookingViewModel.PickupType.Flight -> flight
            BookingViewModel.PickupType.NonAsap -> nonAsap
            BookingViewModel.PickupType.EtaLoading -> etaLoading
        }
    }

    /**
     * Padding and edge offsets used to keep the address markers on screen.
     */
    private val MARKER_PADDING = 58.dpToPx
    /**
     * Right-edge gap: in the rules for small offsets, a marker's right side is held this far
     * inside the screen width.
     */
    private val MARKER_EDGE = 8.dpToPx
    /**
     * The x position a marker is pinned to in the rules for large offsets.
     */
    private val LEFT_MARKER_EDGE = 66.dpToPx

    /**
     * addressPoint is added to mPoint to give the marker's translation. If either is null the
     * marker becomes INVISIBLE, which keeps it laid out, and its translation is left unchanged.
     */
    private fun movePoint(mPoint: Point?, markerAddress: View?, addressPoint: Point?) {
        if (markerAddress == null) return
        if (mPoint == null || addressPoint == null) {
            markerAddress.visibility = View.INVISIBLE
            return
        }

        markerAddress.visibility = View.VISIBLE
        // Only X is corrected below; Y is always the plain sum.
        var newX = addressPoint.x + mPoint.x.toFloat()
        val newY = addressPoint.y + mPoint.y.toFloat()

        val newXEnd = newX + markerAddress.width
        val screenWidth = binding.root.width
        // An offset wider than MARKER_PADDING in either direction selects the two left-edge rules
        // below. Any smaller offset selects the two right-edge rules, so each call checks just one
        // edge.
        val isViaCurved = abs(addressPoint.x) > MARKER_PADDING

        // Example with MARKER_PADDING 58, LEFT_MARKER_EDGE 66, MARKER_EDGE 8 and screenWidth 1000.
        // First, addressPoint.x -100 and mPoint.x 60 give newX -40, inside (-58, 66), so newX
        // becomes 66. With mPoint.x 30, newX is -70, at or below -58, so it moves right by 124 to
        // 54. Then, with addressPoint.x 20, a 200-wide marker at 820 ends at 1020, inside (992,
        // 1058), so newX becomes 792. At 870 it ends at 1070, so it moves left by 66 to 804.
        when {
            isViaCurved && (newX < LEFT_MARKER_EDGE && newX > -MARKER_PADDING) -> newX = LEFT_MARKER_EDGE.toFloat()
            isViaCurved && newX  <= -MARKER_PADDING -> newX += LEFT_MARKER_EDGE + MARKER_PADDING
            !isViaCurved && (newXEnd > screenWidth - MARKER_EDGE && newXEnd < screenWidth + MARKER_PADDING) -> newX = (screenWidth - markerAddress.width - MARKER_EDGE).toFloat()
            !isViaCurved && newXEnd >= screenWidth + MARKER_PADDING -> newX -= MARKER_EDGE + MARKER_PADDING
        }

        // Writes happen only on change, so a repeated archPosition with the same points leaves the
        // view's properties untouched.
        if (markerAddress.translationX != newX) markerAddress.translationX = newX
        if (markerAddress.translationY != newY) markerAddress.translationY = newY
    }

    /**
     * Fades the pickup marker indicators so that only the view for [showViewType] is shown.
     */
    private fun pickupTypeAnimation(showViewType: BookingViewModel.PickupType) {
        // Cancel any running fade animations before starting the new ones
        markerFadeAnimations.forEach { it.cancel() }
        markerFadeAnimations.clear()

        // Every PickupType gets a target: alpha 1 for showViewType and 0 for the rest. When the
        // fades finish, only that one indicator is VISIBLE and the others are GONE.
        BookingViewModel.PickupType.values().forEach {
            val showView = (it == showViewType)
            val finalAlpha = if (showView) 1f else 0f
            val view = getView(it)

            // A view already at its target alpha gets its final visibility at once. Otherwise the
            // fade starts from the current alpha, so a fade cut off halfway carries on from where
            // it stopped.
            if (view.alpha != finalAlpha) {
                markerFadeAnimations.add(
                    ValueAnimator.ofFloat(view.alpha, finalAlpha).apply {
                        // Resolves to the private two-argument pickupTypeAlphaUpdate, not the
                        // companion's three-argument one.
                        addUpdateListener { pickupTypeAlphaUpdate(view, it) }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                // The view is made VISIBLE at start even when fading out, since a
                                // GONE view would not show the fade.
                                if (_binding != null) view.visibility = View.VISIBLE
                            }

                            // Animator.cancel() also delivers onAnimationEnd, so a fade cancelled
                            // at the top of the next call still sets its own end visibility. The
                            // _binding check skips this once the view is released.
                            override fun onAnimationEnd(animation: Animator) {
                                if (_binding != null) view.visibility = if (showView) View.VISIBLE else View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        start()
                    }
                )
            } else {
                view.visibility = if (showView) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Update the flow of the curved line that will be drawn on the map, and the location
     * of the pickup and destination markers
     */
    private fun setArchPosition(
        pickup: Point?,
        via1: Point?,
        via2: Point?,
        destination: Point?,
        pickupAddress: Point?,
        destinationAddress: Point?
    ) {
        // Markers are moved before the arch is drawn. Each marker hides itself if its points are
        // null.
        movePoint(pickup, binding.pickupMarkerAddress.root, pickupAddress)
        movePoint(destination, binding.destinationMarkerAddress.root, destinationAddress)

        // The first branch whose points are all non-null picks the setPoints overload: four
        // points, three, or two. If via2 is set without via1, the two-point case is used. If
        // pickup or destination is null, the arch is not updated.
        when {
            pickup != null && via1 != null && via2 != null && destination != null -> {
                binding.arch.setPoints(pickup, via1, via2, destination)
            }
            pickup != null && via1 != null && destination != null -> {
                binding.arch.setPoints(pickup, via1, destination)
            }
            pickup != null && destination != null -> {
                binding.arch.setPoints(pickup, destination)
            }
        }
    }

    companion object {
        private const val MAX_ROTATE = 10f
        private const val MAX_X = 10f
        /**
         * Twelve values alternating -1 and 1, starting with -1 because 0 is even.
         * setUpAnimationTemp scales them into wobble keyframes.
         */
        private val wobbleRange = (0..11).map {
            if (it % 2 == 0) -1 else 1
        }
        /**
         * Both in milliseconds. The start delay applies again each time doOnEnd restarts a set, so
         * every wobble is followed by a pause.
         */
        private const val WOBBLE_START_DELAY_SHORT = 2000L
        private const val WOBBLE_DURATION = 2000L
        const val FRAGMENT_TAG = "BookingFragment"

        @JvmStatic
        fun animationValueUpdate(block: (Float) -> Unit, animation: ValueAnimator) {
            block.invoke(animation.animatedValue as Float)
        }

        // Entry points of BookingClickListener, BookingAnimatorListener, LoadingAnimatorListener
        // and BaseFragmentObserver; each does what this fragment's own listener does.
        @JvmStatic fun pickupClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onPickupClicked()
        @JvmStatic fun destinationClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onDestinationClicked()
        @JvmStatic fun paymentClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onPaymentClicked()
        @JvmStatic fun timeClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onTimeClicked()
        @JvmStatic fun noteClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onNoteClicked()
        @JvmStatic fun centerOnIconsClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onCenterOnIconsClicked()
        @JvmStatic fun placeBookingClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onPlaceBookingClicked()
        @JvmStatic fun paymentRequiredClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onPaymentRequiredClicked()
        @JvmStatic fun loyaltyClicked(fragment: BookingFragment, view: View) = fragment.viewModel.onLoyaltyClicked()

        @JvmStatic
        fun bitmapLoadedObserved(fragment: BookingFragment, unit: Unit) = fragment.carSliderAdapter!!.bitmapLoaded()

        @JvmStatic fun pickupMarkerFadeUpdate(fragment: BookingFragment, animation: ValueAnimator) = fragment.pickupMarkerFadeUpdate(animation)
        @JvmStatic fun dropOffMarkerFadeUpdate(fragment: BookingFragment, animation: ValueAnimator) = fragment.dropOffMarkerFadeUpdate(animation)
        @JvmStatic fun showCardRequiredUpdate(fragment: BookingFragment, animation: ValueAnimator) = fragment.showCardRequiredUpdate(animation)

        @JvmStatic
        fun pickupTypeAlphaUpdate(fragment: BookingFragment, view: View, animation: ValueAnimator) =
            fragment.pickupTypeAlphaUpdate(view, animation)
    }

    /**
     * Builds 14 keyframes: 0, then each wobbleRange value times maxValue, then 0, so the property
     * starts and ends at rest. With maxValue 10 the frames are 0, -10, 10, -10, …, 10, 0. The
     * animator gets no duration or interpolator here; the AnimatorSet that plays it sets both for
     * its children.
     */
    private fun setUpAnimationTemp(maxValue: Float, block: (Float) -> Unit): ValueAnimator {
        val valueArray = mutableListOf(0f).also {
            it.addAll(wobbleRange.map { value -> value * maxValue })
            it.add(0f)
        }.toFloatArray()

        return ValueAnimator.ofFloat(*valueArray)
            .apply {
                addUpdateListener { animationValueUpdate(block, it) }
            }
    }

    /**
     * Built on the first true from the wobbleDateIcon observer. The pivot is moved to the icon's
     * bottom centre on its next pre-draw, so the rotation of up to MAX_ROTATE degrees swings it
     * around its base while it shifts sideways by up to MAX_X pixels. Both children share the
     * set's timing.
     */
    private val wobbleDateAnimation by lazy {
        binding.datetimeIcon.also { icon ->
            icon.doOnPreDraw {
                icon.pivotX = icon.width / 2f
                icon.pivotY = icon.height.toFloat()
            }
        }

        val dateTimeTranslateAnimation: ValueAnimator = setUpAnimationTemp(MAX_X) {
            binding.datetimeIcon.translationX = it
        }
        val dateTimeRotateAnimation: ValueAnimator = setUpAnimationTemp(MAX_ROTATE) {
            binding.datetimeIcon.rotation = it
        }

        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            startDelay = WOBBLE_START_DELAY_SHORT
            duration = WOBBLE_DURATION
            // Restarting from doOnEnd makes the set loop until the flag is cleared. Since cancel()
            // also ends the set, the flag must be false before cancel is called, or the loop
            // starts again.
            doOnEnd {
                if (isWobbleDateStarted) it.start()
            }
            playTogether(
                dateTimeTranslateAnimation,
                dateTimeRotateAnimation
            )
        }
    }

    /**
     * Built the same way as wobbleDateAnimation, but for bookingScreenPaymentIcon, and it loops
     * while isWobblePaymentStarted is true.
     */
    private val wobblePaymentAnimation by lazy {
        binding.bookingScreenPaymentIcon.also { icon ->
            icon.doOnPreDraw {
                icon.pivotX = icon.width / 2f
                icon.pivotY = icon.height.toFloat()
            }
        }

        val paymentTranslateAnimation: ValueAnimator = setUpAnimationTemp(MAX_X) {
            binding.bookingScreenPaymentIcon.translationX = it
        }
        val paymentRotateAnimation: ValueAnimator = setUpAnimationTemp(MAX_ROTATE) {
            binding.bookingScreenPaymentIcon.rotation = it
        }

        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            startDelay = WOBBLE_START_DELAY_SHORT
            duration = WOBBLE_DURATION
            doOnEnd {
                if (isWobblePaymentStarted) it.start()
            }
            playTogether(
                paymentTranslateAnimation,
                paymentRotateAnimation
            )
        }
    }

    /**
     * Whether each wobble set should be looping. Set true before start and false before cancel;
     * doOnEnd reads it to decide whether to restart, and onDestroyView reads it to decide whether
     * to cancel.
     */
    internal var isWobblePaymentStarted = false
    internal var isWobbleDateStarted = false


    private fun setupAdapter() {
        // The click callback first swaps this fragment's transitions to whole-screen fades, then
        // reports the chosen vehicle. The fades are therefore in place for any fragment change
        // that the view model call leads to.
        carSliderAdapter = CarTypePageAdapter {
            vehicleDetailsTransitionOut()
            viewModel.onVehicleClicked(it)
        }
        binding.carSlider.adapter = carSliderAdapter

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            binding.carSlider.setPageTransformer(false, CarTypePageAdapter.AlphaTransformer())
        }

        binding.carSliderTabs.setViewPager(binding.carSlider)
    }

    private fun setupListeners() {
        binding.apply {
            pickupMarkerAddress.marker.setOnClickListener { viewModel.onPickupClicked() }
            destinationMarkerAddress.marker.setOnClickListener { viewModel.onDestinationClicked() }
            paymentLayout.setOnClickListener { viewModel.onPaymentClicked() }
            datetimeLayout.setOnClickListener { viewModel.onTimeClicked() }
            noteLayout.setOnClickListener { viewModel.onNoteClicked() }
            myLocationIcon.setOnClickListener { viewModel.onCenterOnIconsClicked() }
            placeBookingLayoutConfirm.setOnClickListener { viewModel.onPlaceBookingClicked() }
            paymentMethodRequiredButton.setOnClickListener { viewModel.onPaymentRequiredClicked() }
            bookingScreenLoyaltyContainer.setOnClickListener { viewModel.onLoyaltyClicked() }

            // Removed again in onDestroyView. onGlobalLayout checks _binding for calls that arrive
            // after the binding is released.
            root.viewTreeObserver.addOnGlobalLayoutListener(this@BookingFragment)

            // Only scroll-state changes are reported, each with the page the pager currently
            // shows.
            carSliderTabs.setOnPageChangeListener(
                OnPageScrollStateChanged { state ->
                    viewModel.onPageScrollStateChanged(
                        state,
                        binding.carSlider.currentItem
                    )
                }
            )
        }
    }

    private fun setupObservers() {
        viewModel.showMyLocation.observe(viewLifecycleOwner) { show ->
            if (show) binding.myLocation.show() else binding.myLocation.hide()
        }
        // Top and bottom padding come from two separate streams. Each observer keeps the other
        // side by reading the current padding, and both set left and right to zero.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { padding ->
            binding.bookingScreenTopFrame.run { setPadding(0, padding, 0, paddingBottom) }
        }

        viewModel.loyaltyUI.observe(viewLifecycleOwner) { visibility ->
            binding.bookingScreenLoyaltyTxt.setText(visibility.text)
            // If icon is null, the text and visibility are still applied but the icon is left as
            // it was.
            binding.bookingScreenLoyaltyIcon.icon.apply {
                this?.setIcon(visibility.icon)
            }
            binding.bookingScreenLoyaltyContainer.setVisibility(if (visibility.isVisible) View.VISIBLE else View.GONE)
        }
        // The colour, state list animator and selected state are applied together on each
        // emission, and the card is marked selected every time.
        viewModel.primaryColourLiveData.observe(viewLifecycleOwner) { value ->
            binding.placeBookingLayoutConfirm.setCardBackgroundColor(value)
            binding.placeBookingLayoutConfirm.stateListAnimator =
                UiUtility.animatedStateList(binding.placeBookingLayoutConfirm)
            binding.placeBookingLayoutConfirm.isSelected = true
        }

        viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner) { value ->
            binding.placeBookingTxt.setTextColor(value)
        }

        viewModel.pickupColourLiveData.observe(viewLifecycleOwner) { value ->
            binding.pickupMarkerAddress.address.setTextColor(value)
            binding.pickupMarkerAddress.arrow.icon?.setColorInt(value)
            // SRC_IN replaces the background drawable's colour with the pickup colour and keeps
            // its shape.
            binding.pickupMarkerAddress.etaBackground.background.colorFilter = PorterDuffColorFilter(value, PorterDuff.Mode.SRC_IN)
        }
        // The contrast colour goes on the parts drawn over the pickup colour: the indicator icons,
        // the eta text and the loading spinner tint.
        viewModel.pickupContrastColourLiveData.observe(viewLifecycleOwner) { value ->
            binding.pickupMarkerAddress.flight.icon?.setColorInt(value)
            binding.pickupMarkerAddress.nonAsap.icon?.setColorInt(value)
            binding.pickupMarkerAddress.noEta.icon?.setColorInt(value)

            binding.pickupMarkerAddress.etaValue.setTextColor(value)
            binding.pickupMarkerAddress.etaUnit.setTextColor(value)

            binding.pickupMarkerAddress.etaLoading.indeterminateTintList = ColorStateList.valueOf(value)
        }

        viewModel.dropOffColourLiveData.observe(viewLifecycleOwner) { value ->
            binding.destinationMarkerAddress.address.setTextColor(value)
            binding.destinationMarkerAddress.arrow.icon?.setColorInt(value)
            // The destination marker's eta is hidden each time its colour arrives.
            binding.destinationMarkerAddress.eta.visibility = View.GONE
        }

        // first enables or disables the button; second becomes its label.
        viewModel.placeBookingUI.observe(viewLifecycleOwner) { visibility ->
            binding.placeBookingLayoutConfirm.isEnabled = visibility.first
            binding.placeBookingTxt.setText(visibility.second)
        }

        viewModel.dateButtonUI.observe(viewLifecycleOwner) { visibility ->
            binding.datetimeLayout.setVisibility(if (visibility.first) View.VISIBLE else View.GONE)
            binding.datetimeIcon.icon?.setIcon(visibility.second)
        }

        viewModel.carSliderCurrentItem.observe(viewLifecycleOwner) { visibility ->
            binding.carSlider.currentItem = visibility
        }

        viewModel.carSliderLoading.observe(viewLifecycleOwner) { loading ->
            binding.carSliderTabs.setLoading(loading)
        }

        viewModel.topFrameBottomPadding.observe(viewLifecycleOwner) { padding ->
            binding.bookingScreenTopFrame.run { setPadding(0, paddingTop, 0, padding) }
        }

        viewModel.pickupMarkerMaxWidth.observe(viewLifecycleOwner) { maxWidth ->
            binding.pickupMarkerAddress.address.maxWidth = maxWidth
        }

        // The slide starts only when the banner is not already VISIBLE, so a repeated true does
        // not restart it. Hiding uses INVISIBLE, which keeps the view laid out, so its height is
        // non-zero when showCardRequiredUpdate next reads it.
        viewModel.showCardRequired.observe(viewLifecycleOwner) { show ->
            if (show && _binding?.paymentMethodRequired?.run { visibility } != View.VISIBLE) {
                showCardRequiredAnimation.cancel()
                showCardRequiredAnimation.start()
            } else if (!show) {
                binding.paymentMethodRequired.visibility = View.INVISIBLE
            }
        }

        // The fade runs only from INVISIBLE, the state this observer's own hide sets; a card that
        // is already VISIBLE is left alone. Hiding is immediate, with no fade out.
        viewModel.showPickupMarker.observe(viewLifecycleOwner) { show ->
            if (show && binding.pickupMarkerAddress.cardBackground.visibility == View.INVISIBLE) {
                pickupMarkerFadeAnimation.cancel()
                pickupMarkerFadeAnimation.start()
            } else if (!show) {
                binding.pickupMarkerAddress.cardBackground.visibility = View.INVISIBLE
            }
        }

        // Same rules as the pickup marker, applied to the destination card.
        viewModel.showDropOffMarker.observe(viewLifecycleOwner) { show ->
            if (show && binding.destinationMarkerAddress.cardBackground.visibility == View.INVISIBLE) {
                dropOffMarkerFadeAnimation.cancel()
                dropOffMarkerFadeAnimation.start()
            } else if (!show) {
                binding.destinationMarkerAddress.cardBackground.visibility = View.INVISIBLE
            }
        }

        viewModel.pickupMarkerText.observe(viewLifecycleOwner) { text ->
            binding.pickupMarkerAddress.address.text = text
        }

        viewModel.destinationMarkerText.observe(viewLifecycleOwner) { text ->
            binding.destinationMarkerAddress.address.text = text
        }

        // Each emission carries all route points and both address offsets. setArchPosition moves
        // both markers and picks how many points the arch uses.
        viewModel.archPosition.observe(viewLifecycleOwner) {
            setArchPosition(
                it.pickupLocation,
                it.via1Location,
                it.via2Location,
                it.destinationLocation,
                it.pickupAddressPoint,
                it.destinationAddressPoint
            )
        }

        // Start and cancel run only when the state changes, so repeated values neither restart the
        // loop nor build the lazy set before it is first needed.
        viewModel.wobblePaymentIcon.observe(viewLifecycleOwner) { shouldAnimate ->
            when {
                shouldAnimate && !isWobblePaymentStarted -> {
                    isWobblePaymentStarted = true
                    wobblePaymentAnimation.start()
                }
                !shouldAnimate && isWobblePaymentStarted -> {
                    isWobblePaymentStarted = false
                    wobblePaymentAnimation.cancel()
                }
            }
        }

        // Same rules as the payment wobble, applied to the date icon.
        viewModel.wobbleDateIcon.observe(viewLifecycleOwner) { shouldAnimate ->
            when {
                shouldAnimate && !isWobbleDateStarted -> {
                    isWobbleDateStarted = true
                    wobbleDateAnimation.start()
                }
                !shouldAnimate && isWobbleDateStarted -> {
                    isWobbleDateStarted = false
                    wobbleDateAnimation.cancel()
                }
            }
        }

        viewModel.paymentUI.observe(viewLifecycleOwner) {
            binding.apply {
                bookingScreenPaymentIcon.icon?.setIcon(it.icon)
                // Google Pay shows its own icon and hides the generic holder; the two always have
                // opposite visibility.
                bookingScreenGooglePayIcon.visibility = if (it.isGooglePay) View.VISIBLE else View.GONE
                bookingScreenPaymentIconHolder.visibility =  if (it.isGooglePay) View.GONE else View.VISIBLE
                paymentText.text = it.text
            }
        }

        viewModel.etaUI.observe(viewLifecycleOwner) {
            binding.pickupMarkerAddress.etaValue.text = it.first
            binding.pickupMarkerAddress.etaUnit.text = it.second
        }

        // Each new pickup type cancels the running indicator fades and starts new ones from the
        // current alphas.
        viewModel.markerPickupType.observe(viewLifecycleOwner) {
            pickupTypeAnimation(it)
        }

        // Update the state of a car in the slider
        viewModel.quoteState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BookingViewModel.QuoteFailed -> carSliderAdapter!!.setQuoteFailed(state.page, state.text, state.subText, state.showEta)
                is BookingViewModel.QuoteAmount -> carSliderAdapter!!.setQuoteAmount(state.page, state.isFixedPrice, state.currency, state.displayPrice, state.useReward)
                is BookingViewModel.QuoteLoading -> carSliderAdapter!!.setQuoteLoading(state.page, state.hasLoyalty)
            }
        }

        // Update the state of the destination for each vehicle if changed
        viewModel.destinationState.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) carSliderAdapter!!.setDestinationLoading(state.page)
            else carSliderAdapter!!.setDestinationEta(state.page, state.text)
        }

        viewModel.bitmapLoaded.observe(viewLifecycleOwner) {
            carSliderAdapter!!.bitmapLoaded()
        }
    }

    /**
     * Enter and reenter share one set, and exit and return share another. The footer and top frame
     * slide from or to the bottom while the arch and both markers fade, all over 350 ms. The set
     * decelerates coming in and accelerates going out.
     */
    override fun setupAnimations() {
        val enterSet = TransitionSet().apply {
            this.addTransition(
                Slide(Gravity.BOTTOM).apply {
                    this.addTarget(R.id.bookingScreenFooter)
                    this.addTarget(R.id.bookingScreenTopFrame)
                    this.duration = 350L
                    this.interpolator = DecelerateInterpolator()
                }
            )

            this.addTransition(
                Fade().also {
                    it.addTarget(R.id.arch)
                    it.addTarget(R.id.pickupMarkerAddress)
                    it.addTarget(R.id.destinationMarkerAddress)
                    it.duration = 350L
                    it.interpolator = DecelerateInterpolator()
                }
            )
        }

        enterTransition = enterSet
        reenterTransition = enterSet

        val exitSet = TransitionSet().apply {
            this.addTransition(
                Slide(Gravity.BOTTOM).apply {
                    this.addTarget(R.id.bookingScreenFooter)
                    this.addTarget(R.id.bookingScreenTopFrame)
                    this.duration = 350L
                    this.interpolator = AccelerateInterpolator()
                }
            )

            this.addTransition(
                Fade().also {
                    it.addTarget(R.id.arch)
                    it.addTarget(R.id.pickupMarkerAddress)
                    it.addTarget(R.id.destinationMarkerAddress)
                    it.duration = 350L
                    it.interpolator = AccelerateInterpolator()
                }
            )
        }

        exitTransition = exitSet
        returnTransition = exitSet
    }

    /**
     * Replaces all four transitions with a 350 ms fade of the whole screen, so this fragment fades
     * instead of sliding. These fades stay in effect until setupAnimations assigns the slide sets
     * again.
     */
    private fun vehicleDetailsTransitionOut() {
        val fade = Fade()
        fade.addTarget(R.id.bookingScreen)
        fade.duration = 350L
        fade.interpolator = DecelerateInterpolator()

        this.enterTransition = fade
        this.reenterTransition = fade

        val fade2 = Fade()
        fade2.addTarget(R.id.bookingScreen)
        fade2.duration = 350L
        fade2.interpolator = AccelerateInterpolator()

        this.exitTransition = fade2
        this.returnTransition = fade2
    }

    /**
     * Created with the fragment, not with the view, so it can run after the view is gone; each of
     * its listeners checks _binding. It fades the pickup card's alpha from 0 to 1 over 250 ms and
     * makes the card VISIBLE as it starts. End and cancel do nothing, so a cancelled fade leaves
     * the alpha where it stopped.
     */
    private val pickupMarkerFadeAnimation: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 250L
        addUpdateListener { pickupMarkerFadeUpdate(it) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(a: Animator) {
                if (_binding != null) binding.pickupMarkerAddress.cardBackground.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(a: Animator) {}

            override fun onAnimationCancel(a: Animator) {}

            override fun onAnimationRepeat(a: Animator) {}
        })
    }
    /**
     * Same as pickupMarkerFadeAnimation, but for the destination card.
     */
    private val dropOffMarkerFadeAnimation: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 250L
        addUpdateListener { dropOffMarkerFadeUpdate(it) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(a: Animator) {
                if (_binding != null) binding.destinationMarkerAddress.cardBackground.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(a: Animator) {}

            override fun onAnimationCancel(a: Animator) {}

            override fun onAnimationRepeat(a: Animator) {}
        })
    }

    /**
     * Runs from 1 to 0 over 250 ms. showCardRequiredUpdate turns the value into translationY, so
     * the banner slides up into place from one height below it.
     */
    private val showCardRequiredAnimation = ValueAnimator.ofFloat(1f, 0f)
        .apply {
            interpolator = DecelerateInterpolator()
            duration = 250L
            addUpdateListener { showCardRequiredUpdate(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(a: Animator) {
                    _binding?.paymentMethodRequired?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(a: Animator) {}

                override fun onAnimationCancel(a: Animator) {}

                override fun onAnimationRepeat(a: Animator) {}
            })
        }

    /**
     * The alpha follows the animator's value from 0 to 1. Nothing is set after the binding is
     * released.
     */
    private fun dropOffMarkerFadeUpdate(animation: ValueAnimator) {
        if (_binding != null) binding.destinationMarkerAddress.cardBackground.alpha = animation.animatedValue as Float
    }

    private fun pickupMarkerFadeUpdate(animation: ValueAnimator) {
        if (_binding != null) binding.pickupMarkerAddress.cardBackground.alpha = animation.animatedValue as Float
    }

    private fun showCardRequiredUpdate(animation: ValueAnimator) {
        // Returns without effect once the binding is released.
        val view = _binding?.paymentMethodRequired ?: return
        val distance = view.height.toFloat()
        val animatedFraction = animation.animatedValue as Float

        // Example: a 120-pixel banner at value 0.5 sits 60 pixels below its place; at 0 it rests
        // in place.
        view.translationY = distance * animatedFraction
    }

    /**
     * Called on each frame of the fades in pickupTypeAnimation, one view per animator.
     */
    private fun pickupTypeAlphaUpdate(view: View, animation: ValueAnimator) {
        if (_binding != null) view.alpha = animation.animatedValue as Float
    }
}
