package com.ralvirex.premiumapp3.jobs.profile

import com.ralvirex.premiumapp3.jobs.signin.PASSWORD
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.google.firebase.messaging.FirebaseMessaging
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import com.ralvirex.premiumapp3.jobs.ride.PICCADILLY
import com.ralvirex.premiumapp3.jobs.signin.awaitMessage
import com.ralvirex.premiumapp3.jobs.signin.awaitPictureOnServer
import com.ralvirex.premiumapp3.jobs.signin.call
import com.ralvirex.premiumapp3.jobs.signin.enterCode
import com.ralvirex.premiumapp3.jobs.signin.galleryWithAPhoto
import com.ralvirex.premiumapp3.jobs.signin.pickFromGallery
import com.ralvirex.premiumapp3.jobs.signin.screenOf
import com.ralvirex.premiumapp3.jobs.signin.tap
import com.ralvirex.premiumapp3.jobs.signin.text
import com.ralvirex.premiumapp3.jobs.signin.typeInto
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.dialog
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.toastMessage
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.TelephoneFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.DeleteAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 55-63 (ref/jobs.md §1c): the profile screen's changes, from the app's start, signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class ProfileJobsTest {
    @Test
    fun job55_changeName() {
        AppRun().use { run ->
            run.signedIn()
            run.tap(run.profile(), R.id.name)
            val name = run.screenOf<NameFragment>()
            run.typeInto(name, R.id.nameFirstName, "Nia")
            run.typeInto(name, R.id.nameLastName, "Walker")
            run.tap(name, R.id.nameConfirm)
            run.passwordProven()
            assertEquals("Nia Walker", run.profileScreen().textOf(R.id.name))
            assertEquals("Nia Walker", run.serverProfile().let { it["FirstName"].asString + " " + it["LastName"].asString })
        }
    }

    @Test
    fun job56_changeEmail() {
        AppRun().use { run ->
            run.signedIn()
            run.tap(run.profile(), R.id.email)
            val email = run.screenOf<EmailFragment>()
            run.typeInto(email, R.id.emailEditText, "nia@example.com")
            run.tap(email, R.id.emailConfirm)
            run.passwordProven()
            assertEquals("nia@example.com", run.profileScreen().textOf(R.id.email))
            assertEquals("nia@example.com", run.serverProfile()["UserName"].asString)
        }
    }

    @Test
    fun job56_anEmailInUseShowsTheAppsMessage() {
        AppRun().use { run ->
            run.call("v2%2FRegister", "Email" to "other@example.com", "Password" to PASSWORD, "CountryID" to "1", "CaptchaToken" to "earlier")
            run.signedIn()
            run.tap(run.profile(), R.id.email)
            val email = run.screenOf<EmailFragment>()
            run.typeInto(email, R.id.emailEditText, "other@example.com")
            run.tap(email, R.id.emailConfirm)
            run.passwordProven()
            run.awaitMessage(run.text(R.string.error_email_unique))
            run.screenOf<EmailFragment>()
            assertEquals(EMAIL, run.serverProfile()["UserName"].asString)
        }
    }

    @Test
    fun job57_changePhoneWithACodeToTheNewNumber() {
        AppRun().use { run ->
            run.signedIn()
            run.tap(run.profile(), R.id.phone)
            val phone = run.screenOf<TelephoneFragment>()
            run.typeInto(phone, R.id.telephoneInput, "07700 900777")
            run.tap(phone, R.id.telephoneConfirm)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), "07700 900777")
            run.passwordProven()
            assertEquals("+447700900777", run.profileScreen().textOf(R.id.phone))
            assertEquals("+447700900777", run.serverProfile()["Telephone"].asString)
        }
    }

    @Test
    fun job58_changePassword() {
        AppRun().use { run ->
            run.signedIn()
            run.tap(run.profile(), R.id.password)
            val screen = run.screenOf<SetPasswordFragment>()
            run.typeInto(screen, R.id.newPassword, "Voyage2025")
            run.typeInto(screen, R.id.confirmPassword, "Voyage2025")
            run.tap(screen, R.id.changePasswordConfirm)
            run.passwordProven()
            run.profileScreen()
            run.await("the new password in force") { run.signsIn(EMAIL, "Voyage2025") }
            assertFalse(run.signsIn(EMAIL, PASSWORD))
        }
    }

    @Test
    fun job59_forgotPasswordFromTheProfile() {
        AppRun().use { run ->
            run.signedIn()
            run.tap(run.profile(), R.id.userForgottenPassword)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), EMAIL)
            val screen = run.screenOf<SetPasswordFragment>()
            run.typeInto(screen, R.id.newPassword, "Voyage2025")
            run.typeInto(screen, R.id.confirmPassword, "Voyage2025")
            run.tap(screen, R.id.changePasswordConfirm)
            run.profileScreen()
            run.await("the new password in force") { run.signsIn(EMAIL, "Voyage2025") }
        }
    }

    @Test
    fun job60_identityProvenByACodeToTheUsersPhone() {
        AppRun().use { run ->
            run.signedIn().phoneVerified()
            run.tap(run.profile(), R.id.name)
            val name = run.screenOf<NameFragment>()
            run.typeInto(name, R.id.nameFirstName, "Nia")
            run.tap(name, R.id.nameConfirm)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), PHONE)
            assertEquals("Nia Rider", run.profileScreen().textOf(R.id.name))
            assertEquals("Nia", run.serverProfile()["FirstName"].asString)
        }
    }

    @Test
    fun job61_marketingConsentOffAndOn() {
        AppRun().use { run ->
            run.signedIn()
            val switch = run.profile().findViewById<CompoundButton>(R.id.marketingSwitch)
            val topics = FirebaseMessaging.getInstance().topics
            assertTrue(switch.isChecked)
            run.await("subscribed to marketing") { "Marketing" in topics }
            run.click(switch)
            run.await("marketing off on the server") { !run.serverProfile()["MarketingAllowed"].asBoolean }
            run.await("unsubscribed from marketing") { "Marketing" !in topics }
            run.click(switch)
            run.await("marketing on on the server") { run.serverProfile()["MarketingAllowed"].asBoolean }
            run.await("subscribed to marketing") { "Marketing" in topics }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job62_profilePictureFromTheGallery() = try { picture() } finally { freshFileProvider() }

    private fun picture() {
        freshFileProvider()
        AppRun().use { run ->
            run.signedIn()
            val photo = galleryWithAPhoto()
            run.home()
            run.openDrawer()
            run.click(run.activity.findViewById<View>(R.id.userInfoImageBlank))
            run.pickFromGallery(photo)
            run.awaitPictureOnServer()
            run.await("the picture in the drawer") { run.activity.findViewById<View>(R.id.userInfoImageContainer).visibility == View.VISIBLE }
        }
    }

    private fun AppRun.deleteAccount(rewards: String? = null) {
        tap(profile(), R.id.deleteProfile)
        tap(screenOf<DeleteAccountFragment>(), R.id.deleteAccount)
        val reasons = screenOf<ReasonForLeavingFragment>()
        settle(1000)
        click(reasons.findViewById<ViewGroup>(R.id.options).getChildAt(0))
        tap(reasons, R.id.reasonDeleteAccount)
        val sure = screenOf<AreYouSureFragment>()
        if (rewards != null) await("the reward balance shown") { sure.textOf(R.id.rewardPointsLeft).contains(rewards) }
        tap(sure, R.id.deleteAccountButton)
        passwordProven()
    }

    @Test
    fun job63_deleteTheAccount() {
        AppRun().use { run ->
            run.signedIn()
            run.booked(CITY_CENTRE, PICCADILLY, status = "Completed")
            val balance = run.serverCall("GetLoyaltyCardTransactionsFromDate").getAsJsonObject("Content")
                .getAsJsonObject("LoyaltyRewardScheme")["RewardBalance"].asDouble
            check(balance > 0)
            run.deleteAccount(String.format("%.2f", balance))
            run.dialog(R.string.account_deleted_message)
            assertFalse(run.signsIn(EMAIL, PASSWORD))
        }
    }

    @Test
    fun job63_backWhileTheReasonsFadeIn() {
        AppRun().use { run ->
            run.signedIn()
            run.tap(run.profile(), R.id.deleteProfile)
            run.tap(run.screenOf<DeleteAccountFragment>(), R.id.deleteAccount)
            run.screenOf<ReasonForLeavingFragment>()
            // Back at once, while the reason cards still fade in one after another.
            run.activity.onBackPressedDispatcher.onBackPressed()
            run.settle(1000)
            run.activity.onBackPressedDispatcher.onBackPressed()
            run.profileScreen()
        }
    }

    @Test
    fun job63_anActiveBookingShowsTheAppsMessage() {
        AppRun().use { run ->
            run.signedIn()
            run.booked(CITY_CENTRE, PICCADILLY, inMinutes = 120)
            run.deleteAccount()
            run.await("the message") { run.toastMessage == run.text(R.string.error_active_booking) }
            assertEquals(EMAIL, run.serverProfile()["UserName"].asString)
        }
    }
}
