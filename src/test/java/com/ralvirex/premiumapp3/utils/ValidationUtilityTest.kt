package com.ralvirex.premiumapp3.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The checks that the sign-in screens run on what a user types (jobs 1-4). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValidationUtilityTest {
    @Test
    fun emailNeedsAWellFormedAddress() {
        assertTrue(ValidationUtility.isValidEmail("rider@example.com"))
        assertFalse(ValidationUtility.isValidEmail("rider@"))
        assertFalse(ValidationUtility.isValidEmail("  "))
        assertFalse(ValidationUtility.isValidEmail(null))
    }

    @Test
    fun phoneNumberAcceptsDigitsWithSeparatorsOnly() {
        assertTrue(ValidationUtility.isTelephoneNumber("+44 7700 900123"))
        assertFalse(ValidationUtility.isTelephoneNumber("rider@example.com"))
        assertFalse(ValidationUtility.isTelephoneNumber(""))
    }
}
