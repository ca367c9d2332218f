package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_AVAILABLE
import com.ralvirex.premiumapp3.events.EVENT_FAVOURITE_ADDRESS_CONFIRMED
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_FOR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_SAVE_FAVOURITE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.EditFavouriteController
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

/**
 * Finds the address of the favourite held by EditFavouriteController. A home, work or existing
 * favourite is saved as soon as its address is picked; a new named favourite goes on to the
 * name screen. The map picker comes back here, and this screen then goes on the same way.
 */
class AddFavouriteAddressViewModel : BaseViewModel() {
    enum class UpdateType {
        UPDATE_MANAGER,
        SEARCHING,
        NOT_SEARCHING
    }

    val queryItemsLiveData = MutableLiveData<List<PopularAddress>>()
    val autoCompleteItemsLiveData = MutableLiveData<List<AutocompleteAddress>>()
    val searchUpdateLiveData = MutableLiveData<UpdateType>()

    private val popToTag get() = parameters.getString(POP_TO_TAG)!!

    // Set while a save sent from this screen is waiting; the name screen's saves are its own.
    private var saving = false

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(false)
        EVENT_SHOW_MAP(false)
        post(searchUpdateLiveData, UpdateType.UPDATE_MANAGER)

        when {
            // The map picker kept the address of a new named favourite: it still needs its name.
            EditFavouriteController.address != null -> presentationController.showAddFavouriteNameFragment(popToTag)
            // The map picker saved the favourite and let go of it.
            EditFavouriteController.category == null -> presentationController.popBackStack(popToTag)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        AddressController.cancelQueryAddressText()
        super.onDestroy(owner)
    }

    fun onQueryTextChange(text: String) {
        post(searchUpdateLiveData, UpdateType.SEARCHING)
        // Queries shorter than three characters clear the results instead of being sent.
        if (text.length < AddressController.EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT) {
            post(autoCompleteItemsLiveData, listOf())
            post(queryItemsLiveData, listOf())
            AddressController.cancelQueryAddressText()
        } else {
            AddressController.queryAddressText(text, null)
        }
    }

    /**
     * With no stage the address comes back as EVENT_FAVOURITE_ADDRESS_CONFIRMED.
     */
    fun onAddAddressClicked(entry: AppAddress) {
        post(hideKeyboardLiveData)
        AddressController.handleAddressConfirm(entry, null)
    }

    fun onSendLookUpClicked(autocompleteAddress: AutocompleteAddress) {
        post(hideKeyboardLiveData)
        AddressController.sendGooglePlacesLookup(autocompleteAddress, null)
    }

    fun onAddFavoritesClicked(favouriteCategory: FavouriteAddress.Category?) {
        post(hideKeyboardLiveData)
        presentationController.showAddFavouriteAddressFragment(favouriteCategory, null, popToTag)
    }

    fun onShowFavouritesListClicked() {
        post(hideKeyboardLiveData)
        presentationController.showFavouritesListFragment(false, null, popToTag)
    }

    fun onLocationPinClicked() {
        post(hideKeyboardLiveData)
        presentationController.showFavouriteLocationPickerFragment(FRAGMENT_TAG)
    }

    fun onBackClicked(visible: Boolean) {
        if (visible) {
            post(hideKeyboardLiveData)
            post(searchUpdateLiveData, UpdateType.NOT_SEARCHING)
            EditFavouriteController.clear()
            presentationController.popBackStack()
        }
    }

    @Subscribe
    fun handle(event: EVENT_FAVOURITE_ADDRESS_CONFIRMED) {
        val address = event.address
        post(searchUpdateLiveData, UpdateType.NOT_SEARCHING)
        // Two favourites never share the same place.
        if (AddressController.getFavouriteAtLatLng(address.latLng) != null) {
            EVENT_UI_SHOW_TOAST(R.string.add_favourite_failed, R.string.add_favourite_failed_location, R.color.red, 5000)
            return
        }
        val favourite = EditFavouriteController.favourite
        when {
            favourite != null -> {
                saving = true
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                AddressController.saveFavourite(EditFavouriteController.favouriteId, address, favourite.category,
                        favourite.name, SaveFavourite.Action.UpdateAddress)
            }
            EditFavouriteController.category == FavouriteAddress.Category.Custom -> {
                EditFavouriteController.address = address
                presentationController.showAddFavouriteNameFragment(popToTag)
            }
            else -> {
                saving = true
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                val category = EditFavouriteController.category
                AddressController.saveFavourite(address, category,
                        getString(if (category == FavouriteAddress.Category.Home) R.string.favourite_home else R.string.favourite_work),
                        SaveFavourite.Action.Add)
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_SAVE_FAVOURITE_RESPONSE) {
        if (!saving) return
        saving = false
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (event.isSuccess) {
            EditFavouriteController.clear()
            presentationController.popBackStack(popToTag)
        } else {
            EVENT_UI_SHOW_TOAST(R.string.add_favourite_failed, R.string.add_favourite_failed_msg, R.color.red, 5000)
        }
    }

    @Subscribe
    fun handle(event: EVENT_GET_ADDRESS_BY_QUERY_RESPONSE) {
        post(queryItemsLiveData, event.addresses)
    }

    @Subscribe
    fun handle(event: EVENT_AUTOCOMPLETE_AVAILABLE) {
        post(autoCompleteItemsLiveData, event.addresses)
    }

    @Subscribe
    fun handle(event: EVENT_RECENT_ADDRESSES_FOR_LOCATION?) {
        post(searchUpdateLiveData, UpdateType.UPDATE_MANAGER)
    }

    @Subscribe
    fun handle(event: EVENT_RECENT_ADDRESSES?) {
        post(searchUpdateLiveData, UpdateType.UPDATE_MANAGER)
    }

    companion object {
        const val POP_TO_TAG = "POP_TO_TAG"
        private const val FRAGMENT_TAG = "AddFavouriteAddressFragment"
    }
}
