package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for user data entry on the email screen.
 */
interface IEmailActionController : IBaseActionController {
    var userEmail: String?
    val emailError: SingleObserverConsumableLiveData<Unit>
    fun onEmailBackClicked(useCase: PresentationController.UseCase)
    fun onEmailConfirmClicked(useCase: PresentationController.UseCase, email: String?)
}
