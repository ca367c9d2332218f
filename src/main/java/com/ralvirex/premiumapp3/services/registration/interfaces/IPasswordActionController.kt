package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for the password login screen. The user is named by email or by phone number.
 */
interface IPasswordActionController : ICountryActionController {
    var userEmail: String?
    var userPassword: String?
    var userPhoneNumberWithoutDialCode: String?

    /**
     * The number in international form, built from the chosen country's dial code.
     */
    val userPhoneNumber: String
        get() = FormatUtility.createInternationalPhoneNumber(userCountryID, userPhoneNumberWithoutDialCode)

    val isVerify: Boolean
    val passwordError: SingleObserverConsumableLiveData<Boolean>
    fun showForgotPassword(): Boolean
    fun onConfirmPasswordBackClicked()
    fun onForgotPasswordClicked()
    fun onPasswordLoginConfirmed(useCase: PresentationController.UseCase, password: String)
    fun onUseEmailClicked()
}
