/*
 * Declares the actions a verify screen sends to its controller: password login, phone login, OAuth
 * login of a given type, and delivery of an activity result.
 */
package com.ralvirex.premiumapp3.services.userprofile.interfaces

import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher

import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.interfaces.IBaseActionController

interface IVerifyActionController : IBaseActionController {
    fun onPasswordLoginClicked()
    fun onPhoneLoginClicked()
    /**
     * resultLauncher defaults to null, so callers that expect no activity result can leave it out.
     */
    fun onLoginClicked(type: OAuthController.OAuthTypes, contextProvider: ContextProvider, resultLauncher: ActivityResultLauncher<Intent>? = null)
    fun onActivityResult(activityResult: ActivityResult?)
}
