/*
 * Drives the screen that renames, re-addresses or deletes one favourite, which must already be
 * held in EditFavouriteController.favourite before onStart runs. onStart fills the name, address
 * and category LiveData from that favourite, or leaves for the home fragment when there is none.
 * Rename and delete go out as AddressController requests while a progress view is shown. Their
 * results come back through the EventBus handlers, which dismiss the progress view and then either
 * clear the controller and pop back, or show a red toast. Every exit path calls
 * EditFavouriteController.clear() before popping, so the next edit starts empty.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_DELETE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.EditFavouriteController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class EditFavouriteViewModel : BaseViewModel() {

    val setNameLiveData = MutableLiveData<String?>()
    val nameTextLiveData = MutableLiveData<String>()
    val addressTextLiveData = MutableLiveData<String>()
    val enableSaveLiveData = MutableLiveData<Boolean>()
    /**
     * The Boolean is false for Home and Work and true for every other category. The Int is the
     * string resource used as the screen title.
     */
    val categoryLiveData = MutableLiveData<Pair<Boolean, Int>>()

    companion object {
        const val POP_TO_TAG = "POP_TO_TAG"
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        // Save starts disabled and is only re-enabled by onNameTextChange once the name differs
        // from the stored one.
        post(enableSaveLiveData, false)

        val favourite = EditFavouriteController.favourite
        if (favourite != null) {
            post(nameTextLiveData, favourite.name)
            post(addressTextLiveData, favourite.addressText)
            when (favourite.category) {
                FavouriteAddress.Category.Home -> {
                    post(categoryLiveData, Pair(false, R.string.edit_home_title))
                }

                FavouriteAddress.Category.Work -> {
                    post(categoryLiveData, Pair(false, R.string.edit_work_title))
                }

                else -> {
                    post(categoryLiveData, Pair(true, R.string.edit_favourite_title))
                }
            }
        } else {
            // With no favourite to show, nothing on this screen can work, so the user is sent to
            // the home fragment.
            presentationController.popToHomeFragment()
        }
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_FAVOURITE_RESPONSE) {
        // Save responses for other actions are ignored, so only a rename this screen started
        // closes it.
        if (event.action == SaveFavourite.Action.UpdateName) {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
            if (event.isSuccess) {
                EditFavouriteController.clear()
                presentationController.popBackStack()
            } else {
                EVENT_UI_SHOW_TOAST(R.string.update_favourite_failed, R.string.update_favourite_failed_msg, R.color.red, 5000)
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_DELETE_FAVOURITE_RESPONSE) {
        // No action filter is applied here: any delete response reaching this subscriber dismisses
        // progress and, on success, leaves the screen.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (event.isSuccess) {
            EditFavouriteController.clear()
            presentationController.popBackStack()
        } else {
            EVENT_UI_SHOW_TOAST(R.string.delete_favourite_failed, R.string.delete_favourite_failed_msg, R.color.red, 5000)
        }
    }

    /**
     * Resends the current favourite with its id, address and category unchanged, replacing only
     * the name. It needs a non-null favourite, and the result arrives in
     * handle(EVENT_SAVE_FAVOURITE_RESPONSE).
     */
    fun onAddressClicked(name: String) {
        post(hideKeyboardLiveData)
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        AddressController.saveFavourite(EditFavouriteController.favouriteId, AppAddress(EditFavouriteController.favourite!!), EditFavouriteController.favourite!!.category, name, SaveFavourite.Action.UpdateName)
    }

    fun onAddressLayoutClicked() {
        post(hideKeyboardLiveData)
        // Navigate after a 500 ms delay
        Timer.schedule(500) {
            // Skipped if the favourite was cleared (back or delete) during the delay.
            val favourite = EditFavouriteController.favourite
            if (favourite != null) {
                presentationController.showAddFavouriteAddressFragment(
                    favourite.category,
                    EditFavouriteController.favouriteId,
                    parameters.getString(POP_TO_TAG)!!, false
                )
            }
        }
    }

    fun onDeleteClicked() {
        post(hideKeyboardLiveData)
        // The delete request is sent only from the dialog's confirm button; cancelling sends
        // nothing.
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title = R.string.favourite_remove,
            message = R.string.favourite_query_remove,
            confirmString = R.string.favourite_remove_yes,
            cancelString = R.string.favourite_remove_no,
            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
            confirmListener = {
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                AddressController.sendDeleteFavouriteRequest(EditFavouriteController.favouriteId!!)
            }
        )
    }

    fun onBackClicked(isVisible: Boolean) {
        // When isVisible is false the call does nothing: the favourite stays held and no
        // navigation happens.
        if (isVisible) {
            post(hideKeyboardLiveData)
            EditFavouriteController.clear()
            presentationController.popBackStack()
        }
    }

    fun onClearClicked() {
        // Only the text shown in the view is cleared; an empty name then keeps save disabled
        // through onNameTextChange.
        post(setNameLiveData, "")
    }

    fun onNameTextChange(text: String) {
        // For a stored name "Gym": "" gives false, "Gym" gives false and "Gym 2" gives true.
        post(enableSaveLiveData, text.isNotEmpty() && text != EditFavouriteController.favourite!!.name)
    }

    fun onDoneEditingClicked() {
        post(hideKeyboardLiveData)
    }
}
