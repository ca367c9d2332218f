package com.ralvirex.premiumapp3.utils

import android.text.format.DateFormat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * How far a date lies from today, for choosing how to write it.
 */
enum class DateStatus {
    YESTERDAY,
    TODAY,
    TOMORROW,
    WITHIN_7_DAYS,
    SAME_MONTH,
    SAME_YEAR,
    DISTANT
}

/**
 * Moves this calendar to the start of its day and returns it.
 */
fun Calendar.setToMidnight(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

private fun Calendar.format(pattern: String, timeZone: TimeZone): String =
    SimpleDateFormat(pattern, Locale.getDefault()).apply { this.timeZone = timeZone }.format(time)

private fun Calendar.inZone(timeZone: TimeZone): Calendar =
    Calendar.getInstance(timeZone).also { it.timeInMillis = timeInMillis }

/**
 * The day of a booking as people say it: "Today", "Tomorrow", "Yesterday", the weekday within a
 * week, else e.g. "Fri 14th Mar" (with the year when it is not this year). Without [relative] the
 * first three are written as dates too.
 */
fun Calendar.bookingDateFormat(timeZone: TimeZone = TimeZone.getDefault(), relative: Boolean = true): String {
    val date = inZone(timeZone)
    val context = ApplicationInstance.context
    val day = date.get(Calendar.DAY_OF_MONTH)
    val dayAndMonth = date.format("EEE", timeZone) + " " + day + DateUtility.getDayOfMonthSuffix(day) + date.format(" MMM", timeZone)
    return when (DateUtility.getDateStatus(date)) {
        DateStatus.TODAY -> if (relative) context.getString(R.string.date_today) else dayAndMonth
        DateStatus.TOMORROW -> if (relative) context.getString(R.string.date_tomorrow) else dayAndMonth
        DateStatus.YESTERDAY -> if (relative) context.getString(R.string.date_yesterday) else dayAndMonth
        DateStatus.WITHIN_7_DAYS -> date.format("EEEE", timeZone)
        DateStatus.SAME_MONTH, DateStatus.SAME_YEAR -> dayAndMonth
        DateStatus.DISTANT -> dayAndMonth + date.format(" yyyy", timeZone)
    }
}

@JvmName("bookingDateFormatOf")
fun bookingDateFormat(calendar: Calendar, timeZone: TimeZone, relative: Boolean = true) =
    calendar.bookingDateFormat(timeZone, relative)

/**
 * The clock time, in 24 hours or with am/pm as the device is set.
 */
fun Calendar.bookingTimeFormat(timeZone: TimeZone = TimeZone.getDefault()): String =
    format(if (DateFormat.is24HourFormat(ApplicationInstance.context)) "HH:mm" else "h:mm a", timeZone)

@JvmName("bookingTimeFormatOf")
fun bookingTimeFormat(calendar: Calendar, timeZone: TimeZone) = calendar.bookingTimeFormat(timeZone)

fun Calendar.timeFormat(timeZone: TimeZone = TimeZone.getDefault()) = bookingTimeFormat(timeZone)

/**
 * The full date, e.g. "14 Mar 2025"; two dates on the same day give the same text.
 */
fun Calendar.dateFormat(timeZone: TimeZone = TimeZone.getDefault()): String = format("d MMM yyyy", timeZone)

@JvmName("dateFormatOf")
fun dateFormat(calendar: Calendar, timeZone: TimeZone) = calendar.dateFormat(timeZone)

/**
 * Heading of a day in the booking list.
 */
fun Calendar.listHeaderFormat(): String = bookingDateFormat()

fun Calendar.isToday(): Boolean = DateUtility.getDateStatus(this) == DateStatus.TODAY

@JvmName("isTodayOf")
fun isToday(calendar: Calendar) = calendar.isToday()

/**
 * No time, or a time not later than now, means "as soon as possible".
 */
val Calendar?.isAsap: Boolean
    get() = this == null || !after(Calendar.getInstance())

fun Date?.toCalendar(): Calendar? = this?.let { date -> Calendar.getInstance().apply { time = date } }
