package com.ralvirex.premiumapp3.jobs.profile

import com.ralvirex.premiumapp3.jobs.signin.PASSWORD
import android.view.View
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.signin.awaitMessage
import com.ralvirex.premiumapp3.jobs.signin.deviceAccount
import com.ralvirex.premiumapp3.jobs.signin.providerAnswers
import com.ralvirex.premiumapp3.jobs.signin.screenOf
import com.ralvirex.premiumapp3.jobs.signin.tap
import com.ralvirex.premiumapp3.jobs.signin.text
import com.ralvirex.premiumapp3.jobs.signin.typeInto
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.TelephoneFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserVerifyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the profile changes rest on: how the user proves who they are, and the mistakes the app checks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class ProfileRulesTest {
    @Test
    fun aGoogleUserWithoutPasswordSetsOneProvenByGoogle() {
        AppRun().use { run ->
            run.googleOnly("gia@example.com").deviceAccount("gia@example.com", "com.google")
            val profile = run.profile()
            assertEquals(run.text(R.string.set_a_password), profile.textOf(R.id.password))
            assertFalse(profile.findViewById<View>(R.id.userForgottenPassword).isShown)
            run.tap(profile, R.id.password)
            val screen = run.screenOf<SetPasswordFragment>()
            run.typeInto(screen, R.id.newPassword, PASSWORD)
            run.typeInto(screen, R.id.confirmPassword, PASSWORD)
            run.tap(screen, R.id.changePasswordConfirm)
            val verify = run.screenOf<UserVerifyFragment>()
            assertFalse(verify.findViewById<View>(R.id.verifyWithPassword).isShown)
            run.tap(verify, R.id.verifyWithGoogle)
            run.providerAnswers()
            run.await("the password row") { run.profileScreen().textOf(R.id.password) == run.text(R.string.password_text) }
            assertTrue(run.signsIn("gia@example.com", PASSWORD))
        }
    }

    @Test
    fun mistakesShowTheirMessage() {
        AppRun().use { run ->
            run.signedIn()
            var profile = run.profile()
            fun back() = run.activity.onBackPressedDispatcher.onBackPressed().let { run.profileScreen() }

            run.tap(profile, R.id.name)
            val name = run.screenOf<NameFragment>()
            run.tap(name, R.id.nameConfirm)
            run.awaitMessage(run.text(R.string.error_name_current))
            run.typeInto(name, R.id.nameFirstName, " ")
            run.tap(name, R.id.nameConfirm)
            run.awaitMessage(run.text(R.string.error_no_name))
            profile = back()

            run.tap(profile, R.id.email)
            val email = run.screenOf<EmailFragment>()
            run.typeInto(email, R.id.emailEditText, "rider@example")
            run.tap(email, R.id.emailConfirm)
            run.awaitMessage(run.text(R.string.error_email))
            run.typeInto(email, R.id.emailEditText, EMAIL)
            run.tap(email, R.id.emailConfirm)
            run.awaitMessage(run.text(R.string.error_email_current))
            run.typeInto(email, R.id.emailEditText, "nia@example.com")
            run.tap(email, R.id.emailConfirm)
            run.passwordProven("Wrong2024")
            run.awaitMessage(run.text(R.string.error_password))
            run.activity.onBackPressedDispatcher.onBackPressed()
            run.screenOf<EmailFragment>()
            profile = back()

            run.tap(profile, R.id.phone)
            val phone = run.screenOf<TelephoneFragment>()
            run.typeInto(phone, R.id.telephoneInput, "12")
            run.tap(phone, R.id.telephoneConfirm)
            run.awaitMessage(run.text(R.string.error_mobile))
            run.typeInto(phone, R.id.telephoneInput, PHONE)
            run.tap(phone, R.id.telephoneConfirm)
            run.awaitMessage(run.text(R.string.error_mobile_current))
            profile = back()

            run.tap(profile, R.id.password)
            val password = run.screenOf<SetPasswordFragment>()
            run.typeInto(password, R.id.newPassword, "Voyage2025")
            run.typeInto(password, R.id.confirmPassword, "Voyage2026")
            run.tap(password, R.id.changePasswordConfirm)
            run.awaitMessage(run.text(R.string.error_password_dont_match))
            assertEquals("Robin", run.serverProfile()["FirstName"].asString)
            assertEquals(EMAIL, run.serverProfile()["UserName"].asString)
        }
    }
}
