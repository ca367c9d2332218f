/*
 * Backs a pickup confirmation screen over a map. It starts from the booking's pickup, or from the
 * best known location when the stored coordinate tests as null island, and publishes the address,
 * the moving flag and submit eligibility through LiveData. Each EVENT_MAP_MOVE posts
 * EVENT_REQUEST_ADDRESS, which this class also handles by asking AddressController for a PICKUP
 * address. EVENT_ADDRESS_FOUND results for PICKUP are kept only while the map is still. onCreate
 * configures the map mode and clears the GPS flags before onStart positions the map and onResume
 * republishes state. Confirming stores the address as BookingController.pickup and calls
 * confirmPickupAndDestination.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_FOUND
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_REQUEST_ADDRESS
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe

class ConfirmPickupViewModel : BaseViewModel() {

    data class AddressState(
        val address: AppAddress?,
        val isMapMoving: Boolean,
        val failedAddressRequest: Boolean
    )

    /**
     * A null address, or one equal to LocationController.FAILED_ADDRESS, blocks submission.
     */
    private var address: AppAddress?
    private var location: LatLng
    private var isMapMoving: Boolean = false
    /**
     * Gap in dp taken off the map height when computing the bottom map padding.
     */
    private val FAB_SPACING_DP = 15

    /**
     * Pair of whether the map is moving now and whether it was moving before this event.
     */
    val onMapMovedLiveDataLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val onAddressStateChangeLiveData = MutableLiveData<AddressState>()
    val canCenterOnUserLiveData = MutableLiveData<Boolean>()
    val canSummitLiveData = MutableLiveData<Boolean>()
    val onPaddingChangedLiveData = MutableLiveData<Float>()

    init {
        this.address = BookingController.pickup
        val temp = BookingController.pickupLatLng
        // Uses LocationController.bestLatLng when isNullIsland is true for the stored pickup
        // coordinate; otherwise it uses that coordinate.
        this.location = if (temp.isNullIsland()) LocationController.bestLatLng else temp!!
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_MOVE_MAP_POSITION(location, false)
        EVENT_SET_ACTION_BAR_TITLE()
        EVENT_SHOW_MAP(true)
        EVENT_SHOW_NAVIGATION_FAB(true)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        handleAddressState()
        setUiState()
    }

    private fun handleAddressState() {
        // failedAddressRequest is true only when the address equals
        // LocationController.FAILED_ADDRESS.
        post(onAddressStateChangeLiveData, AddressState(
            address,
            isMapMoving,
            address == LocationController.FAILED_ADDRESS
        ))
        // The centre button is false only when centring on the user is on and the Location module
        // permission is missing.
        post(canCenterOnUserLiveData, !LocationController.isCentreOnMe ||
                PermissionsController.hasModulePermission(PermissionsController.Modules.Location)
        )
        // True only for a still map and a real address; a moving map, null or FAILED_ADDRESS each
        // give false.
        post(canSummitLiveData, !isMapMoving && address != LocationController.FAILED_ADDRESS && address != null)
    }

    private fun setUiState() {
        post(canSummitLiveData, !isMapMoving && address != LocationController.FAILED_ADDRESS && address != null)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EVENT_MAP_CONFIG(MapViewModel.STATE.SET_ADDRESS)
        // Runs before the screen first starts, so the pickup is not marked as GPS-sourced and the
        // map is not centred on the user.
        AddressController.setPickupFromGPS(false)
        LocationController.isCentreOnMe = false
    }

    fun onSearchClicked(fragmentTag: String) {
        presentationController.showAddAddressFragment(BookingContent.StageType.PICKUP, address, false, fragmentTag)
    }

    fun mapPaddingChanged(mapHeight: Int) {
        // If getDPToPixels returns 45 for 15 dp and mapHeight is 999, bottomPad is 954; with a
        // topInset of 100 the offset below is 50 - 477 = -427.
        val bottomPad = (mapHeight - UiUtility.getDPToPixels(FAB_SPACING_DP)).toInt()
        val topPadding = presentationController.topInset
        EVENT_UI_UPDATE_MAP_PADDING(0, topPadding, 0, bottomPad)
        // Offset that keeps the centre marker in the middle of the padded map area
        val xTranslate = (topPadding / 2) - (bottomPad / 2)
        post(onPaddingChangedLiveData, xTranslate.toFloat())
    }

    fun myLocationClicked() {
        val cl = LocationController.currentLatLng
        // Moves the map, then requests an address for the current location with isGPS false.
        EVENT_MOVE_MAP_POSITION(cl)
        EVENT_REQUEST_ADDRESS(cl, false)
    }

    @Subscribe
    fun handle(event: EVENT_REQUEST_ADDRESS) {
        AddressController.requestAddress(event.latLng, BookingContent.StageType.PICKUP, event.isGPS)
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_FOUND) {
        if (event.stageType == BookingContent.StageType.PICKUP) {
            // Results that arrive during a move are dropped; the stop event, with isMoving false,
            // issues a request that is not followed by a cancel.
            if (!isMapMoving) {
                this.address = event.address
                handleAddressState()
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {
        EVENT_REQUEST_ADDRESS(event.centre, false)
        // Captured before the overwrite so the view can tell when a move starts or stops.
        val wasMoving = isMapMoving
        this.isMapMoving = event.isMoving
        if (isMapMoving) {
            // Only user gestures clear centring and the GPS pickup flag; other map moves keep
            // them.
            if (event.isGesture) {
                LocationController.isCentreOnMe = false
                AddressController.setPickupFromGPS(false)
            }
            // Any move in progress cancels the pending lookup, so only a still map settles the
            // address.
            AddressController.cancelCurrentAddressByLatLong()
        }
        post(onMapMovedLiveDataLiveData, isMapMoving to wasMoving)
        handleAddressState()
    }

    fun onConfirmAddress() {
        // Re-checks the conditions behind canSummitLiveData, so a call while moving or without a
        // valid address does nothing.
        if (!isMapMoving && address != null && address !== LocationController.FAILED_ADDRESS) {
            // The confirmed pickup is stored as not GPS-sourced.
            address!!.isGPS = false
            BookingController.pickup = address
            BookingController.confirmPickupAndDestination()
        }
    }
}
