package com.ralvirex.premiumapp3.services.registration.interfaces

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for the screen where a new password is chosen.
 */
interface ISetPasswordActionController : IBaseActionController {
    val passwordRequirements: MutableLiveData<String>
    val passwordValidation: SingleObserverConsumableLiveData<Boolean>
    fun containsNoMatchInRegex(newPassword: String): Boolean
    fun getPasswordValidationRules()
    fun onSetPasswordBackClicked(useCase: PresentationController.UseCase)
    fun onSetPasswordConfirmed(password: String, useCase: PresentationController.UseCase)
}
