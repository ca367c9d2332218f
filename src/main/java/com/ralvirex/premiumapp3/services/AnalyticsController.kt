/*
 * Sends app usage to Firebase Analytics, and copies screen, action, error and booking reports into
 * the Crashlytics log. Screens, actions and errors arrive as an AnalyticsScreenReporter, whose
 * flow and screen name are joined into a "Flow_Screen" label, and a reporter whose flow is null is
 * ignored. Action and error reports first log their screen, so the screen view comes before the
 * action or error event. Four fields hold the last booking, screen, action and error sent, and an
 * immediate repeat is dropped; login, sign-up, notification and offer-error events skip that
 * check. setup sets two user properties.
 */
package com.ralvirex.premiumapp3.services

import android.content.res.Configuration
import android.os.Bundle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingType
import com.ralvirex.premiumapp3.feeddata.GetBookingVendorResult
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.ProfileController.LoginType
import com.ralvirex.premiumapp3.services.data.OfferError
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

object AnalyticsController {
    private const val EVENT_NAME_ACTION = "Action"
    private const val EVENT_NAME_ERROR = "Error"
    private const val EVENT_NAME_OFFER_ERROR = "OfferError"

    private const val EVENT_PARAMETER_NAME_ASAP_TYPE = "AsapType"
    private const val EVENT_PARAMETER_NAME_BOOKING_MODE = "BookingMode"
    private const val EVENT_PARAMETER_NAME_BOOKING_TYPE = "BookingType"
    private const val EVENT_PARAMETER_NAME_DETAILS = "Details"
    private const val EVENT_PARAMETER_NAME_CODE = "Code"
    private const val EVENT_PARAMETER_NAME_ENDPOINT = "Endpoint"
    private const val EVENT_PARAMETER_NAME_ORIGINAL_PRICE = "OriginalPrice"
    private const val EVENT_PARAMETER_NAME_PRICE_MODE = "PriceMode"
    private const val EVENT_PARAMETER_NAME_VIA_COUNT = "ViaCount"

    private const val EVENT_PARAMETER_VALUE_0_VIA = "0"
    private const val EVENT_PARAMETER_VALUE_1_VIA = "1"
    private const val EVENT_PARAMETER_VALUE_2_VIA = "2"
    private const val EVENT_PARAMETER_VALUE_ANY = "Any"
    private const val EVENT_PARAMETER_VALUE_ASAP = "Asap"
    private const val EVENT_PARAMETER_VALUE_BV = "GetBookingVendor"
    private const val EVENT_PARAMETER_VALUE_CO = "AppConfirmOffer"
    private const val EVENT_PARAMETER_VALUE_ESTIMATED = "Estimated"
    private const val EVENT_PARAMETER_VALUE_FIXED = "Fixed"
    private const val EVENT_PARAMETER_VALUE_IGO = "Igo"
    private const val EVENT_PARAMETER_VALUE_LOCAL = "Local"
    private const val EVENT_PARAMETER_VALUE_MULTI_COMPANY = "MultiCompany"
    private const val EVENT_PARAMETER_VALUE_SBO = "SearchBestOfferPapp"
    private const val EVENT_PARAMETER_VALUE_SCHEDULED = "Scheduled"
    private const val EVENT_PARAMETER_VALUE_SPECIFIC = "Specific"

    private const val EVENT_USER_PROPERTY_NAME_UI_MODE = "UIMode"
    private const val EVENT_USER_PROPERTY_VALUE_DARK = "dark"
    private const val EVENT_USER_PROPERTY_VALUE_LIGHT = "light"
    private const val EVENT_USER_PROPERTY_AGENT_ID = "AgentId"

    private const val LOG_TAG = "AnalyticsController"

    /**
     * Created from ApplicationInstance.context on first use of this object, so that context must
     * already be available before any method here is called.
     */
    private val firebase = FirebaseAnalytics.getInstance(ApplicationInstance.context)
    /**
     * Each field holds the key of the last report of its kind, so only consecutive duplicates are
     * filtered: screens A, B, A send three events, while A, A sends one.
     */
    private var currentBookingReported: Int = 0
    private var currentScreenReported: String = ""
    private var currentActionReported: String = ""
    private var currentErrorReported: String = ""

    /**
     * NONE means the label is the bare screen name with no flow prefix; every other value puts its
     * prettyName in front, joined by an underscore.
     */
    enum class FLOW(val prettyName: String) {
        NONE(""),
        LOGIN("Login"),
        SIGN_ME_UP("SignMeUp"),
        PAY_AT_END("PayAtEnd"),
        SIDE_MENU("SideMenu"),
        BOOKING_CONFIGURATION("BookingConfiguration"),
        BOOKING("Booking"),
        BOOK_EDIT_PICKUP_DETAILS("BookEditPickupDetails"),
        BOOK_EDIT_DESTINATION_DETAILS("BookEditDestinationDetails"),
        BOOK_EDIT_VIA_DETAILS("BookEditViaDetails"),
        INITIAL("Initial"),
        PROCESSING_BOOKING("ProcessingBooking"),
        TRACKING("Tracking"),
        FACEBOOK("FacebookSignIn"),
        GOOGLE("GoogleSignIn"),
        APPLE("AppleSignIn"),
        EMAIL("EmailSignIn"),
        PHONE("PhoneSignIn"),
        UPDATE_PROFILE("UpdateProfile");
    }

    /**
     * prettyName is the value sent in the Action event parameter.
     */
    enum class ACTION(val prettyName: String) {
        YES("Yes"),
        NO("No"),
        SKIP("Skip"),
        BACK("Back"),
        SELECTED("Selected"),
        TICK("Tick"),
        ADD("Add"),
        PHONE("Phone"),
        CANCEL("Cancel"),
        CLOSE("Close"),
        BACKGROUND("Background"),
        TRY_AGAIN("TryAgain"),
        PAY_IN_TAXI("PayInTaxi"),
        PAY_NOW("PayNow"),
        PAYMENT_TYPE("PaymentType"),
        ADD_CARD("AddCard"),
        ADD_PAYPAL("AddPaypal"),
        ADD_ACCOUNT("AddAccount"),
        DEFAULT("Default"),
        REMOVE("Remove"),
        SWIPE_OPEN("SwipeOpen"),
        SWIPE_BACK("SwipeBack"),
        EXIT("Exit");
    }

    /** Names of screens that are not fragments of their own. */
    object SCREEN {
        const val viaHighlight = "ViaHighlight"
    }

    /**
     * prettyName is the value sent in the Error event parameter.
     */
    enum class ERROR(val prettyName: String) {
        NETWORK("NetworkError"),
        EMAIL_IN_USE("EmailInUse"),
        SET_AS_DEFAULT("DefaultError");
    }

    /**
     * Example: flow BOOKING, screen "Summary" and action "Back" give the key
     * "Booking_Summary_Action - Back"; a second identical tap in a row returns here without
     * logging anything.
     */
    private fun baseLogAction(screenReporter: AnalyticsScreenReporter, action: String) {
        val flowName = screenReporter.flowName() ?: return
        val flowAndName = if (flowName == FLOW.NONE) {
            screenReporter.screenName()
        } else {
            "${flowName.prettyName}_${screenReporter.screenName()}"
        }
        if (currentActionReported == "${flowAndName}_Action - $action") return

        currentActionReported = "${flowAndName}_Action - $action"
        CrashlyticsController.log(LOG_TAG, currentActionReported)

        // Log the screen that the action happened on.
        logScreen(screenReporter)

        // The event carries only the action name, so it is tied to its screen by the screen_view
        // that logScreen sends just before it.
        firebase.logEvent(EVENT_NAME_ACTION) {
            param(EVENT_NAME_ACTION, action)
        }
    }

    /**
     * details is not part of the dedupe key, so the same error on the same screen reported twice
     * in a row is dropped even when its details differ.
     */
    private fun baseLogError(screenReporter: AnalyticsScreenReporter, error: String, details: String? = null) {
        val flowName = screenReporter.flowName() ?: return
        val flowAndName = if (flowName == FLOW.NONE) {
            screenReporter.screenName()
        } else {
            "${flowName.prettyName}_${screenReporter.screenName()}"
        }
        if (currentErrorReported == "${flowAndName}_Error - $error") return

        currentErrorReported = "${flowAndName}_Error - $error"
        CrashlyticsController.log(LOG_TAG, currentErrorReported)

        // Log the screen that the error happened on.
        logScreen(screenReporter)

        // Report the error itself.
        firebase.logEvent(EVENT_NAME_ERROR) {
            param(EVENT_NAME_ERROR, error)
            // The Details parameter is left out entirely when details is null.
            if (details != null) {
                param(EVENT_PARAMETER_NAME_DETAILS, details)
            }
        }
    }

    /**
     * The key uses the enum constant name (for example BOOKING) rather than prettyName, plus
     * screen and class name, so the same screen under another class is reported again. Because
     * actions and errors also call this method, a screen already reported is not sent a second
     * time when an action happens on it.
     */
    private fun baseLogScreen(flowName: FLOW, screenName: String, className: String) {
        if (currentScreenReported == "$flowName $screenName $className") return

        currentScreenReported = "$flowName $screenName $className"
        CrashlyticsController.log(LOG_TAG, currentScreenReported)

        // Example: FLOW.NONE with screen "Settings" sends screen_name "Settings", and FLOW.LOGIN
        // sends "Login_Settings".
        val flowAndName = if (flowName == FLOW.NONE) {
            screenName
        } else {
            "${flowName.prettyName}_${screenName}"
        }
        firebase.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, flowAndName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        }
    }

    fun logAction(screenReporter: AnalyticsScreenReporter, action: String) {
        baseLogAction(screenReporter, action)
    }

    /**
     * Sends the enum's prettyName, so the result is the same as calling the String overload with
     * that name.
     */
    fun logAction(screenReporter: AnalyticsScreenReporter, action: ACTION) {
        baseLogAction(screenReporter, action.prettyName)
    }

    /**
     * For a booking id not just reported, sends two events, add_payment_info and then purchase.
     * The purchase event adds price, price mode, booking mode, type and via count.
     */
    fun logBooking(booking: BookingContent) {
        if (currentBookingReported == booking.bookingId) return

        currentBookingReported = booking.bookingId

        CrashlyticsController.log(LOG_TAG, "Booking: $currentBookingReported")

        firebase.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO) {
            // Falls back to INVALID's prettyName when the booking has no payment method or the
            // method has no type.
            param(
                FirebaseAnalytics.Param.PAYMENT_TYPE,
                booking.paymentMethod?.paymentType?.prettyName ?: PaymentMethod.PaymentType.INVALID.prettyName
            )
        }
        firebase.logEvent(FirebaseAnalytics.Event.PURCHASE) {
            param(
                FirebaseAnalytics.Param.TRANSACTION_ID,
                booking.bookingId.toString()
            )
            param(
                FirebaseAnalytics.Param.PAYMENT_TYPE,
                booking.paymentMethod?.paymentType?.prettyName ?: PaymentMethod.PaymentType.INVALID.prettyName
            )
            // Value and currency are sent together or not at all; the original price is added only
            // when it is present as well.
            if (booking.displayPrice?.price != null && booking.currency != null) {
                param(FirebaseAnalytics.Param.VALUE, booking.displayPrice!!.price)
                param(FirebaseAnalytics.Param.CURRENCY, booking.currency!!)
                booking.displayPrice?.run {
                    originalPrice?.let { param(EVENT_PARAMETER_NAME_ORIGINAL_PRICE, it.toDouble()) }
                }
            }
            param(
                EVENT_PARAMETER_NAME_PRICE_MODE,
                if (booking.isFixedPrice) EVENT_PARAMETER_VALUE_FIXED else EVENT_PARAMETER_VALUE_ESTIMATED
            )
            param(
                EVENT_PARAMETER_NAME_BOOKING_MODE,
                if (booking.isPreBook) EVENT_PARAMETER_VALUE_SCHEDULED else EVENT_PARAMETER_VALUE_ASAP

            )

            // Only ASAP bookings get an AsapType; scheduled ones carry no such parameter.
            if (!booking.isPreBook) {
                param(
                    EVENT_PARAMETER_NAME_ASAP_TYPE,
                    if (BookingType.AsapSpecific.isIn(booking.bookingType)) EVENT_PARAMETER_VALUE_SPECIFIC else EVENT_PARAMETER_VALUE_ANY
                )
            }

            // Checks run in order, so a booking flagged as both Igo and multi-company reports Igo.
            param(
                EVENT_PARAMETER_NAME_BOOKING_TYPE,
                when {
                    booking.isIgo -> EVENT_PARAMETER_VALUE_IGO
                    booking.isMultiCompany -> EVENT_PARAMETER_VALUE_MULTI_COMPANY
                    else -> EVENT_PARAMETER_VALUE_LOCAL
                }
            )
            // hasVia2 is tested first, so a booking with a second via reports "2" whatever hasVia1
            // returns.
            param(
                EVENT_PARAMETER_NAME_VIA_COUNT,
                when {
                    booking.hasVia2() -> EVENT_PARAMETER_VALUE_2_VIA
                    booking.hasVia1() -> EVENT_PARAMETER_VALUE_1_VIA
                    else -> EVENT_PARAMETER_VALUE_0_VIA
                }
            )
        }
    }

    fun logError(screenReporter: AnalyticsScreenReporter, error: String, details: String? = null) {
        baseLogError(screenReporter, error, details)
    }

    fun logError(screenReporter: AnalyticsScreenReporter, error: ERROR, details: String? = null) {
        baseLogError(screenReporter, error.prettyName, details)
    }

    /**
     * Sent on every call, with no dedupe, whether the login succeeded or failed.
     */
    fun logLoginEvent(success: Boolean, type: LoginType) {
        firebase.logEvent(FirebaseAnalytics.Event.LOGIN, Bundle().apply {
            putBoolean(FirebaseAnalytics.Param.SUCCESS, success)
            putString(FirebaseAnalytics.Param.METHOD, type.prettyName)
        })
    }

    /**
     * A null eventType sends nothing. App_State is "Foreground" when running is true.
     */
    fun logNotificationEvent(eventType: String?, running: Boolean) {
        eventType?.let {
            firebase.logEvent("Push_Notification", Bundle().apply {
                putString("Event_Type", it)
                putString("App_State", if (running) "Foreground" else "Background")
            })
        }
    }

    /**
     * Logs only when there is a non-null error code and the error is one of the three result
     * types. Example: a SearchBestOfferResult with code 404 sends Endpoint "SearchBestOfferPapp"
     * and Code "404".
     */
    fun logOfferError(error: OfferError) {
        val code = error.errorCode() ?: return
        val endpoint = when (error) {
            is SearchBestOfferResult -> EVENT_PARAMETER_VALUE_SBO
            is AppConfirmOfferResult -> EVENT_PARAMETER_VALUE_CO
            is GetBookingVendorResult -> EVENT_PARAMETER_VALUE_BV
            else -> return
        }

        firebase.logEvent(EVENT_NAME_OFFER_ERROR) {
            param(EVENT_PARAMETER_NAME_ENDPOINT, endpoint)
            param(EVENT_PARAMETER_NAME_CODE, code.toString())
        }
    }

    fun logRegisterEvent(success: Boolean, type: LoginType) {
        firebase.logEvent(FirebaseAnalytics.Event.SIGN_UP, Bundle().apply {
            putBoolean(FirebaseAnalytics.Param.SUCCESS, success)
            putString(FirebaseAnalytics.Param.METHOD, type.prettyName)
        })
    }

    /**
     * Public entry used directly and by the action and error paths; a null flow skips the report.
     */
    fun logScreen(screenReporter: AnalyticsScreenReporter) {
        val flow = screenReporter.flowName() ?: return
        baseLogScreen(
            flowName = flow,
            screenName = screenReporter.screenName(),
            className = screenReporter.className
        )
    }

    /**
     * Passed straight to Firebase, where null clears the stored user id.
     */
    fun logUserId(userId: String?) {
        firebase.setUserId(userId)
    }

    /**
     * Reads the night-mode bits at call time, so the UIMode property shows the theme at that
     * moment and changes only if setup is called again.
     */
    fun setup() {
        // Report a fixed set of props for this app.
        val uiMode = ApplicationInstance.context.resources.configuration.uiMode
        val isDarkMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        firebase.setUserProperty(EVENT_USER_PROPERTY_NAME_UI_MODE, if (isDarkMode) EVENT_USER_PROPERTY_VALUE_DARK else EVENT_USER_PROPERTY_VALUE_LIGHT)
        firebase.setUserProperty(EVENT_USER_PROPERTY_AGENT_ID, "32371")
    }
}
