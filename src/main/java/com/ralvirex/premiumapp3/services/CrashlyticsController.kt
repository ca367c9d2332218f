package com.ralvirex.premiumapp3.services

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvibex.library.Jalvibex
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.BuildConfig

/**
 * Breadcrumbs and non-fatal errors for crash reports. FirebaseApp must be initialised before the
 * first call (ApplicationInstance does that before setup()).
 */
object CrashlyticsController {
    private const val LOG_TAG = "Crashlytics"

    private val crashlytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }

    fun setup() {
        // The bug-report SDK starts with the crash reporting; it refuses to launch without an app token.
        Jalvibex.launch(ApplicationInstance.context, BuildConfig.TOKEN)
        crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    fun log(message: String) {
        Log.i(LOG_TAG, message)
        crashlytics.log(message)
    }

    fun log(tag: String, message: String) = log("$tag: $message")

    /**
     * Lifecycle breadcrumb of a screen, e.g. ("onCreate: ", "BookingFragment").
     */
    fun logCrashlytics(step: String, fragmentTag: String) = log(step + fragmentTag)

    /**
     * Debug detail: written to the device log only, not to the crash report.
     */
    fun d(message: String) {
        Log.d(LOG_TAG, message)
    }

    fun recordException(exception: Throwable?) {
        if (exception == null) return
        Log.w(LOG_TAG, exception)
        crashlytics.recordException(exception)
    }
}
