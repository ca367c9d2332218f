/*
 * Backs a dialog for phoning the office, the vendor or the driver about a booking. Each button
 * logs its choice for analytics, then dials through presentationController and posts
 * onHideLiveData so the dialog closes. Tapping the background only logs and closes. The booking
 * must arrive through setupAttributes first.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.utils.post
import java.io.Serializable

/**
 * Calls about a booking are made from its tracking screen.
 */
private val callBookingFlowName = AnalyticsController.FLOW.TRACKING

class CallBookingDialogViewModel : BaseViewModel(), AnalyticsScreenReporter {

    val onHideLiveData = MutableLiveData<Unit>()

    /**
     * Only setupAttributes sets this, and the Igo, Multi and Driver handlers read it, so calling
     * them before setup throws an uninitialized-property error.
     */
    private lateinit var booking: BookingContent

    override val flowName: () -> AnalyticsController.FLOW = { callBookingFlowName }
    override val screenName: () -> String = { "Phone" }
    override val className: String = "CallBookingDialogFragment"

    fun setupAttributes(event: Serializable?) {
        // The cast throws on null or on any argument that is not a BookingContent.
        booking = event as BookingContent
    }

    fun onCallOfficeClicked() {
        logAction("Office")
        // This number comes from settings rather than the booking, so this path works even before
        // setupAttributes.
        callTelephoneNumber(SettingsController.getTaxiServiceTelephoneNumber())
    }

    fun onCallIgoClicked() {
        logAction("Igo")
        callTelephoneNumber(booking.vendorPhone)
    }

    fun onCallMultiClicked() {
        logAction("Multi")
        callTelephoneNumber(booking.vendorPhone)
    }

    fun onCallDriverClicked() {
        logAction("Driver")
        callTelephoneNumber(booking.driverTelephoneNumber)
    }

    fun onBackgroundClicked() {
        logAction(AnalyticsController.ACTION.BACKGROUND)
        onHideLiveData.post()
    }

    private fun callTelephoneNumber(telephoneNumber: String?) {
        presentationController.callTelephoneNumber(telephoneNumber)
        onHideLiveData.post()
    }
}
