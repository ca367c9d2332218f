package com.ralvirex.premiumapp3.services.userprofile.interfaces

import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * A controller for the first screen of account deletion.
 */
interface IDeleteAccountActionController : IBaseActionController {
    fun onDeleteAccountClicked()
    fun onDeleteCancelClicked()
    fun onDeleteAccountBackClicked()
}
