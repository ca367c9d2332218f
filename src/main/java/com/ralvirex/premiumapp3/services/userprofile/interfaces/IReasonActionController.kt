package com.ralvirex.premiumapp3.services.userprofile.interfaces

import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * A controller for the screen where the user says why the account is being deleted.
 */
interface IReasonActionController : IBaseActionController {
    fun onReasonClicked(reasons: String)
    fun onReasonBackClicked()
}
