package com.ralvirex.premiumapp3.jobs.wallet

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** The server's app preferences as a test wants them (e.g. which card provider), set before the app fetches them. */
fun AppRun.withPreference(name: String, value: Any): AppRun {
    val prefs = StubServer::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(server) as JsonObject
    prefs.add(name, Gson().toJsonTree(value))
    return this
}

/** The app started (by a user who signed in before) and on its home screen. */
fun AppRun.home(): AppRun {
    // The app's objects outlive a test in this JVM; a new start has no wallet or rewards yet.
    WalletController.clear()
    LoyaltyController.clear()
    start()
    awaitState(UIState.READY)
    awaitFragment(CurrentLocationFragment::class.java)
    return this
}

/** What the user had done earlier, straight on the server with the user's session (setting up a test). */
fun AppRun.serverCall(operation: String, vararg body: Pair<String, Any?>): JsonObject {
    val json = Gson().toJsonTree(mapOf(*body, "token" to PreferencesController.autoLoginToken)).asJsonObject
    val http = URL("${server.url()}/${AppGlobals.TARGET_PATH}/$operation").openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/json")
    http.outputStream.use { it.write(json.toString().toByteArray()) }
    return http.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
        .getAsJsonObject("${operation.substringAfterLast("%2F")}Result")
}

/** The wallet as the server holds it: the descriptions, the default marked with a star. */
fun AppRun.serverWallet(): List<String> = serverCall("GetMyWallet").getAsJsonObject("Content").getAsJsonArray("Wallet")
    .map { it.asJsonObject }.map { it["Description"].asString + if (it["IsDefault"].asBoolean) " *" else "" }

/** A card stored earlier through the "Custom" provider. */
fun AppRun.cardStored(number: String, month: Int = 12, year: Int = 2031) = serverCall(
    "CreateCreditCardWithThreeDSecure", "creditCardNumber" to number, "CVCCode" to "123",
    "expirationMonth" to month, "expirationYear" to year, "firstName" to "Robin", "lastName" to "Rider"
).also { check(it.getAsJsonObject("Info")["Status"].asString == "SUCCESS") { "card not stored: $it" } }

/** Opens the drawer as the user does (the burger); it slides open frame by frame. */
fun AppRun.openDrawer() {
    click(activity.findViewById<View>(R.id.navigationFab).findViewById(R.id.navigationIconLayout))
    drawFrames(activity.findViewById(R.id.drawerLayout))
}

/** Opens a row of the navigation drawer as the user does: the burger, then the row. */
fun AppRun.openDrawerRow(tag: String) {
    openDrawer()
    clickInDrawer(activity.window.decorView.findViewWithTag<View>(tag) ?: error("no drawer row $tag"))
}

/** Taps a view of the open drawer; the drawer then slides shut. */
fun AppRun.clickInDrawer(view: View) {
    click(view)
    drawFrames(activity.findViewById(R.id.drawerLayout))
}

fun AppRun.click(view: View) {
    check(view.isShown && view.isEnabled) { "$view can't be tapped (shown ${view.isShown}, enabled ${view.isEnabled})" }
    check(view.performClick() || view is Checkable) { "nothing happens on a click of $view" }
    settle(100)
}

fun AppRun.type(field: EditText, text: String) {
    check(field.isShown) { "$field is not shown" }
    field.requestFocus()
    field.setText(text)
    settle(50)
}

fun AppRun.clickText(root: View, text: String) = click(findText(root, text) ?: error("no \"$text\" on screen"))

/** The first shown text view whose text is [text] (or starts with it, for [prefix]); for a click, its nearest clickable holder. */
fun findText(root: View, text: String, prefix: Boolean = false): View? {
    if (root is TextView && root.isShown && (root.text.toString() == text || prefix && root.text.startsWith(text))) {
        var v: View = root
        while (!v.isClickable && v.parent is View) v = v.parent as View
        return if (v.isClickable) v else root
    }
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text, prefix)?.let { return it }
    return null
}

/** The texts a list shows, row by row (each row's text views joined). */
fun rows(list: RecyclerView, id: Int): List<String> =
    (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }.map { it.findViewById<TextView>(id).text.toString() }

/** The wallet's row whose title (a card's last digits, an account's name) ends with [end]. */
fun walletRow(list: RecyclerView, end: String): View = (0 until list.childCount).map { list.getChildAt(it) }
    .first { it.findViewById<TextView>(R.id.txtPaymentTitle).text.endsWith(end) }

/** The user fills the form; the name goes in one field, or first and last name where the provider asks so. */
fun AppRun.fillCard(screen: View, number: String, expiry: String = "12/31", cvv: String = "123") {
    type(screen.findViewById(R.id.cardNumber), number)
    type(screen.findViewById(R.id.expiryDate), expiry)
    type(screen.findViewById(R.id.cvv), cvv)
    val cardName = screen.findViewById<EditText>(R.id.cardName)
    if (cardName.isShown) type(cardName, "Robin Rider") else {
        type(screen.findViewById(R.id.firstName), "Robin")
        type(screen.findViewById(R.id.lastName), "Rider")
    }
    type(screen.findViewById(R.id.firstAddress), "1 Park Row")
    type(screen.findViewById(R.id.city), "Leeds")
    type(screen.findViewById(R.id.postcode), "LS1 5HD")
}

/** The wallet screen, once its list shows the card ending [lastFour]. */
fun AppRun.walletLists(lastFour: String) {
    val list = shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
    await("the wallet listing the card ending $lastFour") { rows(list, R.id.txtPaymentTitle).any { it.endsWith(lastFour) } }
}

/** The message the app's drop-down toast shows. */
val AppRun.toastMessage: String
    get() = activity.findViewById<View>(R.id.toast).findViewById<TextView>(R.id.description).text.toString()

/** Drags a swipeable list row across by a finger (towards the right for [right]), and lets it settle. */
fun AppRun.swipe(row: View, right: Boolean) = drag(row, if (right) 0.1f else 0.9f, 0.5f, 0.8f * (if (right) 1 else -1), 0f)

/** A finger on [view] at the given fractions of its size, moved by fractions of its size ([dx], [dy]), then lifted. */
fun AppRun.drag(view: View, fromX: Float, fromY: Float, dx: Float, dy: Float) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x0 = at[0] + view.width * fromX
    val y0 = at[1] + view.height * fromY
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, f: Float, t: Long) = MotionEvent.obtain(down, down + t, action, x0 + view.width * dx * f, y0 + view.height * dy * f, 0)
        .also { activity.dispatchTouchEvent(it); it.recycle() }
    send(MotionEvent.ACTION_DOWN, 0f, 0)
    for (i in 1..10) send(MotionEvent.ACTION_MOVE, i / 10f, i * 16L)
    send(MotionEvent.ACTION_UP, 1f, 200)
    drawFrames(view)
}

/** What moves frame by frame as it is drawn settles; Robolectric draws nothing, so the frames are run here. */
fun AppRun.drawFrames(view: View) {
    repeat(40) { view.computeScroll(); settle(16) }
    settle(300)
}

/** The newest screen of type T that is resumed with its view. */
inline fun <reified T : Fragment> AppRun.shown(): T {
    var found: T? = null
    await("${T::class.java.simpleName} shown") {
        settle(50)
        found = activity.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isResumed && it.view != null }
        found != null
    }
    return found!!
}

/** The message dialog showing the text of [message] (other dialogs may be open under it); its view. */
fun AppRun.dialog(message: Int): View = dialog(activity.getString(message))

fun AppRun.dialog(text: String): View {
    var found: View? = null
    await("a dialog saying \"$text\"") {
        found = activity.supportFragmentManager.fragments.filterIsInstance<CustomMessageDialogFragment>()
            .mapNotNull { it.view }.lastOrNull { findText(it, text) != null }
        found != null
    }
    // The dialog takes its buttons once it has come in.
    settle(500)
    return found!!
}
