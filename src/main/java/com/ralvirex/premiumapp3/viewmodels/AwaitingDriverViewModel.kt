/*
 * Backs the awaiting-driver screen. Most UI state is exposed straight from the injected
 * AwaitingDriverController's LiveData, and this class adds map arch points, bottom sheet reactions
 * and map padding. onCreate shows the map and applies the controller's map config. onStart starts
 * the turbo event timer and onStop stops the cycle. Screen analytics are logged whenever the
 * controller's booking updates while the screen is at least started.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Point
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.AwaitingDriverController
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.post
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

class AwaitingDriverViewModel: ScopeBaseViewModel(), AnalyticsScreenReporter {

    override val className: String get() {
        return "AwaitingDriverFragment"
    }

    override val flowName: () -> AnalyticsController.FLOW = { controller.flowName() }

    /**
     * Chosen at each call from controller.isConfirmed, so the reported name follows the booking's
     * current state.
     */
    override val screenName: () -> String = { if(controller.isConfirmed()) "DriverAllocationSearching" else "DriverAllocationOffering" }

    private val controller: AwaitingDriverController by inject()
    val archPositions = MutableLiveData<List<Point>>()
    val updateCancelTopVisibility = MutableLiveData<Boolean>()
    val updateExitAnimation = SingleObserverConsumableLiveData<Boolean>()

    /**
     * These getters return the controller's own LiveData objects, so observers attach directly to
     * controller state.
     */
    val onShowBookingSuccess get() = controller.showBookingSuccess
    val onShowFoundDriver get() = controller.showFoundDriver
    val onUpdateBooking get() = controller.updateBooking
    val onUpdateVehicleName get() = controller.updateVehicleName
    val onUpdateMessage get() = controller.updateMessage
    val onShowCancel get() = controller.showCancel
    val onUpdateVehicleBitmap get() = controller.updateVehicleBitmap
    val onUpdateDriverBitmap get() = controller.updateDriverBitmap
    /**
     * Throws NullPointerException if the controller's bookingId is null.
     */
    fun getBookingId() = controller.bookingId!!

    fun getScreenPosition() {
        // Requests screen locations through an event; EVENT_SCREEN_POSITION is handled by handle
        // below.
        EVENT_GET_SCREEN_POSITION()
    }

    @Subscribe
    fun handle(event: EVENT_SCREEN_POSITION) {
        // Points are posted only before a driver is offered and only when pickup and destination
        // both have screen locations. listOfNotNull drops missing vias, so the list holds 2 to 4
        // points in pickup, via1, via2, destination order.
        if(!controller.isDriverOffered() &&
            event.pickupScreenLocation != null &&
            event.destinationScreenLocation != null) {
            val list = listOfNotNull(
                event.pickupScreenLocation,
                event.via1ScreenLocation,
                event.via2ScreenLocation,
                event.destinationScreenLocation
            )
            post(archPositions, list)
        }
    }

    fun onCancelClicked() {
        logAction(AnalyticsController.ACTION.CANCEL)
        presentationController.showCancelBookingDialog(controller.getBooking())
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EVENT_SHOW_MAP(true, controller.isConfirmed())

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

        EVENT_MAP_CONFIG(controller.getMapConfigState())
        controller.updateBooking.observe(owner){
            // Booking updates that arrive before the screen reaches STARTED are ignored, so the
            // screen is logged only while it is started or resumed.
            if(!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED )) return@observe
            AnalyticsController.logScreen(this)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EventController.startTurboEventTimer()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        EventController.stopTurboEventsCycle()
    }

    fun showBooking() =
        controller.showBooking()


    fun setBottomSheetHeight(height: Int) {
        // Bottom padding is the sheet height plus 20dp in pixels, e.g. height 300 with 20dp equal
        // to 40 pixels gives 340; top padding uses the presentation controller's top inset.
        EVENT_UI_UPDATE_MAP_PADDING(0, presentationController.topInset, 0, (height+UiUtility.getDPToPixels(20)).toInt())
    }

    fun onStateChanged(state: Int) {
        when(state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                logAction("Expanded")
                post(updateExitAnimation, false)
                post(updateCancelTopVisibility, false)
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                logAction("Collapsed")
                post(updateExitAnimation, true)
                // On collapse the top cancel control is shown only if showCancel is true and the
                // driver is offered or the booking is confirmed; otherwise its visibility is left
                // unchanged.
                if( controller.showCancel.value == true &&
                    ( controller.isDriverOffered() ||
                            controller.isConfirmed() )) {
                    post(updateCancelTopVisibility, true)
                }
            }
            // Dragging hides the top cancel control; any state not listed here, such as settling
            // or hidden, changes nothing.
            BottomSheetBehavior.STATE_DRAGGING -> {
                post(updateExitAnimation, true)
                post(updateCancelTopVisibility, false)
            }
        }

    }
}
