/*
 * Shows a prompt asking the user to rate a booking, with the driver's photo and, when there is
 * one, the loyalty reward earned on it. setupAttributes receives the booking, fills the reward
 * line, photo and title, starts the star animation and wires the click handlers. The bitmap event
 * handler, onClick and hideDialog all read the booking that setupAttributes stores. If the driver
 * photo is not available yet, a loading view stays up until an EVENT_DRIVER_BITMAP_LOADED event
 * arrives and the handler fetches the photo again. Confirming opens the full rating screen, and
 * closing or tapping the background just dismisses; both paths go through hideDialog.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FragmentRateBookingDialogBinding
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.getText
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.Serializable

class RateBookingDialogFragment : CustomDialogFragment<FragmentRateBookingDialogBinding>(), View.OnClickListener,
    KoinComponent {
    private val presentationController: PresentationController by inject()

    /**
     * Only setupAttributes sets this. hideDialog and onClick dereference it with !!, so they
     * expect setupAttributes to have run first with a non-null event.
     */
    private var booking: BookingContent? = null

    override val fragmentTag get() = FRAGMENT_TAG

    // Plays the stars one after another, each starting when the previous one ends
    private fun startAnimation() {
        // Posting to the main looper runs the chain later, when the view may already be gone, so
        // the binding is checked before any star is touched.
        Handler(Looper.getMainLooper()).post {
            if (_binding == null) return@post

            binding.star1.addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Each listener checks the binding again, because an animation can end after
                    // the view has been destroyed.
                    if (_binding == null) return

                    binding.star2.playAnimation()
                }
            })

            binding.star2.addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null) return

                    binding.star3.playAnimation()
                }
            })

            binding.star3.addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null) return

                    binding.star4.playAnimation()
                }
            })

            binding.star4.addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null) return

                    binding.star5.playAnimation()
                }
            })

            // All four listeners are attached before the first star plays, so each end event finds
            // the next link. star5 has no listener, which ends the chain.
            binding.star1.playAnimation()
        }
    }

    @Suppress("unused")
    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) {
        // Events can arrive while the dialog is hidden or before a booking is set, and both cases
        // are ignored.
        if (!isShowing()) return

        val activeBooking = booking ?: return

        // The bitmap is fetched again rather than taken from the event. If it is still null, the
        // loading view stays visible and waits for the next event.
        val driverBitmap = ImageController.getDriverBitmap(activeBooking)

        val validBitmap = driverBitmap != null

        binding.driverImageLoading.visibility = if (validBitmap) View.GONE else View.VISIBLE
        binding.driverImage.visibility = if (validBitmap) View.VISIBLE else View.GONE

        binding.driverImage.setImageBitmap(driverBitmap)
    }

    override fun hideDialog() {
        // The booking id is recorded before the base class hides the dialog. Every dismissal path
        // in onClick passes through here.
        PreferencesController.saveBookingRatingPrompted(booking!!.bookingId)
        super.hideDialog()
    }

    override fun onClick(v: View?) {
        if (_binding == null) return

        // Views are matched by identity, so clicks from any other view do nothing.
        when (v) {
            binding.confirmButton -> {
                presentationController.showRateBookingFragment(booking!!.bookingId)
                hideDialog()
            }
            binding.close, binding.root -> hideDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRateBookingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setupAttributes(event: Serializable?): Boolean {
        // With no event, this returns false and leaves the view untouched. Any non-null event must
        // be a BookingContent, or the cast throws.
        if (event != null) {
            booking = event as BookingContent

            booking?.let { activeBooking ->
                if (SettingsController.isLoyaltyEnabled && activeBooking.loyaltyReward > 0.0) {
                    binding.rateBookingDialogRewardsContainer.visibility = View.VISIBLE
                    binding.rateBookingDialogGift.imageTintList = ColorStateList.valueOf(SettingsController.loyaltyImpactColour)
                    // Cash schemes format the reward as a price in the default currency. Points
                    // use the singular string for exactly 1.0, and any other amount, for example
                    // 2.5, is passed through decimalFormat into reward_any_pts.
                    val formattedAmount = if (activeBooking.isLoyaltySchemeCash) {
                        PaymentUtility.getFormattedPrice(SettingsController.defaultCurrency, activeBooking.loyaltyReward)
                    } else if (activeBooking.loyaltyReward == 1.0) {
                        getString(R.string.reward_one_pt)
                    } else {
                        getString(R.string.reward_any_pts, FormatUtility.decimalFormat.format(activeBooking.loyaltyReward))
                    }
                    binding.rateBookingDialogRewardTxt.text = getText(R.string.reward_you_have_accumulated, formattedAmount)
                }
                // A null bitmap shows the loading view and hides the image until the bitmap event
                // handler replaces them.
                val driverBitmap = ImageController.getDriverBitmap(activeBooking, true)

                val validBitmap = driverBitmap != null

                binding.driverImageLoading.visibility = if (validBitmap) View.GONE else View.VISIBLE
                binding.driverImage.visibility = if (validBitmap) View.VISIBLE else View.GONE

                binding.driverImage.setImageBitmap(driverBitmap)

                binding.mainHolder.visibility = View.VISIBLE

                // If vehicleDetails is missing, null is passed as the format argument.
                binding.titleTextView.text = getString(R.string.how_did_do, activeBooking.vehicleDetails?.driverForename)
            }

            startAnimation()

            // The listeners are attached only after the content is filled in.
            binding.confirmButton.setOnClickListener(this)
            binding.close.setOnClickListener(this)
            binding.root.setOnClickListener(this)

            return true

        } else {
            return false
        }
    }

    companion object {
        const val FRAGMENT_TAG = "RateBookingDialogFragment"

        // Entry point of DialogDismissRunnable (index 1): plays the stars.
        @JvmStatic
        fun runStarAnimation(fragment: RateBookingDialogFragment) = fragment.startAnimation()
    }
}
