/*
 * Backs a screen where the user picks an address for one booking stage. onCreate reads the stage,
 * map flag and address from the parameters bundle, then posts the hint, title, stage, pin
 * permission, address text and edit permission to LiveData that the view observes. Typed queries
 * go to AddressController, and its results come back as EventBus events. The @Subscribe methods
 * forward those events as AddressUpdate values through a single LiveData. Clicks hide the keyboard
 * and navigate through presentationController.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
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
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.activities.getAddress
import com.ralvirex.premiumapp3.ui.activities.getStage
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class AddAddressViewModel : BaseViewModel() {

	companion object {

		/**
		 * Keys into the parameters bundle read in onCreate.
		 */
		const val ADDRESS = "ADDRESS"
		const val SHOW_MAP = "SHOW_MAP"
		const val STAGE = "STAGE"

		/**
		 * Every read of this key uses !!, so a bundle without it makes those handlers throw
		 * NullPointerException.
		 */
		const val POP_TO_TAG = "POP_TO_TAG"
	}

	/**
	 * [MutableLiveData] interface
	 */
	fun getHintResLiveData() = hintResLiveData
	private val hintResLiveData = MutableLiveData<Int>()
	fun getTitleResLiveData() = titleResLiveData
	private val titleResLiveData = MutableLiveData<Int>()
	fun getStageLiveData() = stageLiveData
	private val stageLiveData = MutableLiveData<BookingContent.StageType>()
	fun getAllowLocationPinLiveData() = allowLocationPinLiveData
	private val allowLocationPinLiveData = MutableLiveData<Boolean>()
	fun getAddressLiveData() = addressLiveData
	private val addressLiveData = MutableLiveData<String>()
	fun isAllowedEditAddressLiveData() = isAllowedEditAddressLiveData
	private val isAllowedEditAddressLiveData = MutableLiveData<Boolean>()
	fun getClearAddressesLiveData() = clearAddressesLiveData
	private val clearAddressesLiveData = MutableLiveData<Unit>()
	fun getAddressUpdateLiveData() = addressUpdateLiveData
	private val addressUpdateLiveData = MutableLiveData<AddressUpdate>()
	fun getClearSearchLiveData() = clearSearchLiveData
	private val clearSearchLiveData = MutableLiveData<Unit>()

	/**
	 * Private attributes
	 */
	private var stage: BookingContent.StageType? = null
	private var showMap = false
	private var address: AppAddress? = null

	/**
	 * [BaseViewModel] interface
	 */
	override fun onCreate(owner: LifecycleOwner) {
		super.onCreate(owner)

		// From API 33 (TIRAMISU) the stage is read with the getStage extension, and older versions
		// cast the result of getSerializable. A missing key gives null here.
		stage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parameters.getStage() else parameters.getSerializable(STAGE) as BookingContent.StageType?
		showMap = parameters.getBoolean(SHOW_MAP)
		address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parameters.getAddress() else parameters.getSerializable(ADDRESS) as AppAddress?

		when (stage) {
			// The stage picks the hint and title resources. VIA_1 and VIA_2 share the via texts,
			// and any other value, including null, gets the drop-off texts.
			BookingContent.StageType.PICKUP -> {
				post(hintResLiveData, R.string.search_hint_pickup)
				post(titleResLiveData, R.string.pickup_title)
			}
			BookingContent.StageType.VIA_1, BookingContent.StageType.VIA_2 -> {
				post(hintResLiveData, R.string.search_hint_via)
				post(titleResLiveData, R.string.via_title)
			}
			BookingContent.StageType.DROP_OFF -> {
				post(hintResLiveData, R.string.search_hint_destination)
				post(titleResLiveData, R.string.dropoff_title)
			}
			else -> {
				// Show dropoff elements as the default
				post(hintResLiveData, R.string.search_hint_destination)
				post(titleResLiveData, R.string.dropoff_title)
			}
		}

		// Posted even when null, so observers must accept a null stage.
		post(stageLiveData, stage)

		post(allowLocationPinLiveData, showMap)

		// With a null address, the comparison is null == false, which is false, so no text is
		// posted. Text is only posted when the address exists and is not empty.
		if (address?.isEmpty == false) post(addressLiveData, address?.displayAddress)

		post(isAllowedEditAddressLiveData, SettingsController.isAllowAddressEdit)
	}

	override fun onStart(owner: LifecycleOwner) {
		super.onStart(owner)
		EVENT_SET_ACTION_BAR_TITLE(false)
		EVENT_SHOW_MAP(false)
	}

	override fun onDestroy(owner: LifecycleOwner) {
		super.onDestroy(owner)
		// Cancels any query still running, so results do not arrive after the screen is gone.
		AddressController.cancelQueryAddressText()
	}

	fun onQueryChange(query: String) {
		// Queries shorter than three characters, such as "ab", cancel the pending lookup and clear
		// the results. "abc" and longer start a lookup tied to this stage.
		if (query.length < 3) {
			AddressController.cancelQueryAddressText()
			post(clearSearchLiveData)
		} else {
			AddressController.queryAddressText(query, stage)
		}

	}

	@Subscribe
	fun handle(event: EVENT_ADDRESS_SET) {
		// Address-set events for other stages are ignored, so a pickup confirmation does not close
		// a drop-off screen.
		if (event.stageType == stage) {
			post(hideKeyboardLiveData)
			post(clearAddressesLiveData)
			presentationController.popBackStack(parameters.getString(POP_TO_TAG)!!)
		}
	}

	@Subscribe
	fun handle(event: EVENT_RECENT_ADDRESSES_FOR_LOCATION?) {
		// Carries no data; the observer only learns that the recent-address data has changed.
		post(addressUpdateLiveData, AddressUpdate(UpdateType.UPDATE_MANAGER))
	}

	@Subscribe
	fun handle(event: EVENT_RECENT_ADDRESSES?) {
		post(addressUpdateLiveData, AddressUpdate(UpdateType.UPDATE_MANAGER))
	}

	@Subscribe
	fun handle(event: EVENT_GET_ADDRESS_BY_QUERY_RESPONSE) {
		// event.addresses fills the third parameter, popularAddresses, and the autocomplete list
		// stays null.
		post(addressUpdateLiveData, AddressUpdate(UpdateType.ADDRESS_BY_QUERY, null, event.addresses))
	}

	@Subscribe
	fun handle(event: EVENT_AUTOCOMPLETE_AVAILABLE) {
		post(addressUpdateLiveData, AddressUpdate(UpdateType.AUTOCOMPLETE_AVAILABLE, autocompleteAddress = event.addresses))
	}

	/**
	 * Data classes
	 */
	data class AddressUpdate(val updateType: UpdateType, val autocompleteAddress: List<AutocompleteAddress>? = null, val popularAddresses: List<PopularAddress>? = null)

	/**
	 * Enums
	 */
	enum class UpdateType {
		/**
		 * Tells the observer which field of AddressUpdate holds data: autocompleteAddress for
		 * AUTOCOMPLETE_AVAILABLE, popularAddresses for ADDRESS_BY_QUERY, and neither for
		 * UPDATE_MANAGER.
		 */
		AUTOCOMPLETE_AVAILABLE, ADDRESS_BY_QUERY, UPDATE_MANAGER
	}

	/**
	 * View events
	 */
	fun onBackClicked(isVisible: Boolean) {
		// When isVisible is false the click does nothing.
		if (isVisible) {
			post(hideKeyboardLiveData)
			post(clearAddressesLiveData)
			presentationController.popBackStack()
		}
	}

	fun editClicked() {
		post(hideKeyboardLiveData)
		// Passes the fixed tag "CurrentLocationFragment" and true instead of the POP_TO_TAG value
		// that locationPinClicked uses.
		presentationController.showStageLocationPickerFragment(stage, "CurrentLocationFragment", true)
	}

	fun showFavouriteClicked() {
		post(hideKeyboardLiveData)
		presentationController.showFavouritesListFragment(true, stage, parameters.getString(POP_TO_TAG)!!)
	}

	fun addAddressClicked(entry: AppAddress) {
		// Does not navigate by itself; this screen only closes when EVENT_ADDRESS_SET arrives for
		// the same stage.
		AddressController.handleAddressConfirm(entry, stage)
	}

	fun addFavouriteClicked(favouriteCategory: FavouriteAddress.Category?) {
		post(hideKeyboardLiveData)
		presentationController.showAddFavouriteAddressFragment(favouriteCategory, null, parameters.getString(POP_TO_TAG)!!)
	}

	fun addressLookUpClicked(autocompleteAddress: AutocompleteAddress) {
		// The stage travels with the Google Places lookup so the result can be matched to this
		// screen's stage.
		AddressController.sendGooglePlacesLookup(autocompleteAddress, stage)
	}

	fun locationPinClicked() {
		post(hideKeyboardLiveData)
		presentationController.showStageLocationPickerFragment(stage, parameters.getString(POP_TO_TAG)!!)
	}
}
