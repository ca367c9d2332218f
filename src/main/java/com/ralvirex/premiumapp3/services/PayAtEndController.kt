/*
 * Tracks one pay-at-end payment at a time. startPayAtEnd marks it active, stores the booking id
 * and hands the work to PaymentController. Bus events then drive it: a Completed user event for
 * that booking raises EVENT_PAYMENT_COMPLETE. Failed or timed-out payment states, log out and
 * initialise all reset it through clear.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_COMPLETE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.AppEventType.Completed
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.PaymentController.PaymentState.FailedTransaction
import com.ralvirex.premiumapp3.services.PaymentController.PaymentState.TimeoutTransactionStatus
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe

object PayAtEndController {
    private var currentPaymentBookingId: Int? = null
    /**
     * While true, more start calls are ignored until clear runs.
     */
    private var isActive:Boolean = false

    fun isActive():Boolean {return isActive}

    init {
        // Registers on first access of the object, so the handlers only get events after that.
        Bus.registerSubscriber(this)
    }

    /**
     * Dropping the booking id makes later user events be ignored and lets a new payment start.
     */
    fun clear() {
        EventController.stopTurboEventsCycle()
        isActive = false
        currentPaymentBookingId = null
    }

    @Subscribe
    fun handle(ev: EVENT_PAYMENT_STATE) {
        when (ev.state) {
            // Other states leave the session active.
            FailedTransaction, TimeoutTransactionStatus -> clear()
            else -> {}
        }
    }

    fun paymentComplete() {
        EventController.startTurboEventTimer()
    }

    fun startPayAtEnd(browserHeight: Int, browserWidth: Int, bookingId: Int, paymentMethod: GetPaymentMethodsContent, cv2: String?, tip: Double) {
        if(isActive) {
            return
        }

        isActive = true
        currentPaymentBookingId = bookingId
        PaymentController.startPayAtEnd(browserHeight, browserWidth, bookingId, paymentMethod, cv2, tip)
    }

    @Subscribe
    fun handle(ev: EVENT_UI_USER_EVENT_MESSAGE) {
        val event = ev.event

        val bookingId = event.bookingId
        // For example, with booking 42 active, an event for booking 7, or any event after clear,
        // is dropped.
        if (currentPaymentBookingId == null || bookingId != currentPaymentBookingId) {
            return
        }

        // A completed event for the booking being paid means the payment has happened
        if (Completed == event.eventType) {
            EVENT_PAYMENT_COMPLETE()
        }
    }

    @Subscribe
    fun handle(ev: EVENT_LOG_OUT) {
        clear()
    }

    @Subscribe
    fun handle(ev: EVENT_INITIALISE) {
        clear()
    }
}
