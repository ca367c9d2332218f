/*
 * Asks the user to confirm a booking cancellation and warns about a cancellation fee when the
 * booking has been dispatched. setupAttributes receives the booking as a Serializable, reloads the
 * current copy from BookingListController by id and fills in the warning texts. onClick then sends
 * the cancellation through TrackingController on confirm. The cancel button or a tap on the
 * background only closes the dialog.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FragmentCancelBookingDialogBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.TrackingController
import java.io.Serializable
import java.util.Calendar

class CancelBookingDialogFragment : CustomDialogFragment<FragmentCancelBookingDialogBinding>(), View.OnClickListener {
    companion object {
        const val FRAGMENT_TAG = "CancelBookingDialogFragment"
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCancelBookingDialogBinding.inflate(inflater,container,false)
        return binding.root
    }

    /**
     * Set only by setupAttributes; onClick sends nothing while it is null.
     */
    private var _booking: BookingContent? = null

    override fun onClick(v: View?) {
        // Clicks that arrive after the view is gone are ignored.
        val binding = _binding ?: return

        if (v == binding.confirmButton) {
            _booking?.let {
                TrackingController.sendCancelBooking(it.bookingId)
            }
            hideDialog()
        } else if (v == binding.root) {
            hideDialog()
        } else if (v == binding.cancelButton) {
            hideDialog()
        }
    }

    /**
     * Records the reason and returns false when no event is given or the booking id is no longer
     * known, and returns true once the view is filled. Only the bookingId of the passed
     * BookingContent is used, so status and price come from the fresh lookup.
     */
    override fun setupAttributes(event: Serializable?): Boolean {
        if (event == null) {
            CrashlyticsController.recordException(Exception("CancelBookingDialogFragment: event was null"))
            return false
        }

        _booking = BookingListController.getBooking((event as BookingContent).bookingId)

        val booking = _booking
        if (booking == null) {
            CrashlyticsController.recordException(Exception("CancelBookingDialogFragment: Booking was null"))
            return false
        }

        val binding = binding

        // Listeners are attached only after a booking was found, so a dialog that failed setup has
        // no working buttons.
        binding.cancelButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        binding.root.setOnClickListener(this)

        val currentTime = Calendar.getInstance()
        currentTime.add(Calendar.MINUTE, 30)
        if (booking.bookingStatus == BookingStatus.Dispatched) {
            binding.warningText.setText(R.string.cancel_dispatch_title)
            binding.warningText.visibility = View.VISIBLE
            binding.bottomWarningTextView.visibility = View.VISIBLE
            val displayPrice = booking.displayPrice
            // A missing price gives 0.0, which selects the no-fee text.
            val cancellationCharge = displayPrice?.cancellationCharge ?: 0.0

            // Example: with the fee flag set and a charge of 5.0, the amount formatted in the
            // booking's currency fills cancel_fee_warning. With the flag off or a charge of 0.0,
            // the no-fee warning shows instead.
            if (booking.canChargeCancellationFee && cancellationCharge > 0.0) {
                val amount = SettingsController.getCurrencyFormattedString(booking.currency, cancellationCharge)
                val cancelFeeMessage = resources.getString(R.string.cancel_fee_warning, amount)
                binding.bottomWarningTextView.text = cancelFeeMessage
            } else {
                binding.bottomWarningTextView.setText(R.string.cancel_no_fee_warning)
            }
        } else {
            // Any status other than Dispatched hides both warnings.
            binding.warningText.visibility = View.GONE
            binding.bottomWarningTextView.visibility = View.GONE
        }

        return true
    }
}
