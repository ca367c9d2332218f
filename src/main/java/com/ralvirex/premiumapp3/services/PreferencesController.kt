package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar

/**
 * What the app keeps on the device between runs. Login data and device-wide choices live in the
 * app file; what belongs to one account (booking flags, hints, loyalty balance, routes) lives in a
 * file per user, chosen by initialiseUserPreferences after login. Until then the app file is used.
 */
object PreferencesController {
    private const val APP_PREFERENCES = "AppPreferences"
    private const val USER_PREFERENCES = "UserPreferences_"

    private const val AUTO_LOGIN_TOKEN = "AutoLoginToken"
    private const val LEGACY_LOGIN_USER_NAME = "LegacyLoginUserName"
    private const val LEGACY_LOGIN_PASSWORD = "LegacyLoginPassword"
    private const val PREVIOUS_LOGIN_DETAILS = "PreviousLoginDetails"
    private const val PASSENGER_IMAGE_DATE = "PassengerImageDate"
    private const val LAST_PAYMENT_PROVIDER_CHANGE = "LastPaymentProviderChange"
    private const val SHOW_DEFERRED_WARNING_DIALOG = "ShowDeferredWarningDialog"
    private const val LAST_KNOWN_LATITUDE = "LastKnownLatitude"
    private const val LAST_KNOWN_LONGITUDE = "LastKnownLongitude"

    private const val LAST_EVENT_UPDATE = "LastEventUpdate"
    private const val PAY_AT_END_DISMISSED_ONCE = "PayAtEndDismissedOnce"
    private const val DELIVERY_HINT_DISMISSED = "DeliveryHintDismissed"
    private const val VIA_HINT_DISMISSED = "ViaHintDismissed"
    private const val LOYALTY_BALANCE = "LoyaltyBalance"
    private const val TIMED_OUT_BOOKINGS = "TimedOutBookings"
    private const val RATING_PROMPTED_BOOKINGS = "RatingPromptedBookings"
    private const val BOOKING_ROUTE = "BookingRoute_"

    private val gson = Gson()

    private val appPreferences: SharedPreferences by lazy {
        ApplicationInstance.context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
    }

    private var currentUserPreferences: SharedPreferences? = null

    private val userPreferences: SharedPreferences
        get() = currentUserPreferences ?: appPreferences

    private fun userFile(userName: String) =
        ApplicationInstance.context.getSharedPreferences(
            USER_PREFERENCES + FormatUtility.getMD5String(userName.lowercase()), Context.MODE_PRIVATE
        )

    // region login

    var autoLoginToken: String
        get() = appPreferences.getString(AUTO_LOGIN_TOKEN, "") ?: ""
        set(value) = appPreferences.edit().putString(AUTO_LOGIN_TOKEN, value).apply()

    var legacyLoginUserName: String
        get() = appPreferences.getString(LEGACY_LOGIN_USER_NAME, "") ?: ""
        set(value) = appPreferences.edit().putString(LEGACY_LOGIN_USER_NAME, value).apply()

    var legacyLoginPassword: String
        get() = appPreferences.getString(LEGACY_LOGIN_PASSWORD, "") ?: ""
        set(value) = appPreferences.edit().putString(LEGACY_LOGIN_PASSWORD, value).apply()

    fun hasLegacyLoginCredentials() = legacyLoginUserName.isNotEmpty() && legacyLoginPassword.isNotEmpty()

    /**
     * How the user signed in last time, offered again on the next login screen.
     */
    var previousLoginDetails: LoginDetails?
        get() = appPreferences.getString(PREVIOUS_LOGIN_DETAILS, null)?.let {
            gson.fromJson(it, LoginDetails::class.java)
        }
        set(value) = appPreferences.edit().putString(PREVIOUS_LOGIN_DETAILS, value?.let { gson.toJson(it) }).apply()

    /**
     * When the profile picture last changed; part of the picture's cache key.
     */
    var passengerImageDate: Calendar
        get() = Calendar.getInstance().apply {
            timeInMillis = appPreferences.getLong(PASSENGER_IMAGE_DATE, 0L)
        }
        set(value) = appPreferences.edit().putLong(PASSENGER_IMAGE_DATE, value.timeInMillis).apply()

    // endregion

    // region user file

    fun initialiseUserPreferences(userName: String) {
        currentUserPreferences = userFile(userName)
    }

    /**
     * The user name changed (new email): the current user's entries move to the file of the new
     * name, which becomes the current one.
     */
    fun migrateUserPreferences(userName: String) {
        val old = currentUserPreferences
        val new = userFile(userName)
        if (old != null && old != new) {
            val editor = new.edit()
            old.all.forEach { (key, value) ->
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
            editor.apply()
            old.edit().clear().apply()
        }
        currentUserPreferences = new
    }

    /**
     * Time of the newest event already fetched; events are asked for from there on.
     */
    var lastEventUpdate: Long
        get() = userPreferences.getLong(LAST_EVENT_UPDATE, 0L)
        set(value) = userPreferences.edit().putLong(LAST_EVENT_UPDATE, value).apply()

    var payAtEndDismissedOnce: Boolean
        get() = userPreferences.getBoolean(PAY_AT_END_DISMISSED_ONCE, false)
        set(value) = userPreferences.edit().putBoolean(PAY_AT_END_DISMISSED_ONCE, value).apply()

    fun isDeliveryHintDismissed() = userPreferences.getBoolean(DELIVERY_HINT_DISMISSED, false)

    fun setDeliveryHintDismissed(dismissed: Boolean) =
        userPreferences.edit().putBoolean(DELIVERY_HINT_DISMISSED, dismissed).apply()

    fun isViaHintDismissed() = userPreferences.getBoolean(VIA_HINT_DISMISSED, false)

    fun setViaHintDismissed(dismissed: Boolean) =
        userPreferences.edit().putBoolean(VIA_HINT_DISMISSED, dismissed).apply()

    /**
     * The reward balance seen on the last visit of the rewards screen.
     */
    fun loadLoyaltyBalance(): Double =
        java.lang.Double.longBitsToDouble(userPreferences.getLong(LOYALTY_BALANCE, 0L))

    fun saveLoyaltyBalance(balance: Double) =
        userPreferences.edit().putLong(LOYALTY_BALANCE, java.lang.Double.doubleToRawLongBits(balance)).apply()

    private fun hasBookingId(key: String, bookingId: Int) =
        userPreferences.getStringSet(key, emptySet())!!.contains(bookingId.toString())

    private fun addBookingId(key: String, bookingId: Int) {
        val ids = userPreferences.getStringSet(key, emptySet())!!.toMutableSet()
        ids.add(bookingId.toString())
        userPreferences.edit().putStringSet(key, ids).apply()
    }

    /**
     * A booking whose confirmation wait ran out is not shown as awaiting a driver again.
     */
    fun isBookingTimedOut(bookingId: Int) = hasBookingId(TIMED_OUT_BOOKINGS, bookingId)

    fun saveBookingTimedOut(bookingId: Int) = addBookingId(TIMED_OUT_BOOKINGS, bookingId)

    /**
     * The user is asked to rate a finished booking once.
     */
    fun loadBookingRatingPrompted(bookingId: Int) = hasBookingId(RATING_PROMPTED_BOOKINGS, bookingId)

    fun saveBookingRatingPrompted(bookingId: Int) = addBookingId(RATING_PROMPTED_BOOKINGS, bookingId)

    /**
     * The driven route of a finished booking, kept so it is fetched only once.
     */
    fun loadBookingRoute(bookingId: Int): ArrayList<LatLng>? =
        userPreferences.getString(BOOKING_ROUTE + bookingId, null)?.let {
            gson.fromJson<ArrayList<LatLng>>(it, object : TypeToken<ArrayList<LatLng>>() {}.type)
        }

    fun saveBookingRoute(bookingId: Int, route: List<LatLng>) =
        userPreferences.edit().putString(BOOKING_ROUTE + bookingId, gson.toJson(route)).apply()

    // endregion

    // region device

    /**
     * The payment provider change the user was last warned about (missing cards dialog).
     */
    var lastPaymentProviderChange: String?
        get() = appPreferences.getString(LAST_PAYMENT_PROVIDER_CHANGE, null)
        set(value) = appPreferences.edit().putString(LAST_PAYMENT_PROVIDER_CHANGE, value).apply()

    /**
     * Whether to ask before a booking that needs a pre-authorisation; on until turned off.
     */
    var showDeferredWarningDialog: Boolean
        get() = appPreferences.getBoolean(SHOW_DEFERRED_WARNING_DIALOG, true)
        set(value) = appPreferences.edit().putBoolean(SHOW_DEFERRED_WARNING_DIALOG, value).apply()

    // Never stored reads as 0,0, which callers treat as no location (null island).
    fun getLastKnownLocation(): Location {
        return Location(APP_PREFERENCES).apply {
            latitude = appPreferences.getString(LAST_KNOWN_LATITUDE, "0")!!.toDouble()
            longitude = appPreferences.getString(LAST_KNOWN_LONGITUDE, "0")!!.toDouble()
        }
    }

    fun setLastKnownLocation(location: Location?) {
        if (location == null) return
        appPreferences.edit()
            .putString(LAST_KNOWN_LATITUDE, location.latitude.toString())
            .putString(LAST_KNOWN_LONGITUDE, location.longitude.toString())
            .apply()
    }

    // endregion
}
