package com.ralvirex.premiumapp3.jobs.signin

import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the sign-in jobs rest on: which screen follows the server's warnings (warning105: the
 * number's account must be proven by its password; warning102: the provider's email has an account;
 * warning106 and warning103 lead to registration, see SignInJobsTest jobs 1 and 5), and the messages
 * of harmless mistakes the app checks for.
 */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest {
    @Test
    fun warning105_aNumberWithAnUnprovenAccountAsksForThatAccountsPassword() {
        AppRun().use { run ->
            run.account("rider@example.com")
            val page = run.loginPage()
            run.typeInto(page, R.id.telephoneInput, MOBILE)
            run.tap(page, R.id.loginContinue)
            run.enterCode(run.screenOf<ValidationCodeFragment>(), MOBILE)
            val password = run.screenOf<PasswordLoginFragment>()
            run.typeInto(password, R.id.passwordEditText, PASSWORD)
            run.tap(password, R.id.passwordConfirm)
            run.awaitHome()
            assertEquals("rider@example.com", ProfileController.userName)
            assertSame(true, ProfileController.phoneEnabled)
        }
    }

    @Test
    fun warning102_aProviderEmailWithAnAccountAsksForItsPassword() {
        AppRun().use { run ->
            run.account("g.rider@example.com")
            run.deviceAccount("g.rider@example.com", "com.google")
            run.tap(run.loginPage(), R.id.continueWithGoogle)
            run.providerAnswers()
            val password = run.screenOf<PasswordLoginFragment>()
            run.typeInto(password, R.id.passwordEditText, "not the password 1")
            run.tap(password, R.id.passwordConfirm)
            run.awaitMessage(run.text(R.string.error_title))
            run.typeInto(password, R.id.passwordEditText, PASSWORD)
            run.tap(password, R.id.passwordConfirm)
            run.awaitHome()
            assertSame(true, ProfileController.googleEnabled)
        }
    }

    @Test
    fun mistakesShowTheirMessage() {
        AppRun().use { run ->
            run.account("rider@example.com")
            val page = run.loginPage()
            run.typeInto(page, R.id.telephoneInput, "12")
            run.tap(page, R.id.loginContinue)
            run.awaitMessage(run.text(R.string.error_mobile))

            run.typeInto(page, R.id.telephoneInput, MOBILE)
            run.tap(page, R.id.loginContinue)
            val code = run.screenOf<ValidationCodeFragment>()
            run.await("a code sent") { run.server.lastCode(MOBILE) != null }
            run.enterCode(code, MOBILE, if (run.server.lastCode(MOBILE) == "123456") "654321" else "123456")
            run.awaitMessage(run.text(R.string.error_validation_code))

            // The code screen's "use password" offers email instead; a malformed email, then a wrong password (error001).
            run.tap(code, R.id.use_password_instead)
            run.tap(run.screenOf<PasswordLoginFragment>(), R.id.passwordUseEmailInstead)
            val email = run.screenOf<EmailFragment>()
            run.typeInto(email, R.id.emailEditText, "rider@example")
            run.tap(email, R.id.emailConfirm)
            run.awaitMessage(run.text(R.string.error_email))
            run.typeInto(email, R.id.emailEditText, "rider@example.com")
            run.tap(email, R.id.emailConfirm)
            val password = run.screenOf<PasswordLoginFragment>()
            run.typeInto(password, R.id.passwordEditText, "Wrong2024")
            run.tap(password, R.id.passwordConfirm)
            run.awaitMessage(run.text(R.string.error_password))
        }
    }
}
