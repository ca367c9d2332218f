/*
 * Supplies the navigation drawer's state as LiveData: login flag, display name, national-app flag,
 * version text, profile picture and background image. setUiState is the central refresh. It runs
 * on start and when profile-save or side-menu events arrive from the event bus. When the user is
 * logged out it posts only the login flag and leaves every other field at its last value. Images
 * come from ImageController's cached bitmaps: when a bitmap is missing, a download is started and
 * the current value is posted straight away. The image-loaded events later post the cached
 * bitmaps. Click handlers pass navigation to presentationController, and the profile and camera
 * actions require a login.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_DRAWER_BACKGROUND_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_SAVE_PROFILE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_UP_SIDE_MENU
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class DrawerViewModel : BaseViewModel() {

    val isLoggedInLiveData = MutableLiveData<Boolean>()
    val fullNameLiveData = MutableLiveData<String>()
    val isNationalAppLiveData = MutableLiveData<Boolean>()
    val appVersionLiveData = MutableLiveData<SpannableString>()
    val profileImageLiveData = MutableLiveData<RoundedBitmapDrawable?>()
    val backgroundImageLiveData = MutableLiveData<Bitmap?>()

    /**
     * This LiveData belongs to ImageController, not to this view model, so each read returns that
     * shared instance.
     */
    val externalLinkImageUpdated: SingleObserverConsumableLiveData<Unit>
        get() = ImageController.externalLinkImageDownloaded

    @Subscribe
    fun handle(event: EVENT_SAVE_PROFILE_RESPONSE) {
        setUiState()
    }

    @Subscribe
    fun handle(event: EVENT_SET_UP_SIDE_MENU) {
        setUiState()
    }

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) {
        // Posting null clears the shown picture before the error toast is raised.
        post(profileImageLiveData, null)
        EVENT_UI_SHOW_TOAST(
            title = R.string.error_profile_image,
            message = R.string.error_profile_image_message_network
        )
    }

    @Subscribe
    fun handle(event: EVENT_PROFILE_IMAGE) {
        // Uses the bitmap carried by the event instead of the cache that
        // EVENT_PROFILE_BITMAP_LOADED reads.
        postRoundedProfileImage(event.bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_DRAWER_BACKGROUND_BITMAP_LOADED) {
        post(backgroundImageLiveData, ImageController.drawerBackgroundBitmap)
    }

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE) {
        // Rechecks login and the cached bitmap, and starts a download again if the cache is still
        // empty.
        handleUserProfileImage()
    }

    @Subscribe
    fun handle(event: EVENT_PROFILE_BITMAP_LOADED) {
        postRoundedProfileImage(ImageController.profileBitmap)
    }

    fun onNameBarClicked() {

        if (!ProfileController.isLoggedIn()) {
            return
        }

        presentationController.showUserProfile()
    }

    fun onShowCameraClicked() {
        if (!ProfileController.isLoggedIn()) return
        presentationController.showCameraOptions(true)
    }

    fun onCallTelephoneClicked() {
        logAction(AnalyticsController.ACTION.PHONE)
        presentationController.callTelephoneNumber()
    }

    fun onLogOutClicked() {
        // Only the drawer lock is delayed; Firebase unregistering and clearing the analytics user
        // id happen at once.
        presentationController.drawerLockClosedDelayed(delay = 250)
        ProfileController.unregisterFirebase()
        AnalyticsController.logUserId(null)
    }

    fun onAboutCompanyClicked() {
        presentationController.showAboutFragment()
    }

    fun onMinimumRequirementsClicked() {
        presentationController.showMinimumRequirementsFragment()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setUiState()
    }

    private fun setUiState() {

        if (!ProfileController.isLoggedIn()) {
            // Posts false here, while the name, images and version keep whatever they last held.
            post(isLoggedInLiveData, ProfileController.isLoggedIn())
            return
        }

        post(isLoggedInLiveData, ProfileController.isLoggedIn())

        setFullName()
        post(isNationalAppLiveData, SettingsController.isNationalApp())
        handleAppVersion()
        handleBackgroundImage()
        handleUserProfileImage()
    }

    private fun handleAppVersion() {

        val message = ApplicationInstance.context.getString(R.string.version_new)
        // The version number is a fixed literal appended after a space, so it changes only when
        // this code changes.
        val spannable = SpannableString(message + " 34.6.12.13502")
        // only the label is bold, not the version number
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        post(appVersionLiveData, spannable)
    }

    private fun handleBackgroundImage() {

        // A download starts only when the setting is on and nothing is cached. The cached value,
        // possibly null, is posted either way, so with the setting off any earlier bitmap is still
        // shown.
        if (SettingsController.isDrawerBackgroundImageEnabled()) {
            if (ImageController.drawerBackgroundBitmap == null) {
                ImageController.downloadDrawerBackgroundBitmap()
            }
        }

        post(backgroundImageLiveData, ImageController.drawerBackgroundBitmap)
    }

    private fun handleUserProfileImage() {

        if (!ProfileController.isLoggedIn()) return

        // When the cache is empty, null is posted now. The EVENT_PROFILE_BITMAP_LOADED handler
        // posts the cached bitmap once that event arrives.
        if (ImageController.profileBitmap == null) {
            ImageController.downloadProfileImage()
        }

        postRoundedProfileImage(ImageController.profileBitmap)
    }

    private fun postRoundedProfileImage(profileImage: Bitmap?) {
        // A null bitmap gives a null drawable, which clears the picture. Otherwise the corner
        // radius is read as a whole pixel size from the dimen resource.
        val roundedBitmapDrawable = profileImage?.let { image ->
            ApplicationInstance.context.resources.let { resources ->
                RoundedBitmapDrawableFactory
                    .create(resources, image)
                    .also { roundedDrawable ->
                        roundedDrawable.cornerRadius =
                            resources.getDimensionPixelSize(R.dimen.small_corner_radius)
                                .toFloat()
                    }
            }
        }
        post(profileImageLiveData, roundedBitmapDrawable)
    }

    private fun setFullName() {
        val firstName = ProfileController.firstName
        val lastName = ProfileController.lastName

        // Null or blank parts are dropped before trimming, so no stray space appears. For example,
        // " Ann " with a null last name gives "Ann", and two missing names post an empty string.
        val sanitisedNames = listOf(firstName, lastName)
            .filter {
                !it.isNullOrBlank()
            }.map {
                it?.trim()
            }.joinToString(separator = " ")

        post(fullNameLiveData, sanitisedNames)
    }
}
