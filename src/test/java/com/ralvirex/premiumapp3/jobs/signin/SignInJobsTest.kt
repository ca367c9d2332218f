package com.ralvirex.premiumapp3.jobs.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.dialog
import com.ralvirex.premiumapp3.jobs.wallet.fillCard
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.jobs.info.nextOpened
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.dialogs.TermsUpdateDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddPaymentRegisterFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.CountryPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.DataUsageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PreviousLoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.TelephoneFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/** Jobs 1-13 (ref/jobs.md §1a): sign-up, sign-in and session, from the app's start, through its screens. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    /** The phone number typed on the login page, the captcha passed, the SMS code typed in. */
    private fun AppRun.phoneAndCode() {
        val page = loginPage()
        typeInto(page, R.id.telephoneInput, MOBILE)
        tap(page, R.id.loginContinue)
        enterCode(screenOf<ValidationCodeFragment>(), MOBILE)
    }

    /** Phone sign-in off: the login page offers email. The email typed, the captcha passed. */
    private fun AppRun.email(address: String) {
        preference("EnablePhoneLogin", false)
        val page = loginPage()
        tap(page, R.id.continueWithEmail)
        emailTyped(address)
    }

    private fun AppRun.emailTyped(address: String) {
        val email = screenOf<EmailFragment>()
        typeInto(email, R.id.emailEditText, address)
        tap(email, R.id.emailConfirm)
    }

    private fun AppRun.password(password: String = PASSWORD) {
        val screen = screenOf<PasswordLoginFragment>()
        typeInto(screen, R.id.passwordEditText, password)
        tap(screen, R.id.passwordConfirm)
    }

    private fun AppRun.nameAndNewPassword(first: String = "Nia") {
        val name = screenOf<NameFragment>()
        typeInto(name, R.id.nameFirstName, first)
        typeInto(name, R.id.nameLastName, "Rider")
        tap(name, R.id.nameConfirm)
        val password = screenOf<SetPasswordFragment>()
        typeInto(password, R.id.newPassword, PASSWORD)
        typeInto(password, R.id.confirmPassword, PASSWORD)
        tap(password, R.id.changePasswordConfirm)
    }

    /** Job 1's registration: a new number, its code, then email, name and password. */
    private fun AppRun.registerByPhone(address: String = "new.rider@example.com") {
        phoneAndCode()
        emailTyped(address)
        nameAndNewPassword()
        screenOf<AddPaymentRegisterFragment>()
    }

    @Test
    fun job1_aKnownNumberAndItsSmsCodeSignIn() {
        AppRun().use { run ->
            run.account("rider@example.com", phoneVerified = true)
            run.phoneAndCode()
            run.awaitHome()
            assertEquals("rider@example.com", ProfileController.userName)
        }
    }

    @Test
    fun job1_theSmsIsReadWithTheUsersConsent() {
        AppRun().use { run ->
            run.account("rider@example.com", phoneVerified = true)
            val page = run.loginPage()
            run.typeInto(page, R.id.telephoneInput, MOBILE)
            run.tap(page, R.id.loginContinue)
            run.screenOf<ValidationCodeFragment>()
            run.await("an SMS sent") { run.server.lastCode(MOBILE) != null }
            val sms = run.server.log.last { it.startsWith("SMS to") }.substringAfter(": ")
            // Play services (which holds the retriever's send permission) hears the SMS and asks the user's
            // consent to hand it over; the user allows it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION)
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("com.google.android.gms.auth.api.phone.USER_CONSENT")))
            run.settle(100)
            val consent = shadowOf(run.activity).nextStartedActivityForResult ?: error("no consent asked")
            shadowOf(run.activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms))
            run.awaitHome()
            assertEquals("rider@example.com", ProfileController.userName)
        }
    }

    @Test
    fun job1_aNewNumberRegistersWithEmailNameAndPassword() {
        AppRun().use { run ->
            run.registerByPhone()
            assertTrue(ProfileController.isLoggedIn())
            assertEquals("Nia", ProfileController.firstName)
            assertEquals(MOBILE_SENT, ProfileController.telephone)
        }
    }

    @Test
    fun job2_phoneNumberAndPassword() {
        AppRun().use { run ->
            run.account("rider@example.com", phoneVerified = true)
            val page = run.loginPage()
            run.typeInto(page, R.id.telephoneInput, MOBILE)
            run.tap(page, R.id.loginContinue)
            val code = run.screenOf<ValidationCodeFragment>()
            run.tap(code, R.id.use_password_instead)
            run.password()
            run.awaitHome()
            assertEquals("rider@example.com", ProfileController.userName)
        }
    }

    @Test
    fun job3_emailAndPassword() {
        AppRun().use { run ->
            run.account("rider@example.com")
            run.email("rider@example.com")
            run.password()
            run.awaitHome()
            assertEquals("rider@example.com", ProfileController.userName)
        }
    }

    @Test
    fun job4_registerWithEmailPhoneNameAndPassword() {
        AppRun().use { run ->
            run.email("new.rider@example.com")
            val telephone = run.screenOf<TelephoneFragment>()
            run.typeInto(telephone, R.id.telephoneInput, MOBILE)
            run.tap(telephone, R.id.telephoneConfirm)
            run.nameAndNewPassword()
            run.screenOf<AddPaymentRegisterFragment>()
            assertEquals("new.rider@example.com", ProfileController.userName)
            assertEquals(MOBILE_SENT, ProfileController.telephone)
        }
    }

    @Test
    fun job5_googleSignInCompletesANewAccountWithNameAndNumber() {
        AppRun().use { run ->
            run.deviceAccount("g.rider@example.com", "com.google")
            run.tap(run.loginPage(), R.id.continueWithGoogle)
            run.providerAnswers()
            val name = run.screenOf<NameFragment>()
            run.typeInto(name, R.id.nameFirstName, "Gwen")
            run.typeInto(name, R.id.nameLastName, "Rider")
            run.tap(name, R.id.nameConfirm)
            val telephone = run.screenOf<TelephoneFragment>()
            run.typeInto(telephone, R.id.telephoneInput, MOBILE)
            run.tap(telephone, R.id.telephoneConfirm)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), MOBILE)
            run.screenOf<AddPaymentRegisterFragment>()
            assertEquals("g.rider@example.com", ProfileController.userName)
            assertEquals("Gwen", ProfileController.firstName)
            assertTrue(ProfileController.googleEnabled)
        }
    }

    @Test
    fun job5_facebookSignInOfALinkedAccount() {
        AppRun().use { run ->
            run.deviceAccount("f.rider@example.com", "com.facebook.auth.login")
            // An account has the Facebook email: the first sign-in asks for its password (warning102) and links the two.
            run.account("f.rider@example.com")
            run.tap(run.loginPage(), R.id.continueWithFacebook)
            run.providerAnswers()
            run.password()
            run.awaitHome()
            run.openDrawer()
            run.click(run.activity.findViewById(R.id.btnSignOut))
            run.awaitState(UIState.REGISTRATION_OR_LOGIN)
            // Signed out, the previous login page offers Facebook again, which now signs straight in.
            run.tap(run.screenOf<PreviousLoginPageFragment>(), R.id.prevLoginContinueWithFacebook)
            run.providerAnswers()
            run.awaitHome()
            assertTrue(ProfileController.facebookEnabled)
        }
    }

    @Test
    fun job5_appleSignInCompletesANewAccountWithItsNumber() {
        AppRun().use { run ->
            run.tap(run.loginPage(), R.id.continueWithApple)
            // Apple's page in the app's dialog: the person signs in, Apple posts to the redirect URI (the app's
            // server), and the page reaches that URI.
            val web = generateSequence(listOf(ShadowDialog.getLatestDialog().window!!.decorView)) { views ->
                views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null }
            }.flatten().filterIsInstance<WebView>().first()
            val page = Uri.parse(shadowOf(web).lastLoadedUrl)
            val idToken = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString("""{"sub":"apple-0001","email":"a.rider@example.com","given_name":"Ada","family_name":"Rider"}""".toByteArray()) + ".sig"
            val http = URL("${run.server.url()}/apple/redirect").openConnection() as HttpURLConnection
            http.requestMethod = "POST"
            http.doOutput = true
            http.outputStream.use { it.write("state=${page.getQueryParameter("state")}&id_token=$idToken".toByteArray()) }
            check(http.responseCode == 200)
            shadowOf(web).webViewClient.onPageFinished(web, page.getQueryParameter("redirect_uri"))
            val telephone = run.screenOf<TelephoneFragment>()
            run.typeInto(telephone, R.id.telephoneInput, MOBILE)
            run.tap(telephone, R.id.telephoneConfirm)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), MOBILE)
            run.screenOf<AddPaymentRegisterFragment>()
            assertEquals("a.rider@example.com", ProfileController.userName)
            assertEquals("Ada", ProfileController.firstName)
        }
    }

    @Test
    fun job6_thePreviousEmailLoginIsOfferedAgain() {
        AppRun().use { run ->
            run.account("rider@example.com")
            PreferencesController.previousLoginDetails = LoginDetails(ProfileController.LoginType.Email, "rider@example.com")
            run.launch()
            run.awaitState(UIState.REGISTRATION_OR_LOGIN)
            run.tap(run.screenOf<PreviousLoginPageFragment>(), R.id.prevLoginLogin)
            run.password()
            run.awaitHome()
            assertEquals("rider@example.com", ProfileController.userName)
        }
    }

    @Test
    fun job7_forgotPasswordByEmailCode() {
        AppRun().use { run ->
            run.account("rider@example.com")
            run.email("rider@example.com")
            run.tap(run.screenOf<PasswordLoginFragment>(), R.id.passwordForgottenPassword)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), "rider@example.com")
            val password = run.screenOf<SetPasswordFragment>()
            run.typeInto(password, R.id.newPassword, "NewJourney2025")
            run.typeInto(password, R.id.confirmPassword, "NewJourney2025")
            run.tap(password, R.id.changePasswordConfirm)
            run.awaitHome()
            val login = run.call("v2%2FLogin", "userName" to "rider@example.com", "password" to "NewJourney2025")
            assertEquals("SUCCESS", login["Info"].asJsonObject["Status"].asString)
        }
    }

    @Test
    fun job8_aCountryPickedSetsTheDialCode() {
        AppRun().use { run ->
            val page = run.loginPage()
            run.tap(page, R.id.telephoneDialCodeContainer)
            val list = run.screenOf<CountryPickerFragment>().findViewById<RecyclerView>(R.id.countryPickerCountries)
            run.await("the countries listed") { list.childCount > 1 }
            val ireland = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.countryPickerItemTxt).text.startsWith("+353") }
            run.click(ireland)
            val back = run.screenOf<LoginPageFragment>()
            run.await("the Irish dial code") { back.findViewById<TextView>(R.id.intDialCode).text.toString() == "+353" }
        }
    }

    @Test
    fun job9_theDataUsagePageOpensThePrivacyPolicyAndCloses() {
        AppRun().use { run ->
            run.tap(run.loginPage(), R.id.loginTermsText)
            val page = run.screenOf<DataUsageFragment>()
            val privacy = page.findViewById<TextView>(R.id.dataUsageBottomDescription)
            run.await("the privacy address shown") { privacy.isShown && privacy.text.isNotEmpty() }
            // A finger on the middle of the address.
            val at = IntArray(2).also { privacy.getLocationInWindow(it) }
            val x = at[0] + privacy.totalPaddingLeft + privacy.layout.getLineWidth(0) / 2
            val y = at[1] + privacy.totalPaddingTop + (privacy.layout.getLineTop(0) + privacy.layout.getLineBottom(0)) / 2f
            val down = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                MotionEvent.obtain(down, down + 50, it, x, y, 0).also { e -> run.activity.dispatchTouchEvent(e); e.recycle() }
            }
            assertEquals("android.intent.action.VIEW https://cityrides.example/privacy", run.nextOpened())
            run.tap(page, R.id.closeButton)
            run.screenOf<LoginPageFragment>()
        }
    }

    @Test
    fun job10_afterRegisteringGooglePayBecomesTheDefault() {
        AppRun().use { run ->
            run.registerByPhone()
            run.tap(run.screenOf<AddPaymentRegisterFragment>().findViewById(R.id.paymentRegisterGooglePay), R.id.cardSelect)
            run.screenOf<ProfileImageFragment>()
            val wallet = run.call("GetMyWallet", "token" to PreferencesController.autoLoginToken)["Content"].asJsonObject
            val default = wallet["Wallet"].asJsonArray.map { it.asJsonObject }.single { it["IsDefault"].asBoolean }
            assertEquals(8, default["PaymentMethodId"].asJsonObject["Type"].asInt)
        }
    }

    @Test
    fun job10_afterRegisteringAFirstCardIsAdded() {
        AppRun().use { run ->
            run.registerByPhone()
            run.tap(run.screenOf<AddPaymentRegisterFragment>().findViewById(R.id.paymentRegisterAddCard), R.id.cardSelect)
            val form = run.screenOf<AddCardFragment>()
            run.fillCard(form, "5555 5555 5555 4444", "09/30", "482")
            run.tap(form, R.id.addCardConfirm)
            // Asked whether the card becomes the default way to pay: yes.
            run.click(run.dialog(R.string.default_payment_dialog_message).findViewById(R.id.confirmButton))
            run.screenOf<ProfileImageFragment>()
            val wallet = run.call("GetMyWallet", "token" to PreferencesController.autoLoginToken)["Content"].asJsonObject
            val default = wallet["Wallet"].asJsonArray.map { it.asJsonObject }.single { it["IsDefault"].asBoolean }
            assertEquals("MASTERCARD ending 4444", default["Description"].asString)
        }
    }

    @Test
    fun job10_afterRegisteringThePaymentStepCanBeSkipped() {
        AppRun().use { run ->
            run.registerByPhone()
            run.tap(run.screenOf<AddPaymentRegisterFragment>(), R.id.paymentRegisterSkip)
            run.tap(run.screenOf<ProfileImageFragment>(), R.id.profileSkip)
            run.awaitHome()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job11_afterRegisteringAPictureFromTheGalleryIsUploaded() {
        AppRun().use { run ->
            val photo = galleryWithAPhoto()
            run.registerByPhone()
            run.tap(run.screenOf<AddPaymentRegisterFragment>(), R.id.paymentRegisterSkip)
            val screen = run.screenOf<ProfileImageFragment>()
            run.tap(screen, R.id.profileAddImage)
            assertEquals(Intent.ACTION_GET_CONTENT, run.pickFromGallery(photo).action)
            run.await("the picture taken") { screen.findViewById<View>(R.id.profileImageConfirm).isEnabled }
            run.tap(screen, R.id.profileImageConfirm)
            run.awaitHome()
            run.awaitPictureOnServer()
        }
    }

    @Test
    fun job12_updatedTermsAreAccepted() {
        AppRun().use { run ->
            run.signedIn()
            val rules = StubServer::class.java.getDeclaredField("rules").apply { isAccessible = true }.get(run.server) as JsonObject
            rules.addProperty("termsVersion", 4)
            run.start()
            run.awaitState(UIState.TERMS_UPDATE)
            run.tap(run.screenOf<TermsUpdateDialogFragment>(), R.id.termsUpdateDialogAccept)
            run.awaitHome()
            val profile = run.call("GetMyProfile", "token" to PreferencesController.autoLoginToken)["Content"].asJsonObject
            assertEquals(4, profile["TermsAndConditionsVersionAccepted"].asInt)
        }
    }

    @Test
    fun job13_signOutFromTheDrawer() {
        AppRun().use { run ->
            run.signedIn().start()
            run.awaitHome()
            run.openDrawer()
            run.click(run.activity.findViewById(R.id.btnSignOut))
            run.awaitState(UIState.REGISTRATION_OR_LOGIN)
            assertTrue(!ProfileController.isLoggedIn())
            assertEquals("", PreferencesController.autoLoginToken)
            run.awaitFragment(LoginPageFragment::class.java)
        }
    }
}
