package com.ralvirex.premiumapp3.utils

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtility {

    /**
     * Returns today's date in the specified [TimeZone].
     * If no [TimeZone] is provided, the default system [TimeZone] is used.
     */
    fun today(timeZone: TimeZone? = null): Calendar {
        return timeZone?.let { Calendar.getInstance(it) } ?: Calendar.getInstance()
    }

    /**
     * Returns tomorrow's date in the specified [TimeZone].
     * If no [TimeZone] is provided, the default system [TimeZone] is used.
     */
    fun tomorrow(timeZone: TimeZone? = null): Calendar {
        return today(timeZone).apply { add(Calendar.DAY_OF_MONTH, 1) }
    }

    /**
     * Returns yesterday's date in the specified [TimeZone].
     * If no [TimeZone] is provided, the default system [TimeZone] is used.
     */
    fun yesterday(timeZone: TimeZone? = null): Calendar {
        return today(timeZone).apply { add(Calendar.DAY_OF_MONTH, -1) }
    }

    /**
     * Gets the date status based on the provided date and its time zone.
     */
    internal fun getDateStatus(date: Calendar?): DateStatus {
        // Clones so setToMidnight does not alter the caller's Calendar; a null date throws at this
        // cast.
        val dateClone = date?.clone() as Calendar
        val maxDay = dateClone.getActualMaximum(Calendar.DAY_OF_MONTH)
        val maxDayOfYear = dateClone.getActualMaximum(Calendar.DAY_OF_YEAR)

        val todayDate = today(dateClone.timeZone)
        // Both sides are set to midnight in the same zone, so only whole days count.
        val daysBetween = dateClone.setToMidnight().timeInMillis - todayDate.setToMidnight().timeInMillis
        val differenceDays = Math.round(daysBetween.toDouble() / TimeUnit.DAYS.toMillis(1))

        return when {
            differenceDays == -1L -> DateStatus.YESTERDAY
            differenceDays == 0L -> DateStatus.TODAY
            differenceDays == 1L -> DateStatus.TOMORROW
            // Checks run in order, so 1 is already taken by TOMORROW and this covers 2 to 6.
            differenceDays in 1L..6L -> DateStatus.WITHIN_7_DAYS
            // Limits are the month and year lengths of the given date, so 7 up to 28–31 days count
            // as SAME_MONTH.
            differenceDays in 1..maxDay -> DateStatus.SAME_MONTH
            differenceDays in 1..maxDayOfYear -> DateStatus.SAME_YEAR
            else -> DateStatus.DISTANT
        }
    }

    /**
     * Returns the days difference between two dates in [Calendar].
     */
    fun getDaysBetween(date1: Calendar, date2: Calendar): Long {
        // abs makes the result independent of argument order; both Calendars are modified in
        // place.
        val diffInMillis = kotlin.math.abs(date1.setToMidnight().timeInMillis - date2.setToMidnight().timeInMillis)
        return Math.round(diffInMillis.toDouble() / TimeUnit.DAYS.toMillis(1))
    }

    /**
     * Returns the suffix for the day of the month.
     */
    internal fun getDayOfMonthSuffix(n: Int): String {
        val language: String = Locale.getDefault().language
        // Suffixes are English only; other languages get an empty string.
        if ("en" != language) {
            return ""
        }
        // 11 to 13 take "th" despite ending in 1 to 3, e.g. 12 gives "th" and 22 gives "nd".
        return if (n in 11..13) {
            "th"
        } else when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /**
     * Returns the full year in the current century for the two-digit year specified.
     */
    fun getYear(twoDigitYear: String): Int {
        val currentYear = today().get(Calendar.YEAR)
        // Example: 2047 gives century 2000, so "25" maps to 2025, even if that is in the past.
        val currentCentury = currentYear - currentYear % 100
        return currentCentury + twoDigitYear.toInt()
    }
}
