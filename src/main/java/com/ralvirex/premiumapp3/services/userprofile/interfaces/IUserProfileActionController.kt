package com.ralvirex.premiumapp3.services.userprofile.interfaces

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

/**
 * A controller for the user profile screen.
 */
interface IUserProfileActionController : IBaseActionController {
    val marketingChecked: MutableLiveData<Boolean>
    fun onNameClicked()
    fun onEmailClicked()
    fun onPhoneClicked()
    fun onPasswordClicked()
    fun onForgotPasswordClicked()
    fun onDeleteProfileClicked()
    fun onMarketingChecked(isChecked: Boolean)
    fun onUserProfileBackClicked()
}
