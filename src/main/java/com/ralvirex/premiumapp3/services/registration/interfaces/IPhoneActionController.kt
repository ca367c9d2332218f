package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for user data entry on the telephone screen.
 */
interface IPhoneActionController : ICountryActionController {
    var userPhoneNumberWithoutDialCode: String?
    val telephoneError: SingleObserverConsumableLiveData<Unit>
    fun onConfirmTelephoneClicked(telephone: String?)
    fun onTelephoneBackClicked()
}
