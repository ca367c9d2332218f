/*
 * Lets the user pick the location for a favourite address, reusing the general location picker
 * with its own title and confirm text, no booking stage and no favourite names shown. Confirming
 * either refuses a spot already held by a favourite, hands the address back through
 * EditFavouriteController, or starts a save through AddressController. EditFavouriteController is
 * the shared editing state that each branch reads. A save's result comes back later as an EventBus
 * event, which dismisses the progress view and then pops back or shows a failure toast.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Build
import android.os.Bundle
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.EditFavouriteController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import org.greenrobot.eventbus.Subscribe

class FavouriteLocationPickerFragment : LocationPickerFragment() {
    companion object {
        const val FRAGMENT_TAG = "FavouriteLocationPickerFragment"
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    override fun showFavouriteNames(): Boolean {
        return false
    }

    override val stage: BookingContent.StageType? get() {
        return null
    }

    override val title: String get() {
        return getString(R.string.favourite_title)
    }

    override val confirmText: String get() {
        return getString(R.string.set_favourite)
    }

    override fun confirmAddress() {
        address?.let {
            // A location that already matches a favourite is refused with a five-second toast, so
            // no second favourite is created at the same latLng.
            if (AddressController.getFavouriteAtLatLng(it.latLng) != null) {
                EVENT_UI_SHOW_TOAST(R.string.add_favourite_failed, R.string.add_favourite_failed_location, R.color.red, 5000)
            } else {
                // A new Custom favourite sends no save request here: the address is only stored on
                // EditFavouriteController and the picker pops back. The !! throws if the
                // parameters lack POP_TO_TAG.
                if (EditFavouriteController.favourite == null && EditFavouriteController.category == FavouriteAddress.Category.Custom) {
                    EditFavouriteController.address = address
                    presentationController.popBackStack(parameters.getString("POP_TO_TAG")!!)
                } else {
                    setFavourite()
                }
            }
        }
    }

    /**
     * The progress view is shown before the request, and the handle subscriber dismisses it. An
     * existing favourite keeps its id, category and name, with only the address changed. A new
     * favourite reaching this point is never Custom, so it is named with the Home string for Home
     * and the Work string for any other category.
     */
    private fun setFavourite() {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        if (EditFavouriteController.favourite != null) {
            AddressController.saveFavourite(EditFavouriteController.favouriteId,
                    address,
                    EditFavouriteController.favourite!!.category,
                    EditFavouriteController.favourite!!.name,
                    SaveFavourite.Action.UpdateAddress)
        } else {
            AddressController.saveFavourite(address,
                    EditFavouriteController.category,
                    getString(if (EditFavouriteController.category == FavouriteAddress.Category.Home) R.string.favourite_home else R.string.favourite_work),
                    SaveFavourite.Action.Add)
        }
    }

    /**
     * The progress view is dismissed in both outcomes. On success the shared editing state is
     * cleared before popping back, so the next edit does not start from stale values.
     */
    @Subscribe
    fun handle(event: EVENT_SAVE_FAVOURITE_RESPONSE) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (event.isSuccess) {
            EditFavouriteController.clear()
            presentationController.popBackStack(parameters.getString("POP_TO_TAG")!!)
        } else {
            EVENT_UI_SHOW_TOAST(R.string.add_favourite_failed, R.string.add_favourite_failed_msg, R.color.red, 5000)
        }
    }

    /**
     * With no saved bundle this returns null. From API 33 the address is read through
     * IntentExtras.getAddress, and older versions read the Serializable stored under "ADDRESS".
     */
    override fun getOriginalAddress(savedInstanceState: Bundle?): AppAddress? {
        return savedInstanceState?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentExtras.getAddress(savedInstanceState) as AppAddress?
            } else {
                savedInstanceState.getSerializable("ADDRESS") as AppAddress?
            }
        }
    }

}
