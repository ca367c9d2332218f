/*
 * Wraps the fused location provider in a singleton that starts, pauses, resumes and stops
 * high-accuracy updates. Each new fix that differs from the last one becomes the current location.
 * It is also stored as the last-known location, announced as a new-location event, passed to the
 * address controller and added to a time-keyed cache of passenger points.
 * checkWithPassengerLocation tests a taxi position against that cached path to decide whether the
 * passenger is riding. Logout and initialise events wipe this state, and a location permission
 * event starts updates.
 */
package com.ralvirex.premiumapp3.services

import android.annotation.SuppressLint
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.SparseArray
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_NEW_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.EmptyAddress
import com.ralvirex.premiumapp3.services.PermissionsController.Modules
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame
import com.ralvirex.premiumapp3.utils.toLatLng
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.maps.android.PolyUtil
import java.util.LinkedList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe

/**
 * The object registers itself as the provider's callback, so every delivered batch reaches
 * onLocationResult and then locationUpdate.
 */
object LocationController : LocationCallback() {

    /**
     * Update interval in milliseconds, given to the request builder.
     */
    private const val GPS_UPDATE_PERIOD: Long = 1000
    /**
     * Minimum movement in metres between delivered updates.
     */
    private const val SMALLEST_DISPLACEMENT: Float = 25f
    val FAILED_ADDRESS = AppAddress(EmptyAddress(LatLng(0.0, 0.0)))
    @SuppressLint("StaticFieldLeak") // we use the global application instance to get the context, no leak
    private val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(ApplicationInstance.context)
    /**
     * Gates resume, pause and stop; pause leaves it true so a later resume can restart updates,
     * while stop clears it.
     */
    private var isLocationUpdatesStarted = false
    var isCentreOnMe: Boolean = true
    var isCentreOnTaxi: Boolean = true
    private var isPassengerWithTaxi = false
    /**
     * Time of the last taxi check; the next check prunes points older than this minus
     * CACHE_TOLERANCE.
     */
    private var previousCheck = 0L
    private val MAX_CACHE_AGE = TimeUnit.MINUTES.toMillis(5)
    private val CACHE_TOLERANCE = TimeUnit.MINUTES.toMillis(1)
    /**
     * Distance tolerance in metres for PolyUtil.isLocationOnPath.
     */
    private const val PASSENGER_WITH_TAXI_TOLERANCE = 100.0
    /**
     * Guards passengerLocationCache, previousCheck and the isPassengerWithTaxi result written
     * inside checkWithPassengerLocation.
     */
    private val passengerLocationLock = Object()

    var countryCode: String? = null
        private set
    var currentLocation: Location? = null
        private set
    private var mPrevLocation: Location? = null
    var mapLatLng: LatLng? = null
    private val timeMap = SparseArray<Calendar>()
    private val locationMap = SparseArray<LatLng>()
    /**
     * Keyed by insertion time in milliseconds; LinkedHashMap keeps insertion order, so the values
     * form a time-ordered path. A second point in the same millisecond replaces the value but
     * keeps the earlier position.
     */
    private val passengerLocationCache = LinkedHashMap<Long, LatLng>()

    /**
     * Runs on first access to the object, so event subscriptions exist only after something
     * touches LocationController.
     */
    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Before each insert, points older than five minutes are pruned; for example, at now = 600000
     * the cutoff is 300000, so an entry keyed 250000 is dropped.
     */
    private fun addToPassengerLocationCache(passengerLocation: LatLng) {
        if (passengerLocation.isNullIsland()) return // only need valid GPS
        synchronized(passengerLocationLock) {
            // remove all previous traces, which are too old to be used again
            removeOldPassengerLocations(System.currentTimeMillis() - MAX_CACHE_AGE)
            passengerLocationCache[System.currentTimeMillis()] = passengerLocation
        }
    }

    private fun removeOldPassengerLocations(cutOff: Long) {
        // filterKeys builds a separate map, so removing its keys from the cache does not change
        // the set being iterated.
        val toCleanup = passengerLocationCache
            .filterKeys { key -> key < cutOff }
            .keys
        toCleanup.forEach { key -> passengerLocationCache.remove(key) }
    }

    /** The geocoder's answer, also in the form the Java GeocodeResultListener runs it. */
    @JvmStatic
    fun onAddressesResolved(addresses: List<Address>) {
        countryCode = addresses.firstOrNull()?.countryCode
    }

    /**
     * On API 33 and above, the listener form of getFromLocation delivers the result asynchronously
     * to onAddressesResolved. Older versions run the blocking call on the IO dispatcher and assign
     * the result back on the main scope. On failure the exception is recorded and countryCode is
     * set to null or left unchanged.
     */
    fun calculateCountryCode(location: Location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Geocoder(ApplicationInstance.context).getFromLocation(location.latitude, location.longitude, 1) { addresses ->
                    onAddressesResolved(addresses)
                }
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
            }
        } else {
            MainScope().launch {
                countryCode = withContext(Dispatchers.IO) {
                    try {
                        Geocoder(ApplicationInstance.context).getFromLocation(location.latitude, location.longitude, 1)
                            ?.firstOrNull()?.countryCode
                    } catch (e: Exception) {
                        CrashlyticsController.recordException(e)
                        null
                    }
                }
            }
        }
    }

    /**
     * The cutoff trails the previous check by one minute; after a check at 100000 ms, the next one
     * drops points older than 40000. On the first call previousCheck is 0, so nothing is pruned.
     * The result is true only when the taxi lies within 100 metres of the cached path and the
     * booking is PassengerOnBoard.
     */
    fun checkWithPassengerLocation(taxiLocation: LatLng?, bookingStatus: BookingStatus): Boolean {
        if (taxiLocation.isNullIsland()) {
            // treat as not with taxi if no location
            isPassengerWithTaxi = false
        } else {
            synchronized(passengerLocationLock) {
                // remove all previous traces minus an allowance
                removeOldPassengerLocations(previousCheck - CACHE_TOLERANCE)
                // remember when this check happened
                previousCheck = System.currentTimeMillis()
                // copy the cached points as a list of poly points
                isPassengerWithTaxi = PolyUtil.isLocationOnPath(taxiLocation, LinkedList(passengerLocationCache.values), false, PASSENGER_WITH_TAXI_TOLERANCE)
            }
        }
        return isPassengerWithTaxi(bookingStatus)
    }

    /**
     * Falls back in order: the current fix, then the stored last-known location, then the settings
     * default; a value at 0,0 counts as missing.
     */
    val bestLatLng: LatLng get() {
        val lastKnownLocation = PreferencesController.getLastKnownLocation()

        return if (!currentLocation.isNullIsland()) {
            currentLocation!!.toLatLng()
        }
        else if (!lastKnownLocation.isNullIsland()) {
            lastKnownLocation.toLatLng()
        }
        else {
            SettingsController.getDefaultLocation()
        }
    }

    val currentLatLng: LatLng? get() {
        return currentLocation?.toLatLng() ?: null
    }

    @SuppressLint("MissingPermission")
    private fun beginLocationUpdates() {
        if (!ServiceController.isRunning || !ProfileController.isLoggedIn()) return
        if (!PermissionsController.hasModulePermission(Modules.Location)) {
            //we need location permission
            PermissionsController.checkModulePermission(Modules.Location, false)
        } else {
            //the app has previously been granted location permission, proceed
            try {
                val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, GPS_UPDATE_PERIOD)
                    .setMinUpdateDistanceMeters(SMALLEST_DISPLACEMENT)
                    .build()
                //refresh last stored position
                fusedLocationProviderClient.lastLocation.addOnCompleteListener(::onLastLocationComplete)
                //request location updates
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
            } catch (e: SecurityException) {
                //refresh location permission
                PermissionsController.checkModulePermission(Modules.Location, false)
            } catch (e: Exception) {
                CrashlyticsController.recordException(e)
            }
        }
    }

    private fun onLastLocationComplete(task: Task<Location>) {
        var location: Location? = null
        // task.result throws when the task failed; that is swallowed, leaving location null.
        try { location = task.result } catch (_: Exception) {}
        if (location != null) {
            locationUpdate(location)
        } else {
            //use the best known location instead, falling back to the default from settings
            AddressController.setRecentLocation(bestLatLng)
        }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        clear()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        clear()
    }

    /**
     * The call back for when permission covered by the location module has been updated by the passenger
     */
    @Subscribe
    fun handle(event: EVENT_PERMISSION_ACTION_REQUEST) {
        // Marks updates as started even if startLocationUpdates was never called, so later pause,
        // resume and stop calls take effect.
        when (event.moduleId) {
            Modules.Location -> {
                //start location updates for the location module
                isLocationUpdatesStarted = true
                beginLocationUpdates()
            }
            else -> {}
        }
    }

    /**
     * Clears off data associated with location stack on logout or initiate
     */
    private fun clear() {
        currentLocation = null
        mPrevLocation = null
        mapLatLng = null
        isCentreOnMe = true
        timeMap.clear()
        locationMap.clear()
        isPassengerWithTaxi = false
        previousCheck = 0L
        passengerLocationCache.clear()
        countryCode = null
    }

    override fun onLocationResult(locationResult: LocationResult) {
        locationUpdate(locationResult.lastLocation)
    }

    private fun locationUpdate(location: Location?) {
        try {
            // A fix equal to the current one ends here, so nothing is published again.
            if (location == null || isSame(location, currentLocation)) {
                return // prevent wasted event triggering on duplicate location
            }
            // The geocoder runs only while no default location is configured, no country is known
            // yet and the fix is not at 0,0; a failed lookup lets a later fix try again.
            if (SettingsController.getDefaultLocation().isNullIsland() && countryCode == null && !location.isNullIsland()) {
                //work out the country when no default location is configured
                calculateCountryCode(location)
            }
            currentLocation = location
            // currentLocation is always updated, but publishing waits for a running service with
            // loaded preferences. mPrevLocation holds the last published fix, so the same fix is
            // not published twice.
            if (ServiceController.isRunning && ServiceController.isPreferencesLoaded && !isSame(location, mPrevLocation)) {
                mPrevLocation = location
                PreferencesController.setLastKnownLocation(location)
                EVENT_NEW_LOCATION(location)
                val latLng = LatLng(location.latitude, location.longitude)
                addToPassengerLocationCache(latLng)
                AddressController.setCurrentLocation(latLng)
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }

    }

    /**
     * Restarts only after an earlier start or permission event that was not followed by stop.
     */
    fun resumeLocationUpdates() {
        if (!isLocationUpdatesStarted) return
        beginLocationUpdates()

    }

    fun stopLocationUpdates() {
        if (!isLocationUpdatesStarted) return
        isLocationUpdatesStarted = false
        LocationServices.getFusedLocationProviderClient(ApplicationInstance.context).removeLocationUpdates(this)
    }

    /**
     * Removes the callback but keeps the started flag, unlike stopLocationUpdates.
     */
    fun pauseLocationUpdates() {
        if (!isLocationUpdatesStarted) return
        LocationServices.getFusedLocationProviderClient(ApplicationInstance.context).removeLocationUpdates(this)
    }

    fun startLocationUpdates() {
        if (isLocationUpdatesStarted) return
        isLocationUpdatesStarted = true
        beginLocationUpdates()
    }

    /**
     * The stored proximity result counts only while the booking is PassengerOnBoard.
     */
    fun isPassengerWithTaxi(bookingStatus: BookingStatus): Boolean {
        return isPassengerWithTaxi && (bookingStatus == BookingStatus.PassengerOnBoard)
    }
}
