// Stand-in for com.stripe.android.googlepaylauncher.GooglePayLauncher of Stripe Android, which no registry
// here serves. No machine here has Google Pay: the launcher reports (on the main thread) that it is not
// ready, and a presented payment answers Canceled, unless a test sets isReady / nextResult.
package com.stripe.android.googlepaylauncher

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

class GooglePayLauncher(
    fragment: Fragment,
    val config: Config,
    readyCallback: (Boolean) -> Unit,
    private val resultCallback: (Result) -> Unit
) {
    init {
        val ready = isReady
        Handler(Looper.getMainLooper()).post { readyCallback(ready) }
    }

    fun presentForPaymentIntent(clientSecret: String) {
        val result = nextResult
        Handler(Looper.getMainLooper()).post { resultCallback(result) }
    }

    class Config(
        val environment: GooglePayEnvironment,
        val merchantCountryCode: String,
        val merchantName: String
    )

    sealed class Result {
        object Completed : Result()
        object Canceled : Result()
        class Failed(val error: Throwable) : Result()
    }

    companion object {
        /** Whether Google Pay counts as available; only a test sets it. */
        var isReady = false

        /** The answer to the next presented payments; only a test sets it. */
        var nextResult: Result = Result.Canceled
    }
}
