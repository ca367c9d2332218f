/*
 * Hosts a Google map as a thin view over MapViewModel: once getMapAsync delivers the map, camera
 * and load events go to the view model, and LiveData observers push markers, routes, padding,
 * visibility and camera moves back onto the map. The map reference is set in onMapReady and
 * cleared in onDestroyView, and listeners and observers check it, so calls outside that window do
 * nothing. isFirstMove makes the first successful camera move jump instead of animate. The root
 * view starts transparent and only appears when the view model asks to show the map.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline

class MapViewFragment : SupportMapFragment(), OnMapReadyCallback {

    companion object {
        const val FRAGMENT_TAG = "MapViewFragment"

        // Entry point of MapFragmentCallbacks, doing what the map's own camera move listener does.
        @JvmStatic
        fun notifyCameraMove(fragment: MapViewFragment, googleMap: GoogleMap) {
            // The null check skips forwarding before onMapReady has stored the map and after
            // onDestroyView has cleared it.
            if (fragment.map != null) fragment.viewModel.onCameraMove(googleMap.cameraPosition)
        }
    }

    private val viewModel: MapViewModel by viewModels()
    private var map: GoogleMap? = null // For manipulating the map easily
    /**
     * Holds the polyline currently drawn, so the next route emission can replace it.
     */
    private var route: Polyline? = null
    /**
     * Stays true until either move overload runs with a non-null map; while true, shouldAnimate
     * returns false.
     */
    private var isFirstMove: Boolean = true
    private lateinit var rootView: View
    /**
     * Kept so a new show or hide request can cancel a fade that is still running.
     */
    private var showMapAnimator: ObjectAnimator? = null

    /**
     * Centers on location at the given zoom. If map is null the block is skipped and isFirstMove
     * stays true; camera exceptions are recorded, not rethrown.
     */
    private fun move(location: LatLng, zoom: Float, duration: Int) {
        try {
            map?.run {
                val update = CameraUpdateFactory.newLatLngZoom(location, zoom)
                if (shouldAnimate()) {
                    animateCamera(update, duration, null)
                } else {
                    moveCamera(update)
                }
                isFirstMove = false
            }
        } catch (ex: Exception) {
            CrashlyticsController.recordException(ex)
        }
    }

    @SuppressLint("MissingPermission")
    private fun setObservers() {
        // Only markers not yet on the map are added, so re-emitting the same list adds no
        // duplicates; the second element of each pair is the animate flag.
        viewModel.markersLiveData.observe(viewLifecycleOwner) { markers ->
            markers.filter { !it.first.isAddedToMap() }.forEach { (marker, animate) ->
                marker.addMarker(map, animate)
            }
        }
        viewModel.routeLiveData.observe(viewLifecycleOwner) { routeOptions ->
            val oldRoute = route
            route = routeOptions?.let { map?.addPolyline(it) }
            oldRoute?.remove()
        }
        viewModel.locationEnabledLiveData.observe(viewLifecycleOwner) { isMyLocationEnabled ->
            map?.isMyLocationEnabled = isMyLocationEnabled
        }
        viewModel.sendScreenPositionLiveData.observe(viewLifecycleOwner) { points ->
            map?.run {
                // Each point is converted to screen pixels with the current projection, and a
                // point for which isNullIsland is true is passed as null.
                projection?.let { proj ->
                    EVENT_SCREEN_POSITION(
                        pickup = if (points.pickup.isNullIsland()) null else proj.toScreenLocation(points.pickup),
                        via1 = if (points.via1.isNullIsland()) null else proj.toScreenLocation(points.via1),
                        via2 = if (points.via2.isNullIsland()) null else proj.toScreenLocation(points.via2),
                        dropOff = if (points.dropOff.isNullIsland()) null else proj.toScreenLocation(points.dropOff)
                    )
                }
            }
        }
        viewModel.mapPaddingLiveData.observe(viewLifecycleOwner) { padding ->
            try {
                // Padding is applied before refreshState runs; any exception in these steps is
                // swallowed.
                map?.setPadding(padding.left, padding.top, padding.right, padding.bottom)
                CrashlyticsController.log("Map Padding: " +
                        "${padding.left}, ${padding.top}, ${padding.right}, ${padding.bottom}")
                viewModel.refreshState()
            } catch (ex: Exception) {
            }
        }
        viewModel.showMapLiveData.observe(viewLifecycleOwner) { (show, animate) ->
            showMapAnimator?.cancel()

            // Example: show with animate fades alpha to 1 over 350 ms after a 350 ms delay, while
            // hide fades to 0 at once; without animation alpha is set directly and the animator
            // reference is dropped.
            showMapAnimator = if (animate) {
                ObjectAnimator.ofFloat(rootView, View.ALPHA, if (show) 1.0f else 0.0f).apply {
                    duration = 350
                    startDelay = if (show) 350 else 0
                    start()
                }
            } else {
                rootView.alpha = if (show) 1.0f else 0.0f
                null
            }
        }
        viewModel.moveBoundsLiveData.observe(viewLifecycleOwner) { (bounds, paddingBounds, duration) ->
            move(bounds, paddingBounds, duration)
        }
        viewModel.moveLocationLiveData.observe(viewLifecycleOwner) { (location, zoom, duration) ->
            move(location, zoom, duration)
        }
    }

    /**
     * Returns false on the first move, when the camera target is null island, or when zoom is
     * already at the maximum. The map!! calls rely on callers running inside map?.run.
     */
    private fun shouldAnimate(): Boolean {
        return !isFirstMove && !map!!.cameraPosition.target.isNullIsland() &&
                map!!.cameraPosition.zoom < map!!.maxZoomLevel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CrashlyticsController.log("onCreate: $FRAGMENT_TAG")
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        CrashlyticsController.log("onCreateView: $FRAGMENT_TAG")
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The view model observes this fragment's lifecycle from here on.
        lifecycle.addObserver(viewModel)
        // Stays invisible until showMapLiveData asks for the map to be shown.
        rootView.alpha = 0.0f
        return rootView
    }

    override fun onDestroyView() {
        CrashlyticsController.log("onDestroyView: $FRAGMENT_TAG")
        // Clearing and dropping the map makes the listeners' null checks stop forwarding events.
        map?.clear()
        map = null
        route = null
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        CrashlyticsController.log("onMapReady: $FRAGMENT_TAG")
        map = googleMap
        googleMap.run {
            // On idle the view model gets both the camera position and the projection.
            setOnCameraIdleListener {
                if (map != null) {
                    val camPos = cameraPosition
                    val projection = projection
                    viewModel.onCameraIdle(camPos, projection)
                }
            }
            setOnCameraMoveStartedListener {
                if (map != null)
                    viewModel.onCameraMoveStarted(it)
            }
            setOnCameraMoveListener {
                if (map != null) {
                    viewModel.onCameraMove(cameraPosition)
                }
            }
            setOnMapLoadedCallback {
                if (map != null) {
                    viewModel.onMapLoaded()
                }
            }
            viewModel.mapStyle?.let { setMapStyle(it) }
            uiSettings.run {
                // All gestures are turned off first, then only scroll and zoom are turned back on,
                // so tilt and rotate stay disabled.
                setAllGesturesEnabled(false)
                isScrollGesturesEnabled = true
                isZoomGesturesEnabled = true
                isMyLocationButtonEnabled = false
                isMapToolbarEnabled = false
                isCompassEnabled = false
                isIndoorLevelPickerEnabled = false
            }
            // Zoom is clamped between 6 and 18; shouldAnimate compares against maxZoomLevel.
            maxZoomPreference = 18f
            minZoomPreference = 6f
            // Reports the starting camera position once listeners and settings are in place.
            viewModel.onMapReady(cameraPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        CrashlyticsController.log("onPause: $FRAGMENT_TAG")
    }

    override fun onResume() {
        super.onResume()
        CrashlyticsController.log("onResume: $FRAGMENT_TAG")
    }

    override fun onStart() {
        super.onStart()
        CrashlyticsController.log("onStart: $FRAGMENT_TAG")
    }

    override fun onStop() {
        super.onStop()
        CrashlyticsController.log("onStop: $FRAGMENT_TAG")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        CrashlyticsController.log("onViewCreated: $FRAGMENT_TAG")
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered right after the map is requested, so until onMapReady their map
        // calls do nothing, though the visibility observer still works.
        getMapAsync(this)
        setObservers()
    }

    /**
     * Fits bounds inside the view with paddingBounds pixels of margin, with the same animate,
     * first-move and error handling as the location overload.
     */
    private fun move(bounds: LatLngBounds, paddingBounds: Int, duration: Int) {
        try {
            map?.run {
                val update = CameraUpdateFactory.newLatLngBounds(bounds, paddingBounds)
                if (shouldAnimate()) {
                    animateCamera(update, duration, null)
                } else {
                    moveCamera(update)
                }
                isFirstMove = false
            }
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }
}
