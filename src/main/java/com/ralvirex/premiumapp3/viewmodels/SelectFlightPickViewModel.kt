/*
 * Drives a screen where the user picks a flight arriving at a pickup airport on a chosen date. On
 * creation it publishes the date and flight stored in FlightsController and requests that date's
 * airlines. Airline and flight lists arrive as EventBus events and are passed to LiveData for the
 * view. Entering or choosing an airline reduces it to a two- or three-character code and requests
 * that airline's flights. A chosen flight is stored in FlightsController and, on confirm, becomes
 * the booking's pickup address, while a main-looper timer rechecks the date every minute between
 * start and stop.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_AIRLINES_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.FlightsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.dateFormat
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.concurrent.TimeUnit

class SelectFlightPickViewModel : BaseViewModel() {
    val airlinesLiveData = MutableLiveData<List<FlightAirline>>()
    val flightLiveData = MutableLiveData<FlightDetails>()
    var flightsDetailsLiveData = MutableLiveData<List<FlightDetails>>()
    var showDateSelectorLiveData = MutableLiveData<SelectDate>()
    val clearDataLiveData = MutableLiveData<Unit>()
    val dateChangedLiveData = MutableLiveData<String>()
    var showDropDownLiveData = MutableLiveData<Boolean>()
    private var mAirlineCode = ""            // represents airline code currently selected in drop down list
    /**
     * Matches any text that contains a digit; used to reject a three-character prefix such as
     * "BA1" as an airline code.
     */
    private val regex = ".*\\d.*".toRegex()
    private val oneMinutePassedHandler = Handler(Looper.getMainLooper())
    private val oneMinutePassedRunnable = Runnable { oneMinute() }

    data class SelectDate(val year: Int, val month: Int, val day: Int, val minDate: Calendar, val maxDate: Calendar, val accentColour: Int)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EVENT_SET_ACTION_BAR_TITLE()
        EVENT_SHOW_MAP(false)
        /**
         * These three holders are replaced on every onCreate, so observers attached to the earlier
         * instances stop receiving posts and must attach after this call.
         */
        showDropDownLiveData = MutableLiveData()
        flightsDetailsLiveData = MutableLiveData()
        showDateSelectorLiveData = MutableLiveData()
        FlightsController.let {
            post(dateChangedLiveData, dateFormat(it.selectedDate, BookingController.timeZone))
            post(flightLiveData, it.selectedFlight)
            it.sendGetAirlinesRequest(it.selectedDate)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // This screen applies only to pickup airports; otherwise it leaves at once as if back were
        // pressed.
        if (!FlightsController.isPickupAirport) {
            onBackClicked(true)
        }
        // Paired with removeCallbacks in onStop, so repeated start/stop cycles leave at most the
        // one pending runnable queued here.
        oneMinutePassedHandler.postDelayed(oneMinutePassedRunnable, TimeUnit.MINUTES.toMillis(1))
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        oneMinutePassedHandler.removeCallbacks(oneMinutePassedRunnable)
    }

    @Subscribe
    fun handle(event: EVENT_FLIGHT_DETAILS_RESPONSE) {
        post(flightsDetailsLiveData, event.flightDetails)
    }

    @Subscribe
    fun handle(event: EVENT_FLIGHT_AIRLINES_RESPONSE) {
        post(airlinesLiveData, event.airlines)
    }

    @Suppress("unused")
    fun onDateClicked(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        FlightsController.let {
            // Mutates the shared Calendar in place; the flight is cleared because it belonged to
            // the previous date, and airlines are fetched again for the new one.
            it.selectedDate.set(Calendar.YEAR, year)
            it.selectedDate.set(Calendar.MONTH, monthOfYear)
            it.selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            it.selectedFlight = null
            post(flightLiveData, it.selectedFlight)
            post(dateChangedLiveData, dateFormat(it.selectedDate, BookingController.timeZone))
            it.sendGetAirlinesRequest(it.selectedDate)
        }
    }

    fun onShowDatePickerClicked() {
        val minDate = Calendar.getInstance()
        // The picker allows dates from 15 minutes ahead up to one year ahead, starting on the
        // stored date.
        minDate.add(Calendar.MINUTE, 15)
        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.YEAR, 1)

        val year: Int
        val month: Int
        val day: Int
        FlightsController.let {
            year = it.selectedDate.get(Calendar.YEAR)
            month = it.selectedDate.get(Calendar.MONTH)
            day = it.selectedDate.get(Calendar.DAY_OF_MONTH)
        }
        val accentColour = SettingsController.accentColour
        post(showDateSelectorLiveData, SelectDate(year, month, day, minDate, maxDate, accentColour))
    }

    fun onAirlineClicked() {
        post(showDropDownLiveData, true)
    }

    fun onFlightClicked(item: Any?) {
        // The list mixes airlines and flights; picking an airline starts a flight search by its
        // preferredCode.
        if (item is FlightAirline) {
            getAirlineDetails(item.preferredCode)

        } else if (item is FlightDetails) {
            post(hideKeyboardLiveData)

            // copy the pickup's enhanced address onto the chosen flight
            val details = item
            // Sets the address on the list item itself, and sets it to null when there is no
            // pickup.
            details.enhancedAddress = BookingController.pickup?.enhancedAddress

            FlightsController.let {
                it.selectedFlight = details
                post(flightLiveData, it.selectedFlight)
            }
        }
    }

    fun getAirlineDetails(searchString: String) {
        // Prefers three letters, else two characters: "EZY12" gives "EZY", "BA123" gives "BA"
        // because "BA1" has a digit, and "B" gives null, which clears the data.
        val airlineCode =
            if (searchString.length >= 3 && !searchString.take(3).matches(regex)) searchString.take(3)
            else if (searchString.length >= 2) searchString.take(2)
            else null

        when {
            airlineCode == null -> {
                mAirlineCode = ""
                post(clearDataLiveData)
            }

            // do something only if another airline was chosen
            airlineCode != mAirlineCode -> {
                // find the loaded airline matching the code
                val chosenAirline = airlinesLiveData.value?.firstOrNull { it.codeIATA == airlineCode || it.codeICAO == airlineCode }
                // Skips the request when the matched airline's other code is the current one, for
                // example "BAW" then "BA" for the same airline; with no match both sides are null
                // and the request is sent.
                if (chosenAirline?.codeICAO != mAirlineCode && chosenAirline?.codeIATA != mAirlineCode) {
                    mAirlineCode = airlineCode
                    FlightsController.sendGetFlightsByAirportAndAirlineRequest(airlineCode)
                }
            }
        }
    }

    fun onBackClicked(visible: Boolean) {
        if (visible) {
            post(hideKeyboardLiveData)
            // Returns to an existing booking screen; otherwise the booking is discarded and
            // navigation goes home.
            if (presentationController.hasFragmentByTag("BookingFragment")) {
                presentationController.popBackStack("BookingFragment")
            } else {
                BookingController.clear()
                presentationController.popToHomeFragment()
            }
        }
    }

    fun onTimePickUpClicked() {
        presentationController.showSelectPickupDateFragment()
    }

    // once the selected date has passed and the day changed, moves the selection to today; reschedules itself every minute
    private fun oneMinute() {
        val now = Calendar.getInstance()
        // The day check compares formatted dates in the booking time zone, so a time earlier today
        // keeps its date and only a past day moves to now.
        if (FlightsController.selectedDate.before(now) && dateFormat(FlightsController.selectedDate, BookingController.timeZone) != dateFormat(now, BookingController.timeZone)) {
            FlightsController.selectedDate = now
            FlightsController.selectedFlight = null
            post(dateChangedLiveData, dateFormat(now, BookingController.timeZone))
            post(flightLiveData, null)
            FlightsController.sendGetAirlinesRequest(FlightsController.selectedDate)
        }
        // Reschedules whether or not the date changed, keeping one check per minute until onStop.
        oneMinutePassedHandler.postDelayed(oneMinutePassedRunnable, TimeUnit.MINUTES.toMillis(1))
    }

    fun onConfirmFlightClicked() {
        post(hideKeyboardLiveData)
        // Without a chosen flight the pickup is left unchanged, but navigation still happens.
        flightLiveData.value?.let { BookingController.pickup = AppAddress(it) }
        if (presentationController.hasFragmentByTag("BookingFragment")) {         // user has come from BookingFragment
            presentationController.popBackStack("BookingFragment")
        } else {
            presentationController.showBookingFragment()
        }
    }
}
