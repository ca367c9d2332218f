/*
 * Drives the vehicle detail screen shown while a booking is configured. onStart looks up the
 * selected vehicle in SettingsController by BookingController's vehicle specification id. It then
 * posts the image, the vehicle, quote state, price info and pick-up/arrival text to the LiveData
 * fields the view observes. EventBus handlers repost these when the booking changes, when a
 * vehicle bitmap finishes loading, or when a CAP specification lookup succeeds or fails. onStart
 * must run before any handler that reads vehicle.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_UPDATE
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.CapVehicleSpecificationsResult
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.services.data.VehicleSpecification
import com.ralvirex.premiumapp3.utils.bookingDateFormat
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.utils.isToday
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class VehicleDetailViewModel : BaseViewModel(), LifecycleObserver, AnalyticsScreenReporter {

    val onVehicleSetLiveData = MutableLiveData<VehicleSpecification>()
    val initialVehicleSpecificationSetLiveData = MutableLiveData<Pair<VehicleSpecification, CapVehicleSpecificationsResult.CapVehicleSpecifications?>>()
    val pickUpEtaSetLiveData = MutableLiveData<Pair<Boolean, String>>()
    val vehicleInfoUpdatedLiveData = MutableLiveData<String>()
    val onVehicleBitmapLoadedLiveData = MutableLiveData<Bitmap?>()
    val vehicleSpecificationLiveData = MutableLiveData<Pair<CapVehicleSpecificationsResult.CapVehicleSpecifications?, String?>>()
    val quoteAmountHideQuoteLiveData = MutableLiveData<Unit>()
    val quoteAmountQuoteKnownLiveData = MutableLiveData<Pair<String, String>>()
    val quoteAmountQuoteLoadingLiveData = MutableLiveData<BookingController.QuoteState?>()
    val vendorIdLiveData = MutableLiveData<String>()

    /**
     * Assigned only in onStart; the bitmap and CAP handlers read it, so an event arriving before
     * onStart would throw UninitializedPropertyAccessException.
     */
    private lateinit var vehicle: VehicleSpecification

    /**
     * Posts (hasEta, text) for the pick-up line. With no pickup date, displayEta 5 and journey 20
     * give a pick-up time of now+5 min and arrival at now+25 min. With a pickup date, pick-up is
     * that date and arrival is the date plus 20 min.
     */
    private fun setPickUpEta() {
        val displayEta = BookingController.displayETA
        val eta = BookingController.selectedJourneyDuration
        val pickUpDate = BookingController.pickupDate
        val timeZone = BookingController.timeZone
        val pickupValue: String
        val pickupDateValue: String?
        var destinationValue: String? = null
        if (displayEta != null) {
            val now: Calendar
            val arrivalBy: Calendar
            if (pickUpDate == null) {
                now = Calendar.getInstance()
                now.add(Calendar.MINUTE, displayEta.toInt())
            } else {
                // Nothing is added to this copy, so pick-up time is the booked date itself.
                now = pickUpDate.clone() as Calendar
            }
            // A date part is added only when pick-up is not today; null selects the time-only
            // strings below.
            val createdDate = if (now.isToday()) null else now.bookingDateFormat(timeZone)
            pickupValue = now.bookingTimeFormat(timeZone)

            // A null or negative journey duration leaves destinationValue null, which selects the
            // "pick up in" strings instead of "pick up and arrive by".
            if (eta != null && eta > -1) {
                if (pickUpDate == null) {
                    arrivalBy = Calendar.getInstance()
                    arrivalBy.add(Calendar.MINUTE, (displayEta + eta).toInt())
                } else {
                    // Cloned because add mutates the Calendar in place; without the copy
                    // BookingController.pickupDate itself would move forward by the journey time.
                    arrivalBy = pickUpDate.clone() as Calendar
                    arrivalBy.add(Calendar.MINUTE, eta.toInt())
                }

                destinationValue = arrivalBy.bookingTimeFormat(timeZone)
            }
            pickupDateValue = createdDate

        } else {
            // With no displayEta, hasEta stays false and an empty string is posted.
            pickupValue = ""
            pickupDateValue = null
        }

        val hasPickUpEta = displayEta != null
        val etaInfo = PickUpEta(destinationValue, pickupDateValue, pickupValue, hasPickUpEta)

        var hasEta = false
        var pickUpEtaText = ""
        // Four string resources cover the combinations of an arrival time being known and a date
        // being needed.
        if (etaInfo.hasPickUpEta) {
            if (etaInfo.destinationValue != null) {
                if (etaInfo.pickupDateValue != null) {
                    pickUpEtaText = ApplicationInstance.context.getString(R.string.pick_up_and_arrive_by_colon_date, etaInfo.pickupDateValue, etaInfo.pickupValue, etaInfo.destinationValue)
                } else {
                    pickUpEtaText = ApplicationInstance.context.getString(R.string.pick_up_and_arrive_by_colon, etaInfo.pickupValue, etaInfo.destinationValue)
                }
            } else {
                if (etaInfo.pickupDateValue != null) {
                    pickUpEtaText = ApplicationInstance.context.getString(R.string.pick_up_in_colon_date, etaInfo.pickupDateValue, etaInfo.pickupValue)
                } else {
                    pickUpEtaText = ApplicationInstance.context.getString(R.string.pick_up_in_colon, etaInfo.pickupValue)
                }
            }
            hasEta = true
        }

        post(pickUpEtaSetLiveData, Pair(hasEta, pickUpEtaText))
    }

    class PickUpEta(val destinationValue: String?, val pickupDateValue: String?, val pickupValue: String, val hasPickUpEta: Boolean)

    /**
     * The vehicle details are looked at while configuring a booking.
     */
    private fun createFlowName(): () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING_CONFIGURATION }

    override val flowName: () -> AnalyticsController.FLOW = createFlowName()
    override val screenName: () -> String = { "VehicleDetails" }

    /**
     * Builds the shared-element transition name from the selected spec's position; the !! throws
     * NullPointerException if settings hold no spec for the current id.
     */
    val transitionName: String
        get() {
            val spec = SettingsController.getVehicleSpecification(BookingController.vehicleSpecification)!!
            return "car_transition_" + spec.position
        }

    override val className: String = "VehicleDetailsFragment"

    @Subscribe
    fun handle(event: EVENT_BOOKING_UPDATE?) {
        updateBooking()
    }

    /**
     * Resolves vehicle before setUpInitialData, which reads it; updateBooking does not use
     * vehicle.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
        vehicle = SettingsController.getVehicleSpecification(BookingController.vehicleSpecification)!!
        updateBooking()
        setUpInitialData()
    }

    private fun setUpInitialData() {
        // The bitmap may be null at this point; an EVENT_VEHICLE_BITMAP_LOADED carrying this
        // vehicle's id posts it again later.
        val bitmap = ImageController.getVehicleBitmap(vehicle, true)
        post(onVehicleBitmapLoadedLiveData, bitmap)
        post(onVehicleSetLiveData, vehicle)

        // Only travel accounts use CAP data. The fetch is requested only when a CAP id is found,
        // but the initial pair is posted either way, with a null id if none was found.
        if (BookingController.isTravelAccount()) {
            val capVehicleId = VehicleController.getCapSpecificationFromId(BookingController.paymentMethodId, BookingController.vehicleSpecification)
            if (capVehicleId != null) {
                VehicleController.getCapVehicleSpecifications(BookingController.paymentMethodId)
            }
            post(initialVehicleSpecificationSetLiveData, Pair(vehicle, capVehicleId))
        }
    }

    /**
     * Also runs on every EVENT_BOOKING_UPDATE. The quote goes to exactly one of three LiveData
     * fields: hidden when the payment method disallows quotes, known when the state is GOOD,
     * otherwise loading.
     */
    private fun updateBooking() {
        val quoteCurrency = BookingController.quoteCurrency
        val quoteState = BookingController.quoteState
        val fixedPriceBooking = BookingController.isFixedPrice

        // Clears the vendor id on every update.
        post(vendorIdLiveData, "")
        post(vehicleInfoUpdatedLiveData, if(fixedPriceBooking) SettingsController.fixedPriceInfo else SettingsController.estimatedPriceInfo)
        if (!SettingsController.showBookingQuote(BookingController.getPaymentMethod().paymentMethod)) {
            post(quoteAmountHideQuoteLiveData)
        } else if (quoteState == BookingController.QuoteState.GOOD) {
            val displayPrice = BookingController.displayPrice
            // The !! relies on displayPrice being set whenever the quote state is GOOD.
            post(quoteAmountQuoteKnownLiveData, SettingsController.getQuotes(fixedPriceBooking, quoteCurrency, displayPrice!!))
        } else {
            // Only CALCULATING is passed through; any other non-GOOD state posts null.
            post(quoteAmountQuoteLoadingLiveData, if (quoteState == BookingController.QuoteState.CALCULATING) quoteState else null)
        }
        setPickUpEta()
    }

    @Subscribe
    fun handle(event: EVENT_VEHICLE_BITMAP_LOADED) {
        // Bitmap events for other vehicles are ignored.
        if (vehicle.id != event.id) {
            return
        }
        val bitmap = ImageController.getVehicleBitmap(vehicle)
        post(onVehicleBitmapLoadedLiveData, bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS) {
        // Picks the spec whose id matches the selected one. If none matches, null is posted
        // alongside the vehicle name, the same shape as the error case.
        val vehicleSpecifications = event.vehicleSpecifications.firstOrNull { it.specificationId == BookingController.vehicleSpecification }
        post(vehicleSpecificationLiveData, Pair(vehicleSpecifications, vehicle.name))
    }

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR) {
        // On failure the view still receives the vehicle name with no specification.
        post(vehicleSpecificationLiveData, Pair(null, vehicle.name))
    }

    fun onBackClicked(visible: Boolean) {
        // Back presses are ignored while the screen is not visible; otherwise the action is logged
        // before the back stack is popped.
        if(!visible) return
        logAction(AnalyticsController.ACTION.BACK)
        presentationController.popBackStack()
    }
}
