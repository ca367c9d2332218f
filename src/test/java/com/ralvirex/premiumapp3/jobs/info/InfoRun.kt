package com.ralvirex.premiumapp3.jobs.info

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.clickInDrawer
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** A rule of the server (settings.json "server") as a test wants it, set before the app asks. */
fun AppRun.withRule(name: String, value: Any): AppRun {
    val rules = StubServer::class.java.getDeclaredField("rules").apply { isAccessible = true }.get(server) as JsonObject
    rules.add(name, Gson().toJsonTree(value))
    return this
}

/** Taps a view of the drawer's header (About, Minimum requirements, Call us) as the user does: the burger, then the view. */
fun AppRun.openDrawerHeader(id: Int) {
    openDrawer()
    val drawer = activity.supportFragmentManager.fragments.filterIsInstance<DrawerFragment>().single().requireView()
    clickInDrawer(drawer.findViewById(id))
}

/** The next page or app the app opened (browser, dialler, store): its action and address. */
fun AppRun.nextOpened(): String {
    val intent: Intent = shadowOf(activity).nextStartedActivity ?: error("nothing was opened")
    return "${intent.action} ${intent.dataString}"
}

/** The home screen of a new start: the reward history of an earlier run in this JVM is not kept. */
fun AppRun.homeAfresh(): AppRun {
    LoyaltyController.clear()
    // Nor a booking form left by an earlier run in this JVM.
    BookingController.clear()
    AddressController.clear()
    return home()
}

private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** Location not allowed (yet) on this device. */
fun denyLocation() = shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*LOCATION)

/**
 * The user's answer to the app's last ask for location (which must have been made): [askAgain] is
 * whether Android would ask again after a refusal (false: "don't ask again").
 */
fun AppRun.answerPermission(granted: Boolean, askAgain: Boolean = false) {
    val asked = shadowOf(activity).lastRequestedPermission ?: error("no permission asked for")
    check(asked.requestedPermissions.contentEquals(LOCATION)) { "asked for ${asked.requestedPermissions.toList()}" }
    val app = RuntimeEnvironment.getApplication()
    if (granted) shadowOf(app).grantPermissions(*LOCATION)
    LOCATION.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !granted && askAgain) }
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    activity.onRequestPermissionsResult(asked.requestCode, LOCATION, IntArray(LOCATION.size) { result })
    settle(200)
}

/** Taps the drawer row named [name] (its text), as the user does: the burger, then the row. */
fun AppRun.openDrawerRowNamed(name: String) {
    openDrawer()
    val drawer = activity.supportFragmentManager.fragments.filterIsInstance<DrawerFragment>().single().requireView()
    val list = drawer.findViewById<RecyclerView>(R.id.leftDrawer)
    val row = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.rowItem).text.toString() == name } ?: error("no drawer row $name")
    clickInDrawer(row)
}
