package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * A controller for user data entry on the name screen.
 */
interface INameActionController : IBaseActionController {
    var userFirstName: String?
    var userLastName: String?
    val setFirstNameErrorLiveData: SingleObserverConsumableLiveData<String?>
    val setLastNameErrorLiveData: SingleObserverConsumableLiveData<String?>

    /**
     * True when going back from the name screen returns to the screen before it, false when it
     * leaves the flow.
     */
    val isNameOnBackStack: Boolean
    fun onNameBackClicked()
    fun onNameConfirmed(firstName: String?, lastName: String?)
}
