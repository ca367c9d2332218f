/*
 * Backs a booking screen where the pickup or drop-off address is edited. On start it reads the
 * stage from its parameters and posts the current pickup, destination and settings flags to
 * LiveData. It then reacts to clicks, typed queries and event-bus results. Queries go to
 * AddressController, and the answers arrive as events that are copied into queryItemsLiveData and
 * autoCompleteItemsLiveData. searchUpdateLiveData tells the view whether it is searching, idle or
 * should refresh its lists, and an address set for the current stage returns navigation to
 * "BookingFragment".
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Build

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_AVAILABLE
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_FOR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import com.ralvirex.premiumapp3.utils.post

import org.greenrobot.eventbus.Subscribe

class UpdateAddressViewModel : BaseViewModel() {
    /**
     * Values posted to searchUpdateLiveData: SEARCHING while a query is active, NOT_SEARCHING
     * after back, a matching query or a set address, and UPDATE_MANAGER on start and whenever a
     * recent-address event arrives.
     */
    enum class UpdateType {
        UPDATE_MANAGER,
        SEARCHING,
        NOT_SEARCHING
    }
    /**
     * The stage being edited, paired with the address at the other end of the trip: PICKUP carries
     * the destination's displayAddress, DROP_OFF carries the pickup's, and any other stage carries
     * null.
     */
    data class StageState(val stage: BookingContent.StageType?, val address: String?)
    val stageLiveData = MutableLiveData<StageState>()
    /**
     * Reads through stageLiveData, so it stays null until a StageState has been stored there.
     */
    val stage : BookingContent.StageType?
        get() = stageLiveData.value?.stage

    fun stageSelected(stageSelected: BookingContent.StageType) {
        setStage(stageSelected)
    }

    val canEditAddressLiveData = MutableLiveData<Boolean>()
    val allowViasLiveData = MutableLiveData<Boolean>()
    val pickUpLiveData = MutableLiveData<String>()
    val destinationLiveData = MutableLiveData<String>()
    val queryItemsLiveData = MutableLiveData<List<PopularAddress>>()
    val autoCompleteItemsLiveData = MutableLiveData<List<AutocompleteAddress>>()
    val addressSetLiveData = MutableLiveData<Unit>()
    val showKeyboardLiveData : MutableLiveData<Unit> = MutableLiveData()

    val searchUpdateLiveData = MutableLiveData<UpdateType>()

    /**
     * PICKUP and DROP_OFF open the stage location picker with the given tag. VIA_1 opens the via
     * screen with all four booking points and ignores the tag. Any other stage only hides the
     * keyboard.
     */
    private fun changeScreen(stage: BookingContent.StageType, fragmentTag: String) {
        post(hideKeyboardLiveData)
        when (stage) {
            BookingContent.StageType.PICKUP -> presentationController.showStageLocationPickerFragment(
                BookingContent.StageType.PICKUP, fragmentTag, true)
            BookingContent.StageType.VIA_1 -> presentationController.showAddViaFragment(BookingController.pickup, BookingController.via1, BookingController.via2, BookingController.destination)
            BookingContent.StageType.DROP_OFF -> presentationController.showStageLocationPickerFragment(BookingContent.StageType.DROP_OFF, fragmentTag, true)
            else -> {
            }
        }
    }

    /**
     * Called from onStart and stageSelected. A null stage still posts a StageState, with a null
     * address.
     */
    private fun setStage(stage: BookingContent.StageType?) {
        val address: String? = when (stage) {
            BookingContent.StageType.PICKUP -> BookingController.destination?.displayAddress
            BookingContent.StageType.DROP_OFF -> BookingController.pickup?.displayAddress
            else -> null
        }
        post(stageLiveData, StageState(stage, address))
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // On API 33 and later the stage is read through IntentExtras.getStage. Earlier versions
        // use the untyped getSerializable with the STAGE key.
        val retrievedStage: BookingContent.StageType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentExtras.getStage(parameters) as BookingContent.StageType?
        } else {
            parameters.getSerializable(STAGE) as BookingContent.StageType?
        }
        setStage(retrievedStage)
        EVENT_SET_ACTION_BAR_TITLE(false)
        EVENT_SHOW_MAP(false)
        post(canEditAddressLiveData, SettingsController.isAllowAddressEdit)
        post(allowViasLiveData, SettingsController.isCanAddVias)
        post(pickUpLiveData, BookingController.pickup?.displayAddress)
        post(destinationLiveData, BookingController.destination?.displayAddress)

        // Posted after the field values so the view refreshes its lists once the initial state is
        // in place.
        post(searchUpdateLiveData, UpdateType.UPDATE_MANAGER)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Stops any text query started by onQueryChange so it does not keep running after the
        // screen is gone.
        AddressController.cancelQueryAddressText()
        super.onDestroy(owner)
    }

    fun onAddLocationClicked(fragmentTag: String) {
        post(hideKeyboardLiveData)
        presentationController.showStageLocationPickerFragment(stage, fragmentTag)
    }

    fun onEditPickUpClicked(fragmentTag: String) {
        post(hideKeyboardLiveData)
        changeScreen(BookingContent.StageType.PICKUP, fragmentTag)
    }

    fun onAddViaClicked() {
        changeScreen(BookingContent.StageType.VIA_1, "")
    }

    fun onEditDestinationClicked(fragmentTag: String) {
        AddressController.setPickupFromGPS(false)
        changeScreen(BookingContent.StageType.DROP_OFF, fragmentTag)
    }

    /**
     * When visible is false the call does nothing, so the back press is not consumed here.
     */
    fun onBackClicked(visible: Boolean) {
        if (visible) {
            post(hideKeyboardLiveData)
            post(searchUpdateLiveData, UpdateType.NOT_SEARCHING)
            presentationController.popBackStack()
        }
    }

    fun onScrollStateChanged() {
        post(hideKeyboardLiveData)
    }

    fun onQueryChange(text: String) {
        // Text shorter than three characters clears both result lists and cancels the query. For
        // example, "ab" clears the lists and "abc" calls queryAddressText.
        val cancelSearch = text.length < 3

        //cancel the search if the user has searched for the item they have selected
        val searchEqual = if (stage != null) {
            when (stage) {
                BookingContent.StageType.PICKUP -> BookingController.hasPickup() && text == BookingController.pickup?.displayAddress
                BookingContent.StageType.DROP_OFF -> BookingController.hasPickup() && text == BookingController.destination?.displayAddress
                else -> false
            }
        } else {
            false
        }

        // If the text equals the address already held for this stage, search mode ends and no
        // query is sent. Otherwise SEARCHING is posted first, then the lists are either cleared or
        // a query is started.
        if (searchEqual) {
            post(searchUpdateLiveData, UpdateType.NOT_SEARCHING)
        } else {
            post(searchUpdateLiveData, UpdateType.SEARCHING)
            if (cancelSearch) {
                post(autoCompleteItemsLiveData, listOf())
                post(queryItemsLiveData, listOf())
                AddressController.cancelQueryAddressText()
            } else {
                AddressController.queryAddressText(text, stage)
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_GET_ADDRESS_BY_QUERY_RESPONSE) {
        // Query results are forwarded unchanged to the list the view observes.
        post(queryItemsLiveData, event.addresses)
    }

    @Subscribe
    fun handle(event: EVENT_AUTOCOMPLETE_AVAILABLE) {
        post(autoCompleteItemsLiveData, event.addresses)
    }

    /**
     * Both recent-address handlers ignore their nullable payload and only ask the view to refresh.
     */
    @Subscribe
    fun handle(event: EVENT_RECENT_ADDRESSES_FOR_LOCATION?) {
        post(searchUpdateLiveData, UpdateType.UPDATE_MANAGER)
    }

    @Subscribe
    fun handle(event: EVENT_RECENT_ADDRESSES?) {
        post(searchUpdateLiveData, UpdateType.UPDATE_MANAGER)
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_SET) {
        // Events for a different stage are ignored, so setting the pickup does not close a screen
        // that is editing the drop-off.
        if (event.stageType == stage ) {
            post(addressSetLiveData)
            post(searchUpdateLiveData, UpdateType.NOT_SEARCHING)
            post(pickUpLiveData, BookingController.pickup?.displayAddress)
            post(destinationLiveData, BookingController.destination?.displayAddress)
            post(hideKeyboardLiveData)
            presentationController.popBackStack("BookingFragment")
        }
    }

    fun onAddAddressClicked(entry: AppAddress) {
        // Confirmation is delegated with the current stage. This screen closes only in the
        // EVENT_ADDRESS_SET handler, when an event for its stage arrives.
        AddressController.handleAddressConfirm(entry, stage)
    }

    fun onAddFavouritesClicked(favouriteCategory: FavouriteAddress.Category?) {
        post(hideKeyboardLiveData)
        // Passes null as the second argument and "BookingFragment" as the fragment to return to.
        presentationController.showAddFavouriteAddressFragment(favouriteCategory, null, "BookingFragment")
    }

    fun onShowFavouritesListClicked() {
        post(hideKeyboardLiveData)
        presentationController.showFavouritesListFragment(true, stage, "BookingFragment")
    }

    fun onSendLookUpClicked(autocompleteAddress: AutocompleteAddress) {
        // The place lookup for the chosen autocomplete entry is delegated along with the current
        // stage.
        AddressController.sendGooglePlacesLookup(autocompleteAddress, stage)
    }

    companion object {
        /**
         * Key under which the stage is read from parameters below API 33.
         */
        const val STAGE = "STAGE"
    }
}
