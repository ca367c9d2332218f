/*
 * Shows a rotating set of bad-network messages while ServiceController reports the BAD_NETWORK
 * state. Event-bus handlers for UI-state responses and connectivity checks update the cached
 * uiState and hasNetworkConnection, then call updateState. updateState either stops the timer,
 * posts the no-internet text, or posts the current message and starts a timer task that advances
 * the index and re-arms itself. The view observes isVisible and updateMessage, and onCleared stops
 * the timer.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHECK
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE
import com.ralvirex.premiumapp3.services.NetworkChangeController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class BadNetworkViewModel : BaseViewModel(), LifecycleObserver {
    private val isVisible = MutableLiveData<Boolean>()
    private val updateMessage = MutableLiveData<String>()

    private var timer: TimerTask? = null
    private val TEXT_UPDATE_TIME = TimeUnit.SECONDS.toMillis(5)

    private var displayMessages: List<String>

    init {
        displayMessages = listOf(
            ApplicationInstance.context.getString(R.string.bad_network_message_1),
            ApplicationInstance.context.getString(R.string.bad_network_message_2),
            ApplicationInstance.context.getString(R.string.bad_network_message_3),
            ApplicationInstance.context.getString(R.string.bad_network_message_4),
            ApplicationInstance.context.getString(R.string.bad_network_message_5),
            ApplicationInstance.context.getString(R.string.bad_network_message_6),
            ApplicationInstance.context.getString(R.string.bad_network_message_7),
            ApplicationInstance.context.getString(R.string.bad_network_message_8),
            ApplicationInstance.context.getString(R.string.bad_network_message_9)
        )
    }

    private var uiState = ServiceController.UIState.STARTING
    private var hasNetworkConnection = true
    /**
     * Starts at 1, so the first rotating text is the second message in displayMessages.
     */
    private var currentMessageIndex = 1

    private fun incrementCurrentMessageIndex() {
        // Wraps around the list: with nine messages, index 8 becomes (8 + 1) % 9 = 0.
        currentMessageIndex = (currentMessageIndex + 1) % displayMessages.size
    }

    private fun startTimer() {
        // Cancels any pending task first, so restarting from updateState leaves one active
        // rotation.
        stopTimer()
        timer = Timer.schedule(TEXT_UPDATE_TIME) {
            incrementCurrentMessageIndex()
            updateMessage.post(displayMessages[currentMessageIndex])
            // Re-arms from inside the task, so messages keep cycling until stopTimer cancels the
            // latest task.
            startTimer()
        }
    }

    private fun stopTimer() {
        timer?.cancel()
    }

    private fun updateState(hasNetworkConnectionChanged: Boolean) {
        if (!isBadNetworkState()) {
            stopTimer()
            return
        }

        // Without a connection, the fixed no-internet text replaces the rotation and the timer
        // stops.
        if (!hasNetworkConnection) {
            updateMessage.post(getString(R.string.no_internet_connection))
            stopTimer()
        } else if (hasNetworkConnectionChanged) {
            updateMessage.post(displayMessages[currentMessageIndex])
            startTimer()
        } else {
            startTimer()
        }
    }

    fun getUpdateMessage() = updateMessage

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handle(event: EVENT_UI_STATE_RESPONSE) {
        if (!ServiceController.isRunning) return
        // Repeated responses with an unchanged state are ignored, so they do not reset the
        // rotation timer.
        if (uiState == ServiceController.state) return

        uiState = ServiceController.state
        isVisible.post(isBadNetworkState())
        updateState(false)
    }

    fun isVisible() = isVisible

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        isVisible.post(isBadNetworkState())

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
    }

    override fun onCleared() {
        stopTimer()
        super.onCleared()
    }

    private fun isBadNetworkState() = ServiceController.state === ServiceController.UIState.BAD_NETWORK

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun handle(event: EVENT_CONNECTIVITY_CHECK) {
        // Only a real change in connectivity goes on to updateState.
        if (hasNetworkConnection == NetworkChangeController.isConnected()) return

        hasNetworkConnection = NetworkChangeController.isConnected()

        updateState(true)
    }
}
