/*
 * Keeps the map's markers, route, padding and camera target in step with app events and hands each
 * change to the map view through LiveData. Bus subscriber methods receive events, update private
 * fields, and usually call refreshState. refreshState shows or hides markers according to the
 * current STATE flags, then refreshMap posts either a bounds move or a single-point move. The view
 * calls the camera callbacks back into this class: zoom is pushed into vehicle markers, the camera
 * target goes to LocationController, and booking points are reposted. The Bus registration made in
 * init is released in onCleared, and onDestroy removes every marker.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MAP_READY
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.services.AwaitingDriverController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.AddressMarker
import com.ralvirex.premiumapp3.utils.AddressMarker.LabelGravity.BOTTOM_CENTRE
import com.ralvirex.premiumapp3.utils.AddressMarker.LabelGravity.BOTTOM_LEFT
import com.ralvirex.premiumapp3.utils.AddressMarker.LabelGravity.BOTTOM_RIGHT
import com.ralvirex.premiumapp3.utils.AddressMarker.LabelGravity.TOP_CENTRE
import com.ralvirex.premiumapp3.utils.AddressMarker.LabelGravity.TOP_LEFT
import com.ralvirex.premiumapp3.utils.AddressMarker.LabelGravity.TOP_RIGHT
import com.ralvirex.premiumapp3.utils.BaseMarker
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.VehicleMarker
import com.ralvirex.premiumapp3.utils.bearingTo
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe

/**
 * As a DefaultLifecycleObserver it gets onResume and onDestroy only once it is added to a
 * lifecycle. The ViewModel itself can outlive that owner, so later events rebuild markers that
 * onDestroy removed.
 */
class MapViewModel : ViewModel(), DefaultLifecycleObserver {

    /**
     * These are the booking stops posted to sendScreenPositionLiveData. A stop the booking lacks
     * stays null.
     */
    data class BookingPoints(
        val pickup: LatLng?,
        val via1: LatLng?,
        val via2: LatLng?,
        val dropOff: LatLng?
    ) {
    }

    data class Padding(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int
    ) {
        /**
         * A null argument gives false, so a first padding is always treated as a change.
         */
        fun isSame(otherPadding: Padding?): Boolean =
            otherPadding != null && left == otherPadding.left && right == otherPadding.right && top == otherPadding.top && bottom == otherPadding.bottom
    }

    /**
     * Each constant fixes what the map shows and which events it accepts. isAwaitingDriver and
     * isDriverOffered default to false, so only AWAITING_DRIVER and DRIVER_OFFERED set them.
     */
    enum class STATE(
        val isTracking: Boolean,
        val isBooking: Boolean,
        val isLocationEnabled: Boolean,
        val useBounds: Boolean,
        val showCars: Boolean,
        val isAwaitingDriver: Boolean = false,
        val isDriverOffered: Boolean = false
    ) {
        CURRENT_LOCATION(false, true, true, false, true),
        SET_ADDRESS(false, true, true, false, false),
        CONFIRMED_JOURNEY(false, true, false, true, true),
        PLACED_BOOKING(false, false, true, true, true),
        AWAITING_DRIVER(false, false, true, true, true, true),
        /**
         * The explicit false is needed here to reach the seventh argument, which makes this the
         * only state with isDriverOffered true. It shows the taxi and addresses but hides nearby
         * cars.
         */
        DRIVER_OFFERED(false, false, true, true, false, false, true),
        /**
         * With every flag false, EVENT_MOVE_MAP_POSITION and EVENT_MAP_BOUNDS_UPDATED are both
         * ignored in this state, and nearby cars are hidden.
         */
        SET_JOURNEY(false, false, false, false, false),
        /**
         * This is the only state with isTracking true. It is one of the two states that keep the
         * single vehicle marker.
         */
        TRACK_BOOKING(true, false, true, true, false),
    }

    /**
     * Each post is a full snapshot of markersList, pairing each marker with its fade flag, so the
     * observer can redraw from the list alone.
     */
    val markersLiveData: MutableLiveData<List<Pair<BaseMarker, Boolean>>> = MutableLiveData()
    val routeLiveData: MutableLiveData<PolylineOptions?> = MutableLiveData()
    val locationEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val sendScreenPositionLiveData: MutableLiveData<BookingPoints> = MutableLiveData()

    /**
     * onMapReady reposts the stored padding, which stays null until the first padding event
     * arrives.
     */
    val mapPaddingLiveData: MutableLiveData<Padding> = MutableLiveData()
    /**
     * The first value is whether to show the map, and the second is whether to animate.
     */
    val showMapLiveData: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData()

    /**
     * Holds the target, zoom and animationDuration that refreshMap sends when no bounds are set.
     */
    val moveLocationLiveData: MutableLiveData<Triple<LatLng, Float, Int>> = MutableLiveData()
    /**
     * Holds the bounds, paddingBounds and animationDuration. refreshMap prefers this over a
     * single-point move.
     */
    val moveBoundsLiveData: MutableLiveData<Triple<LatLngBounds, Int, Int>> = MutableLiveData()

    /**
     * Maps each marker on the map to its fade flag. Adding a marker that is already present only
     * overwrites its flag.
     */
    private val markersList: MutableMap<BaseMarker, Boolean> = mutableMapOf()

    /**
     * Both corners must be non-null for refreshMap to frame bounds. EVENT_MOVE_MAP_POSITION nulls
     * them so that a point move wins.
     */
    private var northEastBounds: LatLng? = null
    private var southWestBounds: LatLng? = null
    private var paddingBounds: Int = 0
    /**
     * Starts at 300 and is overwritten by each bounds or move event.
     */
    private var animationDuration: Int = 300

    private var animateMove: Boolean = false
    /**
     * This is the last camera target and zoom. refreshMap uses them when no bounds are set.
     */
    private var lastLatLng: LatLng? = null
    private var lastZoom: Float = 0.0f

    /**
     * This is the single tracked taxi. vehicleMarkers holds nearby cars keyed by marker key, so a
     * car with the same key is updated instead of being re-added.
     */
    private var vehicleMarker: VehicleMarker? = null
    private val vehicleMarkers: MutableMap<String, VehicleMarker> = mutableMapOf()

    /**
     * Each address marker is kept so that a new position updates it in place instead of replacing
     * it.
     */
    private var fobMarker: AddressMarker? = null
    private var pickupMarker: AddressMarker? = null
    private var via1Marker: AddressMarker? = null
    private var via2Marker: AddressMarker? = null
    private var dropOffMarker: AddressMarker? = null
    /**
     * Kept so that onMapReady can repost the route to a freshly created map.
     */
    private var routeOptions: PolylineOptions? = null
    private var padding: Padding? = null
    /**
     * Starts at STANDARD_ZOOM_LEVEL (14). setZoom copies it into every vehicle marker.
     */
    private var zoom: Float = STANDARD_ZOOM_LEVEL
    private var state: STATE = STATE.CURRENT_LOCATION

    /**
     * A null marker is ignored. Otherwise the marker is stored with its fade flag and a copy of
     * the whole list is posted.
     */
    private fun <T : BaseMarker> addMarker(newMarker: T?, fade: Boolean = false) {
        newMarker ?: return
        markersList[newMarker] = fade
        markersLiveData.post(markersList.toList())
    }

    private fun clear() {
        clearAddressesAndVehicle()
        clearVehicles()
    }

    /**
     * Each field is nulled after removal so that later updates create fresh markers instead of
     * updating removed ones. Nearby cars are left untouched.
     */
    private fun clearAddressesAndVehicle() {
        removeMarker(fobMarker)
        fobMarker = null
        removeMarker(pickupMarker)
        pickupMarker = null
        removeMarker(via1Marker)
        via1Marker = null
        removeMarker(via2Marker)
        via2Marker = null
        removeMarker(dropOffMarker)
        dropOffMarker = null
        removeMarker(vehicleMarker)
        vehicleMarker = null
    }

    /**
     * Removes every nearby car from the map before emptying the map of keys.
     */
    private fun clearVehicles() {
        if (vehicleMarkers.isEmpty()) return
        vehicleMarkers.forEach {
            removeMarker(it.value)
        }
        vehicleMarkers.clear()
    }

    /**
     * The controller is fetched from the awaiting-driver scope on every call. The
     * isCallbackRegistered flag ensures it registers with the scope only once, even though
     * sendScreenPosition calls this four times per post.
     */
    private fun getAwaitingDriverController(): AwaitingDriverController {
        val newScope = Bootstrap.getScope(Bootstrap.AWAITING_DRIVER_SCOPE)
        val controller: AwaitingDriverController = newScope.get()
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            newScope.registerCallback(controller)
        }
        return controller
    }

    /**
     * Bounds take priority over a point. If lastLatLng reports isNullIsland, it is seeded from
     * LocationController with zoom 14 but nothing is posted until the next call. Any exception is
     * recorded and not rethrown.
     */
    private fun refreshMap() {
        try {
            if (southWestBounds != null && northEastBounds != null)
                return moveBoundsLiveData.post(
                    Triple(
                        LatLngBounds.builder()
                            .include(southWestBounds!!)
                            .include(northEastBounds!!)
                            .build(),
                        paddingBounds,
                        animationDuration
                    )
                )
            if (lastLatLng.isNullIsland()) {
                lastLatLng = LocationController.bestLatLng
                lastZoom = STANDARD_ZOOM_LEVEL
                return
            }
            moveLocationLiveData.post(
                Triple(
                    lastLatLng!!,
                    lastZoom,
                    animationDuration
                )
            )
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    /**
     * The fade flag goes to the marker's own removal. The marker then leaves markersList and the
     * shortened list is reposted.
     */
    private fun removeMarker(marker: BaseMarker?, fade: Boolean = false) {
        marker ?: return
        marker.removeMarker(fade)
        markersList.remove(marker)
        markersLiveData.post(markersList.toList())
    }

    /**
     * Only CONFIRMED_JOURNEY, PLACED_BOOKING and AWAITING_DRIVER post, and each reads its points
     * from a different controller. Every other state posts nothing.
     */
    private fun sendScreenPosition() {
        state.apply {
            return@apply when (this) {
                STATE.CONFIRMED_JOURNEY -> sendScreenPositionLiveData.post(
                    BookingPoints(
                        pickup = BookingController.pickupLatLng,
                        via1 = BookingController.via1LatLng,
                        via2 = BookingController.via2LatLng,
                        dropOff = BookingController.destinationLatLng
                    )
                )
                STATE.PLACED_BOOKING -> sendScreenPositionLiveData.post(
                    BookingPoints(
                        pickup = PlaceBookingController.fromAddressLatLng,
                        via1 = PlaceBookingController.via1AddressLatLng,
                        via2 = PlaceBookingController.via2AddressLatLng,
                        dropOff = PlaceBookingController.toAddressLatLng
                    )
                )
                STATE.AWAITING_DRIVER -> sendScreenPositionLiveData.post(
                    BookingPoints(
                        pickup = getAwaitingDriverController().getFromAddressLatLng(),
                        via1 = getAwaitingDriverController().getVia1AddressLatLng(),
                        via2 = getAwaitingDriverController().getVia2AddressLatLng(),
                        dropOff = getAwaitingDriverController().getToAddressLatLng()
                    )
                )
                else -> Unit
            }
        }
    }

    /**
     * Nothing happens when the user is not logged in. Without the location permission, the
     * permission check runs and no value is posted.
     */
    private fun setMyLocationEnabled(enabled: Boolean) {
        if (!ProfileController.isLoggedIn()) return
        if (PermissionsController.hasModulePermission(PermissionsController.Modules.Location)) {
            locationEnabledLiveData.post(enabled)
        } else {
            PermissionsController.checkModulePermission(
                PermissionsController.Modules.Location,
                false
            )
        }
    }

    /**
     * Changes of 0.05 or less are dropped. For example, 14.0 to 14.04 is ignored but 14.0 to 14.1
     * is applied. Small steps are measured against the last applied zoom, so they apply once their
     * sum exceeds 0.05.
     */
    private fun setZoom(zoom: Float) {
        if (abs(zoom - this.zoom) <= .05) return
        this.zoom = zoom
        vehicleMarker?.zoom = zoom
        vehicleMarkers.forEach {
            it.value.zoom = zoom
        }
    }

    /**
     * A null marker is a no-op. Showing an already-present marker re-adds it, which resets its
     * fade flag to false and reposts the list.
     */
    private fun showMarker(
        show: Boolean,
        marker: BaseMarker?
    ) {
        marker?.run {
            if (show) addMarker(this) else removeMarker(this)
        }
    }

    /**
     * Returns the marker the caller should store. The old marker is removed and null returned when
     * the state shows no addresses or there is no new marker. Otherwise the old marker is updated
     * in place, or the new one is added if none existed.
     */
    private fun updateAddressMarker(
        oldMarker: AddressMarker?,
        newMarker: AddressMarker?
    ): AddressMarker? = if (!(state.isTracking || state.isAwaitingDriver || state.isDriverOffered) || newMarker == null) {
        removeMarker(oldMarker)
        null
    } else {
        if (oldMarker != null) {
            oldMarker.updateMarker(newMarker)
            oldMarker
        } else {
            addMarker(newMarker)
            newMarker
        }
    }

    private fun updateAddresses(
        fob: LatLng?,
        pickup: LatLng?,
        via1: LatLng?,
        via2: LatLng?,
        dropOff: LatLng?,
        eta: Int?,
        etaStage: Int?
    ) {
        val pColour = SettingsController.pickupColour
        val dColour = SettingsController.dropOffColour
        // pdColour sits halfway from pickup to drop-off. pdColourOne sits one third of the way,
        // and pdColourTwo blends a further third toward drop-off, landing about 0.55 of the way.
        val pdColour = ColorUtils.blendARGB(pColour, dColour, 0.5f)
        val pdColourOne = ColorUtils.blendARGB(pColour, dColour, 0.33f)
        val pdColourTwo = ColorUtils.blendARGB(pdColourOne, dColour, 0.33f)
        // The lambda is invoked at once and yields the (fob, pickup) gravities from the bearing
        // from pickup to fob, always placing the two labels on opposite vertical sides. If fob,
        // pickup or eta is null, it falls back to BOTTOM_RIGHT and TOP_RIGHT.
        val (fobLabelGravity, pickupLabelGravity) = {
            if (fob == null || pickup == null || eta == null)
                BOTTOM_RIGHT to TOP_RIGHT
            else
                pickup.bearingTo(fob).run {
                    when {
                        -180.0f <= this && this <= -135.0f -> BOTTOM_CENTRE to TOP_CENTRE
                        -135.0f <= this && this <= -90.0f -> BOTTOM_RIGHT to TOP_RIGHT
                        -90.0f <= this && this <= -45.0f -> TOP_RIGHT to BOTTOM_RIGHT
                        -45.0f <= this && this <= 45.0f -> TOP_CENTRE to BOTTOM_CENTRE
                        // Ranges share their ends and the first match wins. A bearing of exactly
                        // 45 gives TOP_CENTRE, while 100 gives BOTTOM_LEFT for fob and TOP_LEFT
                        // for pickup.
                        45.0f <= this && this <= 90.0f -> TOP_LEFT to BOTTOM_LEFT
                        90.0f <= this && this <= 135.0f -> BOTTOM_LEFT to TOP_LEFT
                        135.0f <= this && this <= 180.0f -> BOTTOM_CENTRE to TOP_CENTRE
                        else -> BOTTOM_RIGHT to TOP_RIGHT
                    }
                }
        }()
        // The fob marker uses the pickup colour and never carries an eta.
        fobMarker = updateAddressMarker(
            fobMarker,
            if (fob != null) AddressMarker(
                latLng = fob,
                eta = null,
                colour = pColour,
                isFob = true,
                labelGravity = fobLabelGravity
            )
            else null
        )
        // The eta is shown on pickup only when etaStage is 0.
        pickupMarker = updateAddressMarker(
            pickupMarker,
            if (pickup != null) AddressMarker(
                latLng = pickup,
                eta = eta.takeIf { etaStage == 0 },
                colour = pColour,
                labelGravity = pickupLabelGravity
            )
            else null
        )
        // via1 takes the one-third blend when via2 follows, and the midpoint colour otherwise.
        via1Marker = updateAddressMarker(
            via1Marker,
            if (via1 != null) AddressMarker(
                latLng = via1,
                eta = eta.takeIf { etaStage == 1 },
                colour = if (via2 != null) pdColourOne else pdColour
            )
            else null
        )
        via2Marker = updateAddressMarker(
            via2Marker,
            if (via2 != null) AddressMarker(
                latLng = via2,
                eta = eta.takeIf { etaStage == 2 },
                colour = pdColourTwo
            )
            else null
        )
        dropOffMarker = updateAddressMarker(
            dropOffMarker,
            if (dropOff != null) AddressMarker(
                latLng = dropOff,
                eta = eta.takeIf {
                    // The && operators bind before ||, so the drop-off shows the eta at stage 3,
                    // at stage 1 when via1 is absent, or at stage 2 when via2 is absent. For
                    // example, with no via1 and etaStage 1, the eta moves to the drop-off.
                    etaStage.let {
                        (via1 == null
                                && etaStage == 1
                                || via2 == null
                                && etaStage == 2
                                || etaStage == 3)
                    }
                },
                colour = dColour
            )
            else null
        )
    }

    /**
     * The taxi is removed unless the state is driver-offered or tracking and the point passes the
     * isNullIsland check.
     */
    private fun updateVehicle(newTaxiWrapper: TrackingViewModel.TaxiWrapper?) {
        if (!(state.isDriverOffered || state.isTracking)
            || newTaxiWrapper?.point.isNullIsland()
        ) {
            removeMarker(marker = vehicleMarker)
            vehicleMarker = null
            return
        }
        val existingLatLng: LatLng? = vehicleMarker?.position
        val newMarker = VehicleMarker(
            latLng = newTaxiWrapper!!.point,
            // A heading of -1 has no direction, so it is taken from the previous position
            bearing = if (existingLatLng != null && newTaxiWrapper.heading == -1f) existingLatLng.bearingTo(newTaxiWrapper.point) else newTaxiWrapper.heading,
            zoom = zoom,
            shouldPulse = newTaxiWrapper.pulse,
            callSign = newTaxiWrapper.callSign,
            driverId = "",
            sizePower = 10f,
            dynamicSizing = 1.2f
        )
        // A marker with the same key is updated in place using the wrapper's duration. A different
        // key fades the old marker out and the new one in.
        if (vehicleMarker != null && vehicleMarker?.key == newMarker.key) {
            vehicleMarker?.updateMarker(newMarker, newTaxiWrapper.duration)
            return
        }
        removeMarker(vehicleMarker, true)
        addMarker(newMarker, true)
        vehicleMarker = newMarker
    }

    /**
     * Incoming cars are keyed by marker key, and with duplicate keys the last one wins. An empty
     * list ends with no nearby cars stored.
     */
    private fun updateVehicles(vehicles: List<com.ralvirex.premiumapp3.feeddata.VehicleMarker>) {
        vehicles.map {
            VehicleMarker(
                latLng = it.vehicleLatLng,
                bearing = it.vehicleHeading,
                zoom = zoom,
                shouldPulse = false,
                callSign = it.vehicleCallSign.orEmpty(),
                driverId = it.vehicleVendorId.orEmpty(),
                sizePower = 10f,
                dynamicSizing = 1.2f
            )
        }.associateBy {
            it.key
        }.toMutableMap().apply {
            if (state.showCars) {
                // filterKeys returns a new map, so removing stale cars from vehicleMarkers inside
                // this loop does not change the collection being iterated.
                vehicleMarkers.filterKeys {
                    this[it] == null
                }.forEach {
                    removeMarker(it.value, true)
                    vehicleMarkers.remove(it.key)
                }
                forEach {
                    // Cars not already shown are added with a fade, and cars already known are
                    // updated in place.
                    vehicleMarkers[it.key].run {
                        if (this == null) {
                            addMarker(it.value, true)
                            vehicleMarkers[it.key] = it.value
                        } else
                            updateMarker(it.value)
                    }
                }
            } else {
                // When cars are hidden, the shown ones are removed and the new ones are stored
                // without being added. refreshState adds them once a state with showCars arrives.
                vehicleMarkers.forEach {
                    removeMarker(it.value)
                }
                vehicleMarkers.clear()
                vehicleMarkers.putAll(this)
            }
        }
    }

    /**
     * Recomputed on every read from the night-mode setting. A missing style string gives null.
     * MapStyleOptions takes the style as JSON text.
     */
    val mapStyle: MapStyleOptions?
        get() = {
            if (SettingsController.isNightMode) SettingsController.mapStyleNight else SettingsController.mapStyle
        }()?.run {
            MapStyleOptions(this)
        }

    /**
     * Registration happens on construction, so events are received before any view observes the
     * LiveData.
     */
    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Unregistering here stops the bus from delivering events to a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        Bus.unregisterSubscriber(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        clear()
    }

    /**
     * Creates EVENT_MAP_READY each time the owner resumes.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        EVENT_MAP_READY()
    }

    /**
     * The idle target and zoom become the fallback for refreshMap. The visible region's farLeft
     * and nearRight corners go out with the move event.
     */
    fun onCameraIdle(cameraPosition: CameraPosition, projection: Projection) {
        lastLatLng = cameraPosition.target
        lastZoom = cameraPosition.zoom
        EVENT_MAP_MOVE(projection.visibleRegion.farLeft, projection.visibleRegion.nearRight, lastLatLng)
    }

    /**
     * This runs during camera motion. Zoom passes through setZoom's filter, and booking points are
     * reposted so that screen-positioned views follow the map.
     */
    fun onCameraMove(cameraPosition: CameraPosition) {
        setZoom(cameraPosition.zoom)
        LocationController.mapLatLng = cameraPosition.target
        sendScreenPosition()
    }

    /**
     * The flag is true only when a user gesture started the move.
     */
    fun onCameraMoveStarted(reason: Int) {
        EVENT_MAP_MOVE(reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
    }

    fun onMapLoaded() {
        refreshState()
    }

    /**
     * Zoom is reset to 14. lastLatLng is seeded from the camera, or from LocationController if the
     * camera target also reports isNullIsland. A stored route is reposted.
     */
    fun onMapReady(cameraPosition: CameraPosition) {
        lastZoom = STANDARD_ZOOM_LEVEL
        setZoom(lastZoom)
        mapPaddingLiveData.post(padding)
        if (lastLatLng.isNullIsland()) {
            lastLatLng = cameraPosition.target
            if (lastLatLng.isNullIsland())
                lastLatLng = LocationController.bestLatLng
        }
        routeOptions?.run { routeLiveData.post(this) }
    }

    /**
     * A pulsing taxi is dropped unless a driver is offered. Then every marker is shown or hidden
     * by the state flags, the location layer is set, and the camera is moved.
     */
    fun refreshState() {

        val shouldShowAddresses = state.isTracking || state.isAwaitingDriver || state.isDriverOffered
        val shouldShowTaxi = state.isTracking || state.isDriverOffered

        vehicleMarker?.run {
            if (shouldPulse && !state.isDriverOffered) {
                removeMarker(vehicleMarker)
                vehicleMarker = null
            }
        }

        showMarker(shouldShowTaxi, vehicleMarker)
        showMarker(shouldShowAddresses, pickupMarker)
        showMarker(shouldShowAddresses, via1Marker)
        showMarker(shouldShowAddresses, via2Marker)
        showMarker(shouldShowAddresses, dropOffMarker)
        showMarker(shouldShowAddresses, fobMarker)

        vehicleMarkers.forEach {
            showMarker(state.showCars, it.value)
        }

        setMyLocationEnabled(state.isLocationEnabled)
        refreshMap()
    }

    companion object {
        private const val MIN_ZOOM = 10f
        private const val SHRINK_RATE = 1.2f
        /**
         * This is the starting zoom, and the zoom refreshMap and onMapReady fall back to.
         */
        private const val STANDARD_ZOOM_LEVEL = 14f
    }

    /**
     * Removes the address markers and the tracked taxi, but leaves nearby cars.
     */
    @Subscribe
    fun handle(
        @Suppress("UNUSED_PARAMETER") event: EVENT_CLEAR_TAXI_LOCATION
    ) = clearAddressesAndVehicle()

    @Subscribe
    fun handle(event: EVENT_TAXI_LOCATION) = updateVehicle(event.taxi)

    @Subscribe
    fun handle(event: EVENT_TRACKING_MARKERS) = updateAddresses(
        event.fob,
        event.pickup,
        event.via1,
        event.via2,
        event.dropOff,
        event.eta,
        event.etaStage
    )

    /**
     * A null list is ignored, while an empty list clears all nearby cars.
     */
    @Subscribe
    fun handle(event: EVENT_GET_VEHICLE_MARKERS_RESPONSE) {
        event.vehicleMarkers?.run { updateVehicles(this) }
    }

    /**
     * Nearby cars are kept while awaiting a driver and cleared in every other state.
     */
    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP) {
        if (state == STATE.AWAITING_DRIVER) return
        clearVehicles()
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_ROUTE) {
        // A null route leaves routeOptions null, and posting that clears the drawn line. The line
        // is 3dp wide in the pickup colour.
        routeOptions = event.route?.let {
            PolylineOptions()
                .addAll(it)
                .startCap(RoundCap())
                .endCap(RoundCap())
                .geodesic(true)
                .jointType(JointType.ROUND)
                .color(
                    ContextCompat.getColor(
                        ApplicationInstance.context,
                        R.color.pickup_colour
                    )
                )
                .width(UiUtility.getDPToPixels(3))
        }
        routeLiveData.postValue(routeOptions)
    }

    /**
     * The state is replaced before refreshState so that every marker and camera decision reads the
     * new flags.
     */
    @Subscribe
    fun handle(event: EVENT_MAP_CONFIG) {
        state = event.state
        refreshState()
    }

    @Subscribe
    fun handle(event: EVENT_UI_UPDATE_MAP_PADDING) {
        val newPadding = Padding(event.left, event.top, event.right, event.bottom)
        // A repeat of the current padding is dropped, so the map is not re-padded needlessly.
        if (padding?.isSame(newPadding) == true) return
        padding = newPadding
        mapPaddingLiveData.post(newPadding)
    }

    @Subscribe
    fun handle(event: EVENT_SHOW_MAP) {
        showMapLiveData.post(event.isShow to event.isAnimate)
    }

    @Subscribe
    fun handle(event: EVENT_MAP_BOUNDS_UPDATED) {
        // Bounds are accepted only where useBounds is true: CONFIRMED_JOURNEY, PLACED_BOOKING,
        // AWAITING_DRIVER, DRIVER_OFFERED and TRACK_BOOKING.
        if (!state.useBounds) return
        northEastBounds = event.northEastBounds
        southWestBounds = event.southWestBounds
        animationDuration = event.animationDuration
        paddingBounds = event.padding
        refreshState()
        sendScreenPosition()
    }

    @Subscribe
    fun handle(event: EVENT_MOVE_MAP_POSITION) {
        // Points reporting isNullIsland are rejected. Moves are also ignored in PLACED_BOOKING,
        // DRIVER_OFFERED and SET_JOURNEY, where none of the three flags is set.
        if (event.latLng.isNullIsland() ||
            !(state.isBooking || state.isTracking || state.isAwaitingDriver)
        ) return
        // Clearing the bounds makes refreshMap move to this point instead of reframing the old
        // bounds.
        northEastBounds = null
        southWestBounds = null
        animationDuration = event.duration
        paddingBounds = 0
        lastLatLng = event.latLng
        animateMove = event.animate
        lastZoom = event.zoom
        refreshState()
    }

    /**
     * Re-running refreshState rechecks the location permission in setMyLocationEnabled.
     */
    @Subscribe
    fun handle(
        @Suppress("UNUSED_PARAMETER") event: EVENT_PERMISSION_ACTION_REQUEST
    ) = refreshState()

    @Subscribe
    fun handle(@Suppress("UNUSED_PARAMETER") event: EVENT_GET_SCREEN_POSITION) =
        sendScreenPosition()

}
