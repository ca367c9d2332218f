/*
 * Backs a screen where the user picks a pickup date and time for a booking, or chooses ASAP. Picks
 * from the date and time dialogs go through the listener lambdas into setDate or setTime. Each
 * edits a copy of the held Calendar and hands it to setDateTime, the one place that stores it and
 * posts formatted date and time strings. onConfirmClicked checks the held value against the
 * pre-booking limit and the ASAP rules, then either shows a red error or writes the value to
 * BookingController and leaves the screen. Between onResume and onPause a minute timer refreshes
 * the shown time while the held value counts as ASAP.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.materialdatetimepicker.date.DatePickerDialog
import com.ralvirex.materialdatetimepicker.time.TimePickerDialog
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_BOOKING
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.dateFormat
import com.ralvirex.premiumapp3.utils.isAsap
import com.ralvirex.premiumapp3.utils.timeFormat
import com.ralvirex.premiumapp3.utils.post

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class SelectPickupDateViewModel : BaseViewModel(), AnalyticsScreenReporter {
    // region AnalyticsScreenReporter
    override val screenName = { "ScheduleTime" }
    override val flowName = { AnalyticsController.FLOW.BOOKING_CONFIGURATION }
    override val className: String = "SelectPickupDateFragment"
    // endregion

    private var pickupDate: Calendar? = null
    /**
     * Scheduled in onResume and cancelled in onPause; a new task replaces it on every resume.
     */
    private var oneMinuteTimer: TimerTask? = null

    /**
     * Whether to offer ASAP, read once from SettingsController in onCreate.
     */
    val allowAsapLiveData = MutableLiveData<Boolean>()
    /**
     * Posted true by any date or time pick; this class never posts false.
     */
    val confirmEnabledLiveData = MutableLiveData<Boolean>()
    val dateLiveData = MutableLiveData<String>()
    val timeLiveData = MutableLiveData<String>()
    /**
     * Transparent after a pick and red after a rejected confirm, so the error outline clears once
     * the user changes the value.
     */
    val strokeColorLiveData = MutableLiveData<Int>()
    /**
     * Posted with no value to trigger the error animation when confirm is rejected.
     */
    val animateErrorLiveData = MutableLiveData<Unit>()

    private fun setDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        post(confirmEnabledLiveData, true)
        post(strokeColorLiveData, ContextCompat.getColor(ApplicationInstance.context, R.color.transparent))

        // Edits a copy of the held Calendar when one exists, so the time already chosen is kept;
        // monthOfYear is zero-based, as Calendar.MONTH expects.
        val pickupDate = (pickupDate?.clone() as Calendar?) ?: Calendar.getInstance(BookingController.timeZone)
        pickupDate.set(Calendar.YEAR, year)
        pickupDate.set(Calendar.MONTH, monthOfYear)
        pickupDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        setDateTime(pickupDate)
    }

    /**
     * The only writer of pickupDate. A null date is stored as null but displayed as the current
     * time in BookingController.timeZone.
     */
    private fun setDateTime(date: Calendar?) {
        pickupDate = date
        val calendar = date ?: Calendar.getInstance(BookingController.timeZone)
        post(dateLiveData, calendar.dateFormat(BookingController.timeZone))
        post(timeLiveData, calendar.timeFormat(BookingController.timeZone))
    }

    /**
     * Like setDate, it edits a copy of the held Calendar so the chosen day is kept; seconds stay
     * as they were in the copy, or as of now for a new Calendar.
     */
    private fun setTime(hourOfDay: Int, minute: Int) {
        post(confirmEnabledLiveData, true)
        post(strokeColorLiveData, ContextCompat.getColor(ApplicationInstance.context, R.color.transparent))
        val pickupDate = (pickupDate?.clone() as Calendar?) ?: Calendar.getInstance(BookingController.timeZone)
        pickupDate.set(Calendar.HOUR_OF_DAY, hourOfDay)
        pickupDate.set(Calendar.MINUTE, minute)
        setDateTime(pickupDate)
    }

    /**
     * The dialog's fourth value, seconds, is ignored.
     */
    private val timeListener = { _: TimePickerDialog?, hourOfDay: Int, minute: Int, _ : Int ->
        setTime(hourOfDay, minute)
    }

    private val dateListener = { _: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
        setDate(year, monthOfYear, dayOfMonth)
    }

    /**
     * A null pickupDate in BookingController stands for ASAP; it returns straight to
     * BookingFragment without validation.
     */
    fun onAsapClicked() {
        logAction("Asap")
        BookingController.pickupDate = null
        presentationController.popBackStack(className = "BookingFragment")
    }

    /**
     * Does nothing unless visible is true. It pops back to an existing BookingFragment; otherwise
     * it clears the booking before going home.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible)
            return
        logAction(AnalyticsController.ACTION.BACK)
        post(hideKeyboardLiveData)
        if (presentationController.hasFragmentByTag(className = "BookingFragment"))
            presentationController.popBackStack(className = "BookingFragment")
        else {
            EVENT_CLEAR_BOOKING()
            presentationController.popToHomeFragment()
        }
    }

     fun onConfirmClicked() {
        logAction(action = "Set")

        val maximumPreBookingDays = SettingsController.maximumPreBookingDays
        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.DAY_OF_MONTH, maximumPreBookingDays)

        // Calendar.before returns false for a non-Calendar argument, so a null pickupDate never
        // exceeds the limit. The limit counts from now: with 7 days, on the 10th at 09:00,
        // anything after the 17th at 09:00 is rejected.
        val maxExceeded = SettingsController.hasMaximumPreBookingDate() && maxDate.before(pickupDate)
        val isAsap = pickupDate.isAsap

        // Order matters: the limit is checked before ASAP, and the singular wording is used only
        // when the limit is exactly 1 day.
        val message = when {
            (maxExceeded && maximumPreBookingDays == 1) -> getString(R.string.date_time_failed_max_singular_msg)
            maxExceeded -> getString(R.string.date_time_failed_max_msg, maximumPreBookingDays)
            (isAsap && SettingsController.allowAsap()) -> getString(R.string.date_time_failed_msg)
            isAsap -> getString(R.string.date_time_prebook_msg)
            else -> null
        }
        // On any rejection nothing is saved to BookingController; the toast is shown with duration
        // 5000 and the outline turns red.
        if (message != null) {
            EVENT_UI_SHOW_TOAST(getString(R.string.date_time_failed),
                    message,
                    R.color.red,
                    5000)
            post(strokeColorLiveData, ContextCompat.getColor(ApplicationInstance.context, R.color.red))
            post(animateErrorLiveData)
            return
        }

        BookingController.pickupDate = pickupDate

        if (presentationController.hasFragmentByTag(className = "BookingFragment"))
            presentationController.popBackStack(className = "BookingFragment")
        else
            presentationController.showBookingFragment()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        post(allowAsapLiveData, SettingsController.allowAsap())
        // Seeds the display from the booking; a null booking date shows the current time.
        setDateTime(BookingController.pickupDate)
        EVENT_SET_ACTION_BAR_TITLE()
        EVENT_SHOW_MAP(false)
    }

    fun onDateClicked() {
        logAction(action = "Date")

        val pickupDate = pickupDate ?: Calendar.getInstance(BookingController.timeZone)
        val year = pickupDate.get(Calendar.YEAR)
        val month = pickupDate.get(Calendar.MONTH)
        val day = pickupDate.get(Calendar.DAY_OF_MONTH)

        // The dialog allows dates from now up to the pre-booking limit, or up to one year ahead
        // when no limit is set.
        val maxDate = Calendar.getInstance(BookingController.timeZone)
        if (SettingsController.hasMaximumPreBookingDate())
            maxDate.add(Calendar.DAY_OF_MONTH, SettingsController.maximumPreBookingDays)
        else
            maxDate.add(Calendar.YEAR, 1)

        presentationController.showDatePickerDialog(
                PickupDateSetListener(dateListener),
                year, month, day,
                Calendar.getInstance(BookingController.timeZone),
                maxDate
        )
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Stops the minute refresh while the screen is paused.
        oneMinuteTimer?.cancel()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // Delay to one second past the next whole minute. At 12:00:45.300 the remainder is 45300,
        // giving 14700 + 1000 = 15700 ms, so runs start at 12:01:01 and repeat every 60000 ms.
        val delay = 60000L - System.currentTimeMillis() % 60000L + 1000

        val newTimer = object : TimerTask() {
            override fun run() {
                // A value counting as ASAP is reset to null, so the shown time follows the clock.
                if (pickupDate.isAsap) {
                    setDateTime(null)
                }
            }
        }
        Timer().schedule(newTimer, delay, 60000)
        oneMinuteTimer = newTimer
    }

    fun onTimeClicked() {
        logAction(action = "Time")
        val pickupDate = pickupDate ?: Calendar.getInstance(BookingController.timeZone)
        val hour = pickupDate.get(Calendar.HOUR_OF_DAY)
        val minute = pickupDate.get(Calendar.MINUTE)

        presentationController.showTimePickerDialog(
                PickupDateSetListener(timeListener),
                hour,
                minute
        )
    }

    companion object {
        @JvmStatic
        fun dispatchDateSelected(
                listener: (dialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit,
                dialog: DatePickerDialog,
                year: Int,
                monthOfYear: Int,
                dayOfMonth: Int
        ) = listener(dialog, year, monthOfYear, dayOfMonth)

        @JvmStatic
        fun dispatchTimeSelected(
                listener: (dialog: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) -> Unit,
                dialog: TimePickerDialog,
                hourOfDay: Int,
                minute: Int,
                second: Int
        ) = listener(dialog, hourOfDay, minute, second)
    }
}
