/*
 * Shows the user's favourite addresses, either to manage them or, when the SELECT argument is
 * true, to pick one for a booking stage. onStart posts the cached AddressController.favourites at
 * once. Each onResume shows a progress view and requests a fresh list, and the response handler
 * dismisses the progress view and reposts the list. A tap on a row opens the add, edit or select
 * path.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_DELETE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class FavouritesListViewModel : BaseViewModel() {
    val favouritesLiveData = MutableLiveData<List<FavouriteAddress>?>()
    /**
     * Carries the SELECT argument so the view can style the list for picking or for managing.
     */
    val styleLiveData = MutableLiveData<Boolean>()

    companion object {
        private const val MAX_FAVOURITES = 25
        const val SELECT = "SELECT"
        const val STAGE = "STAGE"
        const val POP_TO_TAG = "POP_TO_TAG"
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        post(styleLiveData, parameters.getBoolean(SELECT))
        // Post the local favourites
        post(favouritesLiveData, AddressController.favourites)
    }

    /**
     * This runs on every resume, so coming back from the add or edit screens reloads the list from
     * the server.
     */
    override fun onResume(owner: LifecycleOwner) {
        // Show the progress view
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        AddressController.sendGetFavouritesRequest()
    }

    @Subscribe
    fun handle(event: EVENT_GET_FAVOURITE_ADDRESSES_RESPONSE) {
        // Dismiss the progress view
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        post(favouritesLiveData, AddressController.favourites)
    }

    @Subscribe
    fun handle(event: EVENT_DELETE_FAVOURITE_RESPONSE) {
        // The progress view is left alone here; the list is only reposted from the controller's
        // updated cache.
        post(favouritesLiveData, AddressController.favourites)
    }

    fun onAddFavouriteClicked() {
        // Returns without any feedback when no favourites are loaded yet. Only Custom entries
        // count toward the limit: 24 custom favourites still allow an add, while 25 shows the
        // toast. Home and Work are never counted.
        val count = AddressController.favourites
            ?.filter { it.category == FavouriteAddress.Category.Custom }?.count() ?: return
        if (count < MAX_FAVOURITES) {
            presentationController.showAddFavouriteAddressFragment(FavouriteAddress.Category.Custom, null, "FavouritesListFragment")
        } else {
            EVENT_UI_SHOW_TOAST(
                R.string.add_favourite_too_many_title,
                R.string.add_favourite_too_many,
                R.color.red,
                5000
            )
        }
    }

    fun onFavouritesClicked(favouriteAddress: FavouriteAddress, edit: Boolean) {
        // An empty entry is a placeholder slot, so tapping it adds an address in that slot's
        // category instead of editing it.
        if (favouriteAddress.isEmpty) {
            presentationController.showAddFavouriteAddressFragment(
                favouriteAddress.category,
                null, "FavouritesListFragment"
            )
        } else if (parameters.getBoolean(SELECT) && !edit) {
            AddressController.handleAddressConfirm( // The user selected a favourite so we process it and then move to the correct stage
                AppAddress(favouriteAddress),
                if (Build.VERSION.SDK_INT >= 33) IntentExtras.getStage(parameters) as BookingContent.StageType?
                else parameters.getSerializable(STAGE) as BookingContent.StageType?
            )
            // Pop all the way back to the stage we need to go to
            presentationController.popBackStack(parameters.getString(POP_TO_TAG)!!)
        } else {
            // Reached when not selecting, or when the row's edit control was used in select mode.
            presentationController.showEditFavouriteFragment(
                favouriteAddress.favouriteId,
                favouriteAddress.category, "FavouritesListFragment"
            )
        }
    }
}
