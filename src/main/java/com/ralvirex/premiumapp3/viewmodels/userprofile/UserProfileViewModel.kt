/*
 * Backs the user profile screen: it fills LiveData with the signed-in user's details and profile
 * image, and turns taps into analytics actions plus calls on the injected controller or the
 * presentation controller. On each onStart it hides the map and resets the action bar title. If
 * the user is logged in, it copies name, email, phone, deletion support, password flag and
 * marketing consent from ProfileController and SettingsController into the LiveData fields. The
 * profile image comes from the cached bitmap when present. Otherwise a download is started, and
 * the image arrives later through the @Subscribe handlers, which either post a rounded drawable or
 * show the blank placeholder.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile

import android.graphics.Bitmap
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IUserProfileActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

class UserProfileViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    private val controller: IUserProfileActionController by inject()

    val profileImageLiveData = MutableLiveData<RoundedBitmapDrawable>()
    val showBlankProfileImageLiveData = MutableLiveData<Unit>()

    val fullNameLiveData = MutableLiveData<String>()
    val emailLiveData = MutableLiveData<String>()
    val phoneNumberLiveData = MutableLiveData<String>()
    val canDeleteAccountLiveData = MutableLiveData<Boolean>()

    val hasPasswordLiveData = MutableLiveData<Boolean>()

    /**
     * The marketing LiveData belongs to the controller, so onStart writes the saved consent into
     * the same object the controller reads and changes.
     */
    fun getMarketingChecked(): MutableLiveData<Boolean> = controller.marketingChecked

    /**
     * Both photo handlers log "Photo" and open the camera options, whether an image is showing or
     * the blank placeholder is.
     */
    fun onProfileInfoImageClicked() {
        logAction("Photo")
        presentationController.showCameraOptions(true)
    }

    fun onNameClicked() {
        logAction("Name")
        controller.onNameClicked()
    }

    fun onEmailClicked() {
        logAction("Email")
        controller.onEmailClicked()
    }

    fun onPhoneClicked() {
        logAction("Number")
        controller.onPhoneClicked()
    }

    fun onDeleteProfileClicked() {
        logAction("Delete")
        controller.onDeleteProfileClicked()
    }

    /**
     * When the back control is not visible, the tap is ignored: nothing is logged and there is no
     * navigation.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) return

        logAction(AnalyticsController.ACTION.BACK)
        controller.onUserProfileBackClicked()
    }

    fun onProfileInfoImageBlankClicked() {
        logAction("Photo")
        presentationController.showCameraOptions(true)
    }

    fun onPasswordClicked() {
        logAction("Password")
        controller.onPasswordClicked()
    }

    fun onForgotPasswordClicked() {
        logAction("ForgotPassword")
        controller.onForgotPasswordClicked()
    }

    fun onMarketingChecked(isAllowed: Boolean) {
        // Builds the action name from the new state, e.g. true gives "MarketingEnabled" and false
        // gives "MarketingDisabled".
        val action = "Marketing" + if (isAllowed) "Enabled" else "Disabled"
        logAction(action)
        controller.onMarketingChecked(isAllowed)
    }

    /**
     * The title is hidden only at the very top: scrollY 0 posts false, and any other offset, e.g.
     * 120, posts true.
     */
    fun onScroll(scrollY: Int) {
        when (scrollY) {
            0 -> EVENT_SET_ACTION_BAR_TITLE(false)
            else -> EVENT_SET_ACTION_BAR_TITLE(true)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(false)

        // When logged out, the text fields get no new values, but the image is still resolved
        // below so the blank placeholder appears.
        if (ProfileController.isLoggedIn()) {
            post(fullNameLiveData, ProfileController.fullName)
            post(emailLiveData, ProfileController.userName)
            post(phoneNumberLiveData, ProfileController.telephone)
            post(canDeleteAccountLiveData, SettingsController.supportUserAccountDeletion())
            post(hasPasswordLiveData, ProfileController.passwordEnabled)
            post(getMarketingChecked(), ProfileController.profile.marketingAllowed)
        }

        setupProfileImage()
    }

    /**
     * Has three outcomes: logged in with a cached bitmap posts it at once; logged in without one
     * starts a download; logged out shows the blank placeholder.
     */
    private fun setupProfileImage() {
        // Profile image is set in response to events
        if (ProfileController.isLoggedIn()) {
            val profileBitmap = ImageController.profileBitmap
            if (profileBitmap != null) {
                postRoundedProfileImage(profileBitmap)
            } else {
                // The downloaded image is not returned here; the EVENT_PROFILE_BITMAP_LOADED
                // handler reads ImageController.profileBitmap again once loading finishes.
                ImageController.downloadProfileImage()
            }
        } else post(showBlankProfileImageLiveData)
    }

    fun showNavigationButton(show: Boolean) {
        EVENT_SHOW_NAVIGATION_FAB(show)
    }

    private fun postRoundedProfileImage(profileImage: Bitmap) {
        val resources = ApplicationInstance.context.resources
        val roundProfileImage = RoundedBitmapDrawableFactory.create(
            resources,
            profileImage
        )
        // Converts the dimension resource to whole pixels and then to Float, because cornerRadius
        // takes pixels.
        roundProfileImage.cornerRadius =
            resources.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
        post(profileImageLiveData, roundProfileImage)
    }

    @Subscribe
    fun handle(event: EVENT_PROFILE_IMAGE) {
        postRoundedProfileImage(event.bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_PROFILE_BITMAP_LOADED) {
        // After a load event the cache is checked again, and a still-null bitmap falls back to the
        // blank placeholder.
        ImageController.profileBitmap?.run {
            postRoundedProfileImage(this)
        } ?: run {
            post(showBlankProfileImageLiveData)
        }
    }

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE) {
        // After an upload response the whole lookup runs again, so the cached bitmap is shown or a
        // fresh download starts.
        setupProfileImage()
    }

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) {
        // On upload failure the image falls back to blank and a network error toast is raised.
        post(showBlankProfileImageLiveData)

        EVENT_UI_SHOW_TOAST(
            R.string.error_profile_image,
            R.string.error_profile_image_message_network
        )
    }

    /**
     * flowName and screenName are lambdas, so the reporter gets their value each time it calls
     * them.
     */
    override val flowName = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val screenName = { "ProfileHome" }
    override var className = "UserProfileFragment"
}
