package com.ralvirex.premiumapp3.services.userprofile.interfaces

import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * A controller for the last confirmation before an account is deleted.
 */
interface IAreYouSureActionController : IBaseActionController {
    fun onAreYouSureClicked()
    fun onAreYouSureBackClicked()
    fun onDeleteCancelClicked()
}
