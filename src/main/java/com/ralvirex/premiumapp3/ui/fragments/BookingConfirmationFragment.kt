package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AwaitingDriverScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingIdFragment
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.bookingDateFormat
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import org.greenrobot.eventbus.Subscribe

/**
 * The screen of a booking that is confirmed but has no driver on the way yet (a booking for later,
 * or an ASAP booking past its confirmation time): when it is picked up, the vehicle asked for, and
 * cancel. It uses the awaiting driver layout without the search parts.
 */
class BookingConfirmationFragment : BaseFragment<AwaitingDriverScreenBinding>(), BookingIdFragment {

    override val fragmentTag get() = FRAGMENT_TAG

    override fun getBookingId() = parameters.getInt(TrackingViewModel.BOOKING_ID)

    private val booking: BookingContent? get() = BookingListController.getBooking(getBookingId())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AwaitingDriverScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            awaitingDriverArch.isVisible = false
            awaitingDriverSuccessCarAnimation.isVisible = false
            awaitingDriverProgress.root.isVisible = false
            awaitingDriverDetails.root.isVisible = false
            awaitingDriverCancelTop.root.isVisible = false
            awaitingDriverCancelBottom.root.setOnClickListener { presentationController.showCancelBookingDialog(booking) }
        }
        showBooking()
    }

    private fun showBooking() {
        val booking = booking ?: return
        val pickup = booking.localPickupDate.toCalendar()
        val confirmed = getString(R.string.confirmed_booking)
        binding.awaitingDriverTextSwitcher.setCurrentText(
            if (pickup == null) confirmed else "$confirmed\n${pickup.bookingDateFormat()} ${pickup.bookingTimeFormat()}"
        )
        showVehicle(booking, true)
    }

    private fun showVehicle(booking: BookingContent, download: Boolean) {
        val vehicle = SettingsController.getMatchingVehicleSpecification(booking.vehicleSpecification)
        val bitmap = ImageController.getVehicleBitmap(vehicle, download)
        binding.awaitingDriverVehicleName.text = vehicle.name.orEmpty()
        binding.awaitingDriverVehicleImage.setImageBitmap(bitmap)
        binding.awaitingDriverVehicleImageLoader.isVisible = bitmap == null
    }

    @Subscribe
    fun handle(event: EVENT_VEHICLE_BITMAP_LOADED) {
        val booking = booking ?: return
        if (_binding != null && SettingsController.getMatchingVehicleSpecification(booking.vehicleSpecification).id == event.id) {
            showVehicle(booking, false)
        }
    }

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        if (isVisible) presentationController.popToHomeFragment()
    }

    override fun onBackKeyPressed() {
        if (!isVisible) return
        if (parameters.getBoolean(TrackingViewModel.FROM_BOOKING_LIST)) presentationController.showBookingListFragment()
        else presentationController.popToHomeFragment()
    }

    override fun setupAnimations() {
        enterTransition = ScaleAndFade().apply {
            duration = 350L
            interpolator = DecelerateInterpolator()
        }
        reenterTransition = enterTransition
        exitTransition = ScaleAndFade().apply {
            duration = 350L
            interpolator = AccelerateInterpolator()
        }
        returnTransition = exitTransition
    }

    companion object {
        const val FRAGMENT_TAG = "BookingConfirmationFragment"
    }
}
