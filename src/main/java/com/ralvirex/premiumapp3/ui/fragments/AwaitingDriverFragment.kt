package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.transition.Slide
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AwaitingDriverScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.services.BookingIdFragment
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.doOnEnd
import com.ralvirex.premiumapp3.viewmodels.AwaitingDriverViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.Subscribe

/**
 * Shown while an ASAP booking waits for a driver: the search messages, the vehicle asked for, the
 * offered driver, the arch between the stops and the cancel buttons. AwaitingDriverController
 * (in the awaiting driver scope) drives it through AwaitingDriverViewModel.
 */
class AwaitingDriverFragment : BaseFragment<AwaitingDriverScreenBinding>(), BookingIdFragment,
    ViewTreeObserver.OnGlobalLayoutListener {

    private val viewModel: AwaitingDriverViewModel by getViewModel()

    private var sheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    override val fragmentTag get() = FRAGMENT_TAG

    override fun getBookingId() = viewModel.getBookingId()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AwaitingDriverScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(binding.awaitingDriverBottomSheet).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) = viewModel.onStateChanged(newState)
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        // The top button only shows once the sheet is collapsed (updateCancelTopVisibility).
        binding.awaitingDriverCancelTop.root.isVisible = false
        binding.awaitingDriverCancelTop.root.setOnClickListener(AwaitingDriverClickListener(this, 0))
        binding.awaitingDriverCancelBottom.root.setOnClickListener(AwaitingDriverClickListener(this, 1))
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        setupObservers()
    }

    override fun onDestroyView() {
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        sheetBehavior = null
        super.onDestroyView()
    }

    /**
     * The map keeps its bottom padding above the sheet, and the arch follows the stops as the
     * sheet's size changes.
     */
    override fun onGlobalLayout() {
        if (_binding == null) return
        viewModel.setBottomSheetHeight(binding.awaitingDriverBottomSheet.height)
        viewModel.getScreenPosition()
    }

    private fun setupObservers() {
        viewModel.updateExitAnimation.observe(viewLifecycleOwner) { applyAnimationForSheetState(this, it) }
        viewModel.onShowBookingSuccess.observe(viewLifecycleOwner) { startSuccessAnimationCallback(this, it) }
        viewModel.onShowFoundDriver.observe(viewLifecycleOwner) { showFoundDriverCallback(this, it) }

        viewModel.archPositions.observe(viewLifecycleOwner) {
            binding.awaitingDriverArch.setPoints(*it.toTypedArray())
        }
        viewModel.updateCancelTopVisibility.observe(viewLifecycleOwner) {
            binding.awaitingDriverCancelTop.root.isVisible = it
        }
        viewModel.onShowCancel.observe(viewLifecycleOwner) {
            binding.awaitingDriverCancelBottom.root.isVisible = it
        }
        viewModel.onUpdateMessage.observe(viewLifecycleOwner) {
            binding.awaitingDriverTextSwitcher.setText(it)
        }
        viewModel.onUpdateVehicleName.observe(viewLifecycleOwner) {
            binding.awaitingDriverVehicleName.text = it
        }
        viewModel.onUpdateVehicleBitmap.observe(viewLifecycleOwner) {
            binding.awaitingDriverVehicleImage.setImageBitmap(it)
            binding.awaitingDriverVehicleImageLoader.isVisible = it == null
        }
        viewModel.onUpdateDriverBitmap.observe(viewLifecycleOwner) {
            binding.awaitingDriverDetails.driverImage.setImageBitmap(it)
            binding.awaitingDriverDetails.driverImageLoading.isVisible = it == null
        }
        viewModel.onUpdateBooking.observe(viewLifecycleOwner) { booking ->
            // While searching the vehicle asked for is shown; once a driver is offered, the driver.
            binding.awaitingDriverRequestCard.isVisible = !booking.isDriverOffered
            binding.awaitingDriverProgress.root.isVisible = !booking.isDriverOffered
            with(binding.awaitingDriverDetails) {
                root.isVisible = booking.isDriverOffered
                driverName.text = booking.driverName
                driverBadgeId.text = booking.badgeId
                driverRating.text = booking.rating
                vehicleDetails.text = booking.vehicleDetails
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {
        // Screen positions only change once the camera has come to rest.
        if (!event.isMoving) viewModel.getScreenPosition()
    }

    override fun setupAnimations() {
        applyAnimationForSheetState(this, true)
    }

    companion object {
        const val FRAGMENT_TAG = "AwaitingDriverFragment"

        // Entry points of AwaitingDriverClickListener and AwaitingDriverObserver, also used by this
        // fragment's own observers.
        @JvmStatic fun onCancelTopClick(fragment: AwaitingDriverFragment, view: View) = fragment.viewModel.onCancelClicked()
        @JvmStatic fun onCancelBottomClick(fragment: AwaitingDriverFragment, view: View) = fragment.viewModel.onCancelClicked()

        /**
         * With the sheet collapsed (or dragged) the whole screen scales and fades; expanded, only
         * the sheet slides away.
         */
        @JvmStatic
        fun applyAnimationForSheetState(fragment: AwaitingDriverFragment, collapsed: Boolean) = with(fragment) {
            enterTransition = ScaleAndFade().apply {
                duration = 350L
                interpolator = DecelerateInterpolator()
            }
            reenterTransition = enterTransition
            exitTransition = if (collapsed) {
                ScaleAndFade().apply {
                    duration = 350L
                    interpolator = AccelerateInterpolator()
                }
            } else {
                Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.awaitingDriverBottomSheet)
                    duration = 350L
                    interpolator = AccelerateInterpolator()
                }
            }
            returnTransition = exitTransition
        }

        /**
         * A driver has accepted: the car drives across, then the booking's next screen opens.
         */
        @JvmStatic
        fun startSuccessAnimationCallback(fragment: AwaitingDriverFragment, unit: Unit) = with(fragment) {
            binding.awaitingDriverSuccessCarAnimation.apply {
                isVisible = true
                doOnEnd { if (_binding != null) viewModel.showBooking() }
                playAnimation()
            }
        }

        /**
         * The search is over: the progress bars give way to the full bar and cancel is no longer
         * offered.
         */
        @JvmStatic
        fun showFoundDriverCallback(fragment: AwaitingDriverFragment, unit: Unit) = with(fragment.binding) {
            awaitingDriverProgress.awaitingDriverProgressBar50.isVisible = false
            awaitingDriverProgress.awaitingDriverProgressBar100.isVisible = false
            awaitingDriverProgress.awaitingDriverProgressView100.isVisible = true
            awaitingDriverCancelTop.root.isVisible = false
            awaitingDriverCancelBottom.root.isVisible = false
        }
    }
}
