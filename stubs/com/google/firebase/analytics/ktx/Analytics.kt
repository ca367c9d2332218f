// Stand-in for firebase-analytics-ktx (not served): `logEvent(name) { param(key, value) }`, which builds the
// event's Bundle and logs it through the served FirebaseAnalytics. No analytics service can be reached here, so
// each event logged this way is also kept in `loggedEvents` (its name and a copy of its parameters), as the
// analytics console would list it.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Collections

val loggedEvents: MutableList<Pair<String, Bundle>> = Collections.synchronizedList(ArrayList())

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Double) = bundle.putDouble(key, value)
}

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    val bundle = ParametersBuilder().apply(block).bundle
    loggedEvents.add(name to Bundle(bundle))
    logEvent(name, bundle)
}
