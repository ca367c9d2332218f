package com.ralvirex.premiumapp3.services.registration.interfaces

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for the screen where a code sent by SMS or email is entered. From there the user
 * may switch to logging in with a password.
 */
interface IValidationActionController : IPasswordActionController {
    var phoneTimeoutTime: Long?
    var emailTimeoutTime: Long?
    val otpLength: MutableLiveData<Int>
    val validateCodeError: SingleObserverConsumableLiveData<Unit>

    fun canVerifyWithPassword(): Boolean = false
    fun confirmOTPCode(code: String, useCase: PresentationController.UseCase)

    /**
     * The time before which no new code may be requested, or null when one may be sent now.
     */
    fun getTimeout(useCase: PresentationController.UseCase): Long?
    fun onValidationBackClicked(useCase: PresentationController.UseCase, timeoutTime: Long?)
    fun sendOTPCode(useCase: PresentationController.UseCase, retry: Boolean)
    fun usePasswordLogin(useCase: PresentationController.UseCase, timeoutTime: Long?)
}
