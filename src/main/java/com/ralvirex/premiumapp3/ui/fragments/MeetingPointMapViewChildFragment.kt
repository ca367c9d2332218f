/*
 * Shows a map of the meeting points around the booking's pickup address that the user cannot move,
 * with the pickup area drawn as a polygon or, when there is none, a circle. onViewCreated reads
 * the area and meeting points, picks or restores the selected point and prepares a tinted marker
 * icon before requesting the map. onMapReady then styles and locks the map, draws the area and
 * markers, and fits the camera to every known point around the selected one. Later bus padding
 * events and setSelectedMeetingPoint move the camera, and all map work goes through the nullable
 * map field, so it does nothing before onMapReady or after onDestroyView.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.graphics.ColorUtils

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_MAP_MEETING_POINT_CLICKED
import com.ralvirex.premiumapp3.events.EVENT_MEETING_POINT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular.MeetingPoint
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.moveCentre
import com.ralvirex.premiumapp3.utils.toBoundsFromRadiusToSide
import com.ralvirex.premiumapp3.utils.UiUtility
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil

import org.greenrobot.eventbus.Subscribe

class MeetingPointMapViewChildFragment : SupportMapFragment(), OnCameraMoveStartedListener, OnCameraIdleListener, OnMarkerClickListener, OnMapReadyCallback
{
	// Its order sets the marker order, and so the indices that onMarkerClick reports.
	private var meetingPointList: ArrayList<MeetingPoint>? = null
	// Kept across recreation by onSaveInstanceState; on a fresh start it is the first meeting
	// point.
	private var selectedMeetingPoint: MeetingPoint? = null

	private var map: GoogleMap? = null
	// Markers added by drawOnMap, in meetingPointList order.
	private val markers: ArrayList<Marker> = ArrayList()
	// Set in onViewCreated before getMapAsync, so it is ready before drawOnMap has a non-null map
	// and reaches the marker code.
	private lateinit var otherIcon: Bitmap
	// Stored so it can be applied once the map exists and compared with later events.
	private var mMapFramePadding: EVENT_UI_UPDATE_MAP_PADDING? = null

	// When present it is drawn instead of the circle built from centre and radius.
	private var polygon: List<LatLng>? = null
	private var centre: LatLng? = null
	private var radius: Long = 0
	// Alpha out of 255, so 51 gives the fill about 20% opacity.
	private val polygonAlpha = 51

	override fun onResume()
	{
		CrashlyticsController.log("onResume: MeetingPointMapViewChildFragment")

		super.onResume()

		// While map is still null this does nothing; on later resumes it rebuilds the markers.
		drawOnMap()
	}

	override fun onDestroy()
	{
		CrashlyticsController.log("onDestroy: MeetingPointMapViewChildFragment")

		Bus.unregisterSubscriber(this)

		super.onDestroy()
	}

	override fun onDestroyView()
	{
		CrashlyticsController.log("onDestroyView: MeetingPointMapViewChildFragment")

		// Clearing and dropping the map makes later map?. calls, such as padding events or
		// setSelectedMeetingPoint, do nothing.
		map?.clear()
		map = null

		super.onDestroyView()
	}

	override fun onSaveInstanceState(bundle: Bundle)
	{
		CrashlyticsController.log("onSaveInstanceState: MeetingPointMapViewChildFragment")

		super.onSaveInstanceState(bundle)

		// Read back in onViewCreated, so MeetingPoint must stay Serializable.
		bundle.putSerializable(SELECTED_MEETING_POINT, selectedMeetingPoint)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		CrashlyticsController.log("onViewCreated: MeetingPointMapViewChildFragment")

		super.onViewCreated(view, savedInstanceState)

		// A pickup must already be set on BookingController, or this throws.
		val pickupAddress: AppAddress = BookingController.pickup!!

		val enhancedAddress = pickupAddress.enhancedAddress
		val enhancedPopular = enhancedAddress?.enhancedPopular

		polygon = enhancedPopular?.polygon?.let { PolyUtil.decode(it) }
		centre = enhancedPopular?.centreLatLng
		// The radius must be present even when a polygon exists, otherwise this throws.
		radius = enhancedPopular?.radius!!

		meetingPointList = enhancedPopular.meetingPoints

		// Without saved state the first point is chosen, which throws on an empty list; the typed
		// getSerializable overload needs API 33.
		selectedMeetingPoint = when (savedInstanceState)
		{
			null -> meetingPointList!!.first()
			else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) savedInstanceState.getSerializable(SELECTED_MEETING_POINT, MeetingPoint::class.java)!! else savedInstanceState.getSerializable( SELECTED_MEETING_POINT) as MeetingPoint
		}

		val tertiaryColour = SettingsController.tertiaryColour

		val paint = Paint()
		paint.colorFilter = PorterDuffColorFilter(tertiaryColour, PorterDuff.Mode.SRC_IN)

		var originalIcon = BitmapFactory.decodeResource(resources, R.drawable.meeting_point_unselected)
		originalIcon = originalIcon.copy(Bitmap.Config.ARGB_8888, true)
		// Scales the ARGB_8888 copy by 1.5, e.g. 40x40 pixels becomes 60x60.
		originalIcon = Bitmap.createScaledBitmap(originalIcon, (originalIcon.width * 1.5f).toInt(), (originalIcon.height * 1.5f).toInt(), true)

		otherIcon = originalIcon

		val canvas = Canvas(otherIcon)

		// Drawing through a SRC_IN colour filter keeps the icon's shape but paints its opaque
		// pixels in the tertiary colour.
		canvas.drawBitmap(otherIcon, 0f, 0f, paint)

		getMapAsync(this)
	}

	@SuppressLint("MissingPermission")
	override fun onCreate(savedInstanceState: Bundle?)
	{
		CrashlyticsController.log("onCreate: MeetingPointMapViewChildFragment")

		super.onCreate(savedInstanceState)

		// Registered for the whole fragment lifetime, so padding events that arrive before the map
		// is ready are still stored.
		Bus.registerSubscriber(this)
	}

	@SuppressLint("PotentialBehaviorOverride")
	override fun onMapReady(googleMap: GoogleMap)
	{
		CrashlyticsController.log("onMapReady: MeetingPointMapViewChildFragment")

		val secondaryColour = SettingsController.secondaryColour
		// The fill uses the secondary colour at polygonAlpha, and the outline uses the same colour
		// at full opacity.
		val polygonFillColour = ColorUtils.setAlphaComponent(secondaryColour, polygonAlpha)

		map = googleMap

		googleMap?.let()
		{
			// Applies any padding that arrived before the map existed.
			updateMapPadding()

			it.setOnMarkerClickListener(this)
			it.setOnCameraIdleListener(this)
			it.setOnCameraMoveStartedListener(this)

			val mapStyle = SettingsController.mapStyle

			mapStyle?.let()
			{ style -> it.setMapStyle(MapStyleOptions(style)) }

			// With every gesture off, the camera moves only through the calls in this class.
			it.uiSettings.isAllGesturesEnabled = false
			it.uiSettings.isZoomGesturesEnabled = false
			it.uiSettings.isScrollGesturesEnabled = false

			it.uiSettings.isMapToolbarEnabled = false
			it.uiSettings.isIndoorLevelPickerEnabled = false

			it.uiSettings.isMyLocationButtonEnabled = false

			setMyLocationEnabled()
		}

		// The circle is drawn only when there is no polygon; with neither, no area is drawn.
		polygon?.let()
		{
			val polygonOptions = PolygonOptions()

			polygonOptions.fillColor(polygonFillColour)
			polygonOptions.strokeColor(secondaryColour)
			polygonOptions.strokeJointType(JointType.ROUND)
			polygonOptions.strokeWidth(UiUtility.getDPToPixels(1).toFloat())

			polygonOptions.addAll(polygon!!)

			map?.addPolygon(polygonOptions)
		}
			?: centre?.let()
			{
				val circleOptions = CircleOptions()

				circleOptions.center(it)
				circleOptions.radius(radius.toDouble())

				map?.addCircle(circleOptions)
			}

		drawOnMap()

		// Covers each located meeting point, each polygon vertex and the box around the circle;
		// build throws if nothing was included.
		val latLngBoundsBuilder = LatLngBounds.builder()

		meetingPointList?.let()
		{
			val meetingPointListLatLongs = ArrayList<LatLng>()

			for (meetingPoint in meetingPointList!!)
				meetingPoint.location_2?.let { meetingPointListLatLongs.add(it) }

			for (meetingPointListLatLong in meetingPointListLatLongs)
				latLngBoundsBuilder.include(meetingPointListLatLong)
		}

		polygon?.let()
		{
			for (polygonLatLong in polygon!!)
				latLngBoundsBuilder.include(polygonLatLong)
		}

		centre?.let()
		{
			it.toBoundsFromRadiusToSide(radius).let()
			{
				latLngBoundsBuilder.include(it.southwest)
				latLngBoundsBuilder.include(it.northeast)
			}
		}

		val latLngBounds = latLngBoundsBuilder.build()
		val adjustedLatLngBounds = latLngBounds.moveCentre(selectedMeetingPoint!!.location_2!!)

		// Using the screen width for both sides gives a square viewport, so the first move works
		// before the map view has its own size.
		val widthPixels = Resources.getSystem().displayMetrics.widthPixels
		val padding = UiUtility.getDPToPixels(16).toInt()

		val cameraUpdateToMoveTo = CameraUpdateFactory.newLatLngBounds(adjustedLatLngBounds, widthPixels, widthPixels, padding)
		// This overload uses the map view's own size.
		val cameraUpdateAfterCreation = CameraUpdateFactory.newLatLngBounds(adjustedLatLngBounds, padding)

		// Position straight away using the screen size, then animate to the real bounds once the map has loaded
		map?.moveCamera(cameraUpdateToMoveTo)
		map?.setOnMapLoadedCallback { map?.animateCamera(cameraUpdateAfterCreation, 500, null) }
	}

	private fun updateMapPadding()
	{
		mMapFramePadding?.let()
		{
			// Exceptions from setPadding are swallowed and the old padding stays.
			try
			{
				map?.setPadding(it.left, it.top, it.right, it.bottom)
			}
			catch (ignored: Exception)
			{ }
		}
	}

	@Subscribe
	fun handle(eventMapFramePadding: EVENT_UI_UPDATE_MAP_PADDING)
	{
		// Events whose padding isSame as the stored one are ignored, so the camera is re-centred
		// only on a real change.
		if(mMapFramePadding == null || !mMapFramePadding!!.isSame(eventMapFramePadding))
		{
			mMapFramePadding = eventMapFramePadding
			updateMapPadding()

			if (selectedMeetingPoint != null)
			{
				val latLng = selectedMeetingPoint!!.location_2

				latLng?.let()
				{
					map?.animateCamera(CameraUpdateFactory.newLatLng(latLng), 500, null)
				}
			}
		}
	}

	override fun onCameraMoveStarted(reason: Int)
	{
		EVENT_MEETING_POINT_MAP_MOVE(true)
	}

	override fun onCameraIdle()
	{
		EVENT_MEETING_POINT_MAP_MOVE(false)
	}

	override fun onMarkerClick(marker: Marker): Boolean
	{
		// Only this fragment's markers are handled; returning true consumes the tap so the map's
		// default marker behaviour does not run.
		if (markers.contains(marker))
		{
			// Matches meetingPointList's index when every addMarker call returned a marker, since
			// both are filled in the same order.
			val index = markers.indexOf(marker)

			EVENT_MAP_MEETING_POINT_CLICKED(index)

			return true
		}

		return false
	}

	@SuppressLint("MissingPermission")
	private fun setMyLocationEnabled()
	{
		// The location layer is tried only for logged-in users; without permission the request
		// goes to PermissionsController instead.
		if (ProfileController.isLoggedIn())
		{
			if (PermissionsController.hasModulePermission(PermissionsController.Modules.Location))
			{
				map?.isMyLocationEnabled = true
			}
			else
			{
				PermissionsController.checkModulePermission(PermissionsController.Modules.Location, false)
			}
		}
	}

	private fun drawOnMap()
	{
		map?.let()
		{
			// Every marker this method adds is tagged, so this removes all of them before the list
			// is rebuilt.
			for (markerPickup in markers)
			{
				if (markerPickup.tag != null)
				{
					markerPickup.remove()
				}
			}

			markers.clear()

			meetingPointList?.let()
			{
				for (meetingPoint in meetingPointList!!)
				{
					val markerOptions = MarkerOptions()

					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(otherIcon))
					markerOptions.anchor(0.5f, 0.5f)

					// Every meeting point must have a location here, or this throws.
					markerOptions.position(meetingPoint.location_2!!)

					val marker = map?.addMarker(markerOptions)

					if (marker != null)
					{
						marker.tag = "Added"

						markers.add(marker)
					}
				}
			}
		}
	}

	fun setSelectedMeetingPoint(meetingPoint: MeetingPoint)
	{
		// Uses equals, so selecting the same point again does not animate; markers are not redrawn
		// because all share one icon.
		if (this.selectedMeetingPoint != meetingPoint)
		{
			this.selectedMeetingPoint = meetingPoint

			this.selectedMeetingPoint?.location_2?.let()
			{
				map?.animateCamera(CameraUpdateFactory.newLatLng(it), 500, null)
			}
		}
	}

	companion object
	{
		private const val SELECTED_MEETING_POINT = "selectedMeetingPoint"

		// Entry point of MapFragmentCallbacks, doing what the map loaded callback in this fragment does.
		@JvmStatic
		fun animateCamera(fragment: MeetingPointMapViewChildFragment, update: CameraUpdate)
		{
			// Uses the same 500 ms duration as the fragment's other animations, and does nothing
			// while the fragment has no map.
			fragment.map?.animateCamera(update, 500, null)
		}
	}
}
