package com.ralvirex.premiumapp3.jobs.signin

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.utils.Bootstrap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** A number of the country the app offers first (GB, dial code +44), as a user types it and as the app sends it. */
const val MOBILE = "07700 900123"
const val MOBILE_SENT = "+447700900123"
const val PASSWORD = "Journey2024"

/** A server preference as a test wants it (e.g. phone sign-in off), set before the app fetches them. */
fun AppRun.preference(name: String, value: Any): AppRun {
    val prefs = StubServer::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(server) as JsonObject
    prefs.add(name, Gson().toJsonTree(value))
    return this
}

/** A call to the server as another device of the user would make it (setting up a test); its result object. */
fun AppRun.call(operation: String, vararg body: Pair<String, Any?>): JsonObject {
    val http = URL("${server.url()}/${AppGlobals.TARGET_PATH}/$operation").openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/json")
    http.outputStream.use { it.write(Gson().toJson(mapOf(*body)).toByteArray()) }
    return http.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
        .entrySet().single().value.asJsonObject
}

/** An account made earlier by email; with [phoneVerified] its number was proven by SMS code as well. */
fun AppRun.account(email: String, phone: String? = MOBILE, phoneVerified: Boolean = false): AppRun {
    val made = call("v2%2FRegister", "Email" to email, "Password" to PASSWORD, "FirstName" to "Robin", "LastName" to "Rider",
        "PhoneNumber" to phone, "CountryID" to "1", "CaptchaToken" to "earlier")
    check(made["Info"].asJsonObject["Status"].asString == "SUCCESS") { "no account made: $made" }
    if (phoneVerified) {
        call("SendOTPCode", "PhoneNumber" to phone, "CountryID" to "1", "CaptchaToken" to "earlier")
        val otp = call("ConfirmOTPCode", "PhoneNumber" to phone, "CountryID" to "1", "Code" to server.lastCode(phone!!))
        call("VerifyPhone", "Password" to PASSWORD, "OTPToken" to otp["Content"].asJsonObject["OTPToken"].asString)
        // That code is used up: the code the app asks for next is the one to wait for.
        val accounts = StubServer::class.java.getDeclaredField("accounts").apply { isAccessible = true }.get(server)
        (accounts.javaClass.getDeclaredField("sent").apply { isAccessible = true }.get(accounts) as MutableMap<*, *>).clear()
    }
    return this
}

/**
 * The app started as a process starts it: no sign-in flow under way. (The app's objects outlive a
 * test in this JVM, and a flow an earlier test left open would keep its tokens and code timers.)
 */
fun AppRun.launch(): AppRun {
    Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
    return start()
}

/** The app started by a new user, on the login page. */
fun AppRun.loginPage(): View {
    launch()
    awaitState(UIState.REGISTRATION_OR_LOGIN)
    return screenOf<LoginPageFragment>()
}

/** The view of the screen of type [T] once it is shown: the top of the screen container, or a dialog. */
inline fun <reified T : Fragment> AppRun.screenOf(): View {
    if (DialogFragment::class.java.isAssignableFrom(T::class.java)) return awaitFragment(T::class.java).requireView()
    await("${T::class.java.simpleName} shown") { screen.let { it is T && it.isResumed && it.view != null } }
    return screen!!.requireView()
}

fun AppRun.tap(screen: View, id: Int) =
    click(screen.findViewById<View>(id) ?: error("no view ${screen.resources.getResourceEntryName(id)} on $screen"))

/** Types into a field of the screen: a plain EditText, or the edit text inside the app's card-shaped field. */
fun AppRun.typeInto(screen: View, id: Int, text: String) {
    val view = screen.findViewById<View>(id) ?: error("no field ${screen.resources.getResourceEntryName(id)}")
    val field = if (view is CardViewEditText) view.getEditText() else view as EditText
    check(field.isShown) { "${view.resources.getResourceEntryName(id)} is not shown" }
    field.requestFocus()
    field.setText(text)
    settle(50)
}

/** The code the server sent by SMS or email, typed into the code screen and confirmed. */
fun AppRun.enterCode(screen: View, sentTo: String, code: String? = null) {
    await("a code sent to $sentTo") { server.lastCode(sentTo) != null }
    typeInto(screen, R.id.validationCode, code ?: server.lastCode(sentTo))
    tap(screen, R.id.validationCodeConfirm)
}

/** A sign-in account of a provider on the device (type "com.google" or "com.facebook.auth.login"). */
fun AppRun.deviceAccount(name: String, type: String): AppRun {
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account(name, type))
    return this
}

/** The provider's screen that the app opened for a result (Google's or Facebook's): it runs and answers the app. */
fun AppRun.providerAnswers() {
    val app = shadowOf(activity)
    val started = app.nextStartedActivityForResult ?: error("no sign-in screen opened")
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(started.intent.component!!.className) as Class<Activity>
    val provider = shadowOf(Robolectric.buildActivity(type, started.intent).setup().get())
    app.receiveResult(started.intent, provider.resultCode, provider.resultIntent)
    settle(100)
}

/** The title the app's drop-down message shows once it has shown [title]. */
fun AppRun.awaitMessage(title: String) = await("the message \"$title\"") { messageTitle == title }

val AppRun.messageTitle: String
    get() = activity.findViewById<View>(R.id.toast).findViewById<TextView>(R.id.title).text.toString()

/** The text of the app's string [id]. */
fun AppRun.text(id: Int): String = activity.getString(id)

/** The home screen over the map, where a signed-in user lands. */
fun AppRun.awaitHome() {
    awaitState(UIState.READY)
    awaitFragment(CurrentLocationFragment::class.java)
}

/** A gallery app on the device holding one photo (a blue square), and the user's leave to read photos: the photo. */
fun galleryWithAPhoto(): Uri {
    val app = RuntimeEnvironment.getApplication()
    val gallery = ResolveInfo().apply {
        activityInfo = ActivityInfo().apply {
            packageName = "com.example.gallery"; name = "com.example.gallery.Pick"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.gallery" }
        }
    }
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery)
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    val photo = Uri.parse("content://com.example.gallery/photos/1")
    val png = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png.toByteArray()) }
    return photo
}

/** The picture sheet's first option, and the gallery's answer with [photo]: what the app asked the gallery. */
fun AppRun.pickFromGallery(photo: Uri): Intent {
    val options = screenOf<CameraBottomSheetDialogFragment>().findViewById<ViewGroup>(R.id.options)
    click(options.getChildAt(0))
    val picked = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(photo))
    return picked.intent
}

/** Until the server holds a picture for the signed-in user. */
fun AppRun.awaitPictureOnServer() {
    val token = PreferencesController.autoLoginToken
    await("the picture on the server") {
        val http = URL("${server.url()}/passengerprofile/image?token=$token").openConnection() as HttpURLConnection
        http.responseCode == 200 && http.inputStream.use { it.readBytes().size } > 0
    }
}
