package com.ralvirex.premiumapp3.services.registration.interfaces

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController

/**
 * A controller for handling user clicks on the login screen.
 */
interface ILoginActionController: IBaseActionController, IPhoneActionController {
    /**
     * resultLauncher defaults to null, so callers of login types that need no activity result can
     * omit it.
     */
    fun onLoginClicked(type: OAuthController.OAuthTypes, contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>? = null)
    fun onContinueWithEmailClicked(email: String? = null)
    fun onContinueWithOtherClicked()
    /**
     * Accepts null, so implementations must handle a missing activity result.
     */
    fun onActivityResult(activityResult: ActivityResult?)

    /**
     * An action to take when the dial code container UI element is clicked.
     */
    fun onDialCodeContainerClicked()
}
