package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.EditFavouriteController
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

/**
 * Names and saves the new favourite whose address EditFavouriteController holds.
 */
class AddFavouriteNameViewModel : BaseViewModel() {
    val enableConfirmLiveData = MutableLiveData<Boolean>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        post(enableConfirmLiveData, false)
    }

    fun onTextChanged(text: String) {
        post(enableConfirmLiveData, text.isNotBlank())
    }

    fun onFavoriteConfirmedClicked(name: String) {
        if (name.isBlank()) return
        post(hideKeyboardLiveData)
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        AddressController.saveFavourite(EditFavouriteController.address, FavouriteAddress.Category.Custom, name.trim(), SaveFavourite.Action.Add)
    }

    /**
     * Going back lets go of the picked address, so the address can be picked again.
     */
    fun onBackClicked(visible: Boolean) {
        if (visible) {
            post(hideKeyboardLiveData)
            EditFavouriteController.address = null
            presentationController.popBackStack()
        }
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_FAVOURITE_RESPONSE) {
        if (event.action != SaveFavourite.Action.Add) return
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (event.isSuccess) {
            EditFavouriteController.clear()
            presentationController.popBackStack(parameters.getString(POP_TO_TAG)!!)
        } else {
            EVENT_UI_SHOW_TOAST(R.string.add_favourite_failed, R.string.add_favourite_failed_msg, R.color.red, 5000)
        }
    }

    companion object {
        const val POP_TO_TAG = "POP_TO_TAG"
    }
}
