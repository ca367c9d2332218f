package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import org.greenrobot.eventbus.Subscribe

/**
 * The last step of registering: a picture for the profile, taken or picked through the camera
 * sheet, which only hands it back here. Confirming uploads it; either way registering then ends
 * and the app moves on to its next state.
 */
class ProfileImageViewModel : BaseViewModel() {
    val imageLiveData = MutableLiveData<Bitmap>()

    private var image: Bitmap? = null

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
    }

    fun addImageClicked() {
        presentationController.showCameraOptions(false)
    }

    @Subscribe
    fun handle(event: EVENT_NEW_PROFILE_IMAGE) {
        val bitmap = event.bitmap ?: return
        image = bitmap
        post(imageLiveData, bitmap)
    }

    fun confirmClicked() {
        image?.let(ProfileController::sendPassengerImageData)
        finishRegistering()
    }

    fun confirmSkipped() {
        finishRegistering()
    }

    private fun finishRegistering() {
        ServiceController.isRegistering = false
        ServiceController.sendUIStateRequest()
    }
}
