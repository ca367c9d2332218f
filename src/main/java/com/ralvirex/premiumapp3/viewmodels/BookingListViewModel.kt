/*
 * Drives a booking list screen that has an upcoming and a completed tab, with refresh and error
 * flags, and publishes them with BookingListController.bookingList through LiveData. Lifecycle
 * callbacks set up the map, title and navigation button, and request a list fetch on every resume.
 * EventBus subscribers react to list responses, list errors, list updates and cancellations by
 * republishing state. A refresh sets refreshing, clears error and asks the controller for the
 * list. The matching response or error handler then clears refreshing and republishes the state.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_ERROR
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class BookingListViewModel : BaseViewModel() {

    enum class BookingMode {
        UPCOMING, COMPLETED
    }

    /**
     * Snapshot for the view, rebuilt by getState from the three private fields each time it is
     * posted.
     */
    data class State(
        val mode: BookingMode,
        val refreshing: Boolean,
        val error: Boolean
    )

    /**
     * Selected tab; starts at UPCOMING and is changed only by onChangeMode.
     */
    private var currentState: BookingMode = BookingMode.UPCOMING
    private var refreshing: Boolean = false
    private var error: Boolean = false

    private fun getState(): State {
        return State(currentState, refreshing, error)
    }

    val stateLiveData = MutableLiveData<State>()
    val isRefreshingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Boolean>()
    val updateContentLiveData = MutableLiveData<ArrayList<BookingContent>>()

    /**
     * Seeds every LiveData from the current fields so a restarted view gets values before any new
     * event arrives.
     */
    private fun setUpInitialData() {
        post(isRefreshingLiveData, refreshing)
        post(errorLiveData, error)
        updateState()
    }

    /**
     * Sends the whole controller list with the State; the mode inside State is the only tab
     * information posted.
     */
    private fun updateState() {
        post(stateLiveData, getState())
        post(updateContentLiveData, BookingListController.bookingList)
    }

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        // Arrival, cancellation, dispatch and completion messages each trigger a full refresh; any
        // other event type is ignored.
        when (event.event.eventType) {
            AppEventType.VehicleArrived, AppEventType.Cancelled -> onRefreshClicked()
            AppEventType.Dispatched -> onRefreshClicked()
            AppEventType.Completed -> onRefreshClicked()
            else -> { }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setUpInitialData()
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_NAVIGATION_FAB(true)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Passes false, unlike onRefreshClicked, and updateState then reposts whatever list the
        // controller already holds, without waiting for a response.
        BookingListController.sendGetAppBookingList(false)
        updateState()
    }

    fun onBackPressed(isVisible: Boolean) {
        if (isVisible) {
            presentationController.popToHomeFragment()
        }
    }

    fun onBookingClicked(booking: BookingContent) {
        presentationController.showBookingScreen(booking, true)
    }

    fun onChangeMode(position: Int) {
        // Tab 0 maps to UPCOMING and any other position, such as 1, to COMPLETED.
        currentState =
            if (position == 0) BookingMode.UPCOMING else BookingMode.COMPLETED
        // While error is set, the new mode is only stored and reaches the view with the next
        // posted State, for example after a refresh.
        if (!error) {
            updateState()
        }
    }

    fun onRefreshClicked() {
        refreshing = true
        error = false
        post(isRefreshingLiveData, true)
        post(stateLiveData, getState())
        post(errorLiveData, error)
        BookingListController.sendGetAppBookingList(true)
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_LIST_FOR_USER_RESPONSE) {
        // The error flag reaches the view only inside State here, because errorLiveData is posted
        // only from setUpInitialData and onRefreshClicked.
        refreshing = false
        error = false
        post(isRefreshingLiveData, false)
        updateState()
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_LIST_FOR_USER_ERROR) {
        refreshing = false
        error = true
        post(isRefreshingLiveData, false)
        post(stateLiveData, getState())
    }

    @Subscribe
    fun handle(event: EVENT_UI_BOOKING_LIST_UPDATED) {
        // Republishes the list and the flags unchanged whenever the list changes outside a
        // refresh.
        updateState()
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        updateState()
    }
}
