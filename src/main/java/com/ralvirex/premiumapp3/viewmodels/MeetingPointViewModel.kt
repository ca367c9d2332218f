package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_MAP_MEETING_POINT_CLICKED
import com.ralvirex.premiumapp3.events.EVENT_MEETING_POINT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular
import com.ralvirex.premiumapp3.feeddata.SelectedAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.utils.post

import java.util.ArrayList

import kotlin.Unit

import org.greenrobot.eventbus.Subscribe

class MeetingPointViewModel : BaseViewModel() {
    val appAddressLiveData = MutableLiveData<AppAddress>()
    val confirmAnimationStartLiveData = MutableLiveData<Unit>()
    val meetingPointLiveData = MutableLiveData<EnhancedPopular.MeetingPoint>()
    val meetingPointsLiveData = MutableLiveData<ArrayList<EnhancedPopular.MeetingPoint>?>()
    val mapMovingLiveData = MutableLiveData<MapMoveState>()
    val onPaddingChangedLiveData = MutableLiveData<PaddingChange>()
    val mapMarkerPressedLiveData = MutableLiveData<Int>()

    private var meetingPoints: ArrayList<EnhancedPopular.MeetingPoint>? = null
    private var selectedMeetingPoint: EnhancedPopular.MeetingPoint? = null
    private var isMapMoving = false

    /**
     * Called when the confirm button animation has finished
     */
    fun confirmAnimationEnded() {
        with(BookingController) {
            // Pickup and its enhanced address must both be set here; a null throws before the
            // pickup is replaced.
            val address = pickup!!.enhancedAddress!!
            // Unwrap an already selected address to get the underlying one
            val baseAddress = if (address is SelectedAddress) address.enhancedAddress else address

            // 'Re-wrap' the selected address
            pickup = AppAddress(SelectedAddress().apply {
                // Requires a selection; onStart defaults it to the first meeting point, so a click
                // is not needed.
                selected = selectedMeetingPoint!!
                this.enhancedAddress = baseAddress
            })
            // Runs only after pickup has been re-wrapped, so the confirmation sees the chosen
            // meeting point.
            confirmPickupAndDestination()
        }
    }

    /**
     * Handle event from map when map is still or moving
     *
     * @param event
     */
    @Subscribe
    fun handle(event: EVENT_MEETING_POINT_MAP_MOVE) {
        // The previous state is captured before overwriting so observers can tell a start of
        // movement from an end of it.
        val lastMapMoving = isMapMoving
        isMapMoving = event.isMoving
        post(mapMovingLiveData, MapMoveState(isMapMoving, lastMapMoving))
    }

    /**
     * Handle map padding change and then notify LiveData observers
     */
    fun mapPaddingChanged(
        bottomPadding: Int,
        currentPaddingIncorrect: Boolean,
        currentTopPadding: Int
    ) {
        // Add padding to the map to account for fixed position user location etc
        val mapMarkerHeight =
            ApplicationInstance.context.resources.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height)
        val bottomMapPadding =
            ApplicationInstance.context.resources.getDimensionPixelSize(R.dimen.tracking_screen_map_padding)

        // The top padding leaves room for the centre marker below the top inset.
        val topMapPadding = mapMarkerHeight + presentationController.topInset

        // Padding is reapplied only when the caller reports it wrong or the top value differs,
        // which avoids repeated map updates.
        if (currentPaddingIncorrect || currentTopPadding != topMapPadding) {

            // Ask map view to adjust padding using event bus
            EVENT_UI_UPDATE_MAP_PADDING(
                bottomMapPadding, topMapPadding, bottomMapPadding,
                bottomPadding
            )

            // Observers get the requested bottom padding, not the fixed map padding sent in the
            // event.
            post(
                onPaddingChangedLiveData,
                PaddingChange(top = topMapPadding, bottom = bottomPadding)
            )
        }
    }

    /**
     * Called when the confirm button is clicked
     */
    fun onConfirmClicked() {
        post(confirmAnimationStartLiveData)
    }

    /**
     * Called when a meeting point is clicked
     *
     * @param meetingPoint
     */
    fun onMeetingPointClicked(meetingPoint: EnhancedPopular.MeetingPoint) {
        selectedMeetingPoint = meetingPoint
        post(meetingPointLiveData, meetingPoint)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // Reset on each start so the first move event is compared against a still map.
        isMapMoving = false

        // Set the action bar with back navigation
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        // Map state for this screen
        EVENT_SHOW_MAP(false)

        // Get data from booking controller
        with(BookingController) {
            // Throws if pickup has no meeting points; an empty list fails on the next line with an
            // index error.
            meetingPoints = pickup?.enhancedAddress!!.enhancedPopular!!.meetingPoints!!
            // The first meeting point is the default choice until the user picks another.
            selectedMeetingPoint = meetingPoints!![0]
            post(appAddressLiveData, pickup)
        }

        // Posted after the list is loaded from the booking controller, so observers never receive
        // the value from before this start.
        post(meetingPointsLiveData, meetingPoints)
    }

    /**
     * Handle meeting point marker on map has been clicked
     *
     * @param event
     */
    @Subscribe
    fun handle(event: EVENT_MAP_MEETING_POINT_CLICKED) {
        // Forwards only the marker position; the selection changes through onMeetingPointClicked.
        post(mapMarkerPressedLiveData, event.position)
    }

    /**
     * Represents the current state of the map moving and whether it was moving prior to the current
     */
    data class MapMoveState(val mapMoving: Boolean, val mapWasMoving: Boolean)

    /**
     * Represents a change in padding
     */
    data class PaddingChange(val top: Int, val bottom: Int)
}
