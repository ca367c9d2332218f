package com.ralvirex.premiumapp3.jobs.profile

import com.ralvirex.premiumapp3.jobs.signin.PASSWORD
import android.util.Base64
import android.view.View
import androidx.core.content.FileProvider
import android.widget.TextView
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.signin.screenOf
import com.ralvirex.premiumapp3.jobs.signin.tap
import com.ralvirex.premiumapp3.jobs.signin.typeInto
import com.ralvirex.premiumapp3.jobs.wallet.clickInDrawer
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import stubserver.StubServer
import java.util.UUID

const val EMAIL = "rider@example.com"
const val PHONE = "07700 900555"

/** Signed in, on the home screen, then the drawer's name bar: the profile screen. */
fun AppRun.profile(): View {
    // A flow an earlier test in this JVM left open keeps its controllers: a start has none.
    Bootstrap.close(Bootstrap.USER_PROFILE_SCOPE, Bootstrap.UPDATE_PROFILE_SCOPE, *Bootstrap.LOGIN_SCOPES)
    home()
    openDrawer()
    clickInDrawer(activity.findViewById(R.id.nameBar))
    return profileScreen()
}

fun AppRun.profileScreen(): View = screenOf<UserProfileFragment>()

fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()

/** The identity check of a password user: the password typed again. */
fun AppRun.passwordProven(password: String = PASSWORD) {
    val screen = screenOf<PasswordLoginFragment>()
    typeInto(screen, R.id.passwordEditText, password)
    tap(screen, R.id.passwordConfirm)
}

/** The account as the server now holds it. */
fun AppRun.serverProfile(): JsonObject = serverCall("GetMyProfile").getAsJsonObject("Content")

/** Does the server let [email] sign in with [password]? */
fun AppRun.signsIn(email: String, password: String) =
    serverCall("Login", "userName" to email, "password" to password).getAsJsonObject("Info")["Status"].asString == "SUCCESS"

/** The account's number proven earlier by an SMS code: the user can prove who they are by a code. */
fun AppRun.phoneVerified(): AppRun {
    serverCall("SendOTPCode", "PhoneNumber" to PHONE, "CountryID" to "1")
    val otp = serverCall("ConfirmOTPCode", "PhoneNumber" to PHONE, "CountryID" to "1", "Code" to server.lastCode(PHONE))
    serverCall("VerifyPhone", "Password" to PASSWORD, "OTPToken" to otp["Content"].asJsonObject["OTPToken"].asString)
    forgetCodes()
    return this
}

/** The codes sent so far are used up: the code a test waits for is the next one. */
fun AppRun.forgetCodes() {
    val accounts = StubServer::class.java.getDeclaredField("accounts").apply { isAccessible = true }.get(server)
    (accounts.javaClass.getDeclaredField("sent").apply { isAccessible = true }.get(accounts) as MutableMap<*, *>).clear()
}

/** The token the Google sign-in stand-in hands the app for the device's Google account [google]. */
fun AppRun.googleToken(google: String): String {
    val prefs = StubServer::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(server) as JsonObject
    fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    val sub = UUID.nameUUIDFromBytes((prefs["GoogleServerClientId"].asString + "/" + google).toByteArray())
    return part("{\"alg\":\"none\"}") + "." + part("{\"sub\":\"$sub\",\"email\":\"$google\"}") + ".earlier"
}


/** An account made earlier by Google sign-in alone (name and number given, no password), signed in. */
fun AppRun.googleOnly(google: String): AppRun {
    val pending = serverCall("OAuthLogin", "AuthProvider" to 2, "IdToken" to googleToken(google))["Content"].asJsonObject["OAuthToken"].asString
    val named = serverCall("UpdateOAuthName", "OAuthToken" to pending, "FirstName" to "Gia", "LastName" to "Rider")["Content"].asString
    val made = serverCall("ConfirmTelephone", "OAuthToken" to named, "PhoneNumber" to "07700 900666", "CountryID" to "1")
    PreferencesController.autoLoginToken = made["Content"].asJsonObject["Token"].asString
    return this
}

/**
 * FileProvider keeps the paths it found per authority for the process, and each test has its own
 * files directory: a picture file is offered only once what another test left is dropped.
 */
fun freshFileProvider() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
