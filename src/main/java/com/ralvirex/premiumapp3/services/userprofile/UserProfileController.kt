/*
 * Handles taps on the user-profile screen, mostly by sending each one to a PresentationController
 * screen with the matching use case. Only the marketing toggle goes to the network: it saves the
 * flag through SaveProfile and tracks the call in networkCalls. On success it updates
 * ProfileController and the Firebase marketing subscription. It then posts the returned flag to
 * marketingChecked.
 */
package com.ralvirex.premiumapp3.services.userprofile

import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BaseController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IUserProfileActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.post

class UserProfileController : BaseController() , IUserProfileActionController {

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.UPDATE_PROFILE }

    /**
     * Seeded from the stored profile when the controller is built; after that it only changes when
     * a save response arrives.
     */
    override val marketingChecked: MutableLiveData<Boolean> = MutableLiveData(ProfileController.profile.marketingAllowed)

    override fun onDeleteProfileClicked() {
        presentationController.showDeleteAccount()
    }

    override fun onEmailClicked() {
        presentationController.showEmail(PresentationController.UseCase.ChangeEmail)
    }

    override fun onForgotPasswordClicked() {
        presentationController.showValidateCode(PresentationController.UseCase.UserForgotPassword)
    }

    override fun onNameClicked() {
        presentationController.showName(PresentationController.UseCase.ChangeName, true)
    }

    override fun onPasswordClicked() {
        // Users who already have a password get the ChangePassword flow, and all others get
        // SetPassword.
        if (ProfileController.passwordEnabled) {
            presentationController.showSetPassword(PresentationController.UseCase.ChangePassword)
        }
        else
        {
            presentationController.showSetPassword(PresentationController.UseCase.SetPassword)
        }
    }

    override fun onPhoneClicked() {
       presentationController.showTelephone(PresentationController.UseCase.ChangePhone)
    }

    override fun onUserProfileBackClicked() {
        // The user profile scope is closed before the screen is popped off the back stack.
        Bootstrap.close(Bootstrap.USER_PROFILE_SCOPE)
        presentationController.popBackStack()
    }

    override fun onMarketingChecked(isChecked: Boolean) {
        // Does nothing when logged out or when isChecked already equals the stored flag, so
        // switching back to the saved value sends no request.
        if (ProfileController.isLoggedIn() && isChecked != ProfileController.profile.marketingAllowed)
        {
            loading(true)
            // The request is added to networkCalls, and loading stays on until the response
            // handler runs.
            networkCalls.add (
                SaveProfile.perform(
                    isMarketingAllowed = isChecked,
                    delay = 500L,
                    responseHandler = {
                        loading(false)

                        if (it.isSuccess)
                        {
                            // The profile is updated from the response before the subscription is
                            // chosen, so the Firebase state follows the value the server returned.
                            ProfileController.updateProfile(it)

                            if (it.marketingAllowed)
                                ProfileController.subscribeFirebaseMarketing()
                            else
                                ProfileController.unsubscribeFirebaseMarketing()
                        }
                        else
                        {
                            // Even on failure, the handler still posts the response's
                            // marketingAllowed to marketingChecked below.
                            error(R.string.error_title, R.string.error_message)
                        }

                        marketingChecked.post(it.marketingAllowed)
                    }
                ))
        }
    }
}
