/*
 * Works out the app's UI state from a set of startup flags, and holds back work until the app is
 * marked running. EVENT_INITIALISE resets the flags and EVENT_LOG_OUT drops queued work; both then
 * call sendUIStateRequest. That method checks the flags in a fixed order of priority, logs the
 * chosen state and builds EVENT_UI_STATE_RESPONSE. postWhenRunning runs a function right away on
 * the main thread while running, and re-posts it there from other threads. Otherwise it stores the
 * function in functionList until startRunning flushes the list.
 */
package com.ralvirex.premiumapp3.services

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.greenrobot.eventbus.Subscribe

object ServiceController {
    enum class UIState {
        STARTING,

        // App will be in the starting UIState if it has timed out
        BAD_NETWORK,
        UPDATE_REQUIRED,
        UPDATE_GOOGLE,
        REGISTRATION_OR_LOGIN,
        READY,
        APP_NOT_ENABLED,
        TERMS_UPDATE;

        val isStarting
            get() = this == STARTING || this == BAD_NETWORK

        /**
         * The floating button is shown only in REGISTRATION_OR_LOGIN and READY.
         */
        fun showFab() = this == REGISTRATION_OR_LOGIN || this == READY
    }

    var isCreated = false
        private set
    var isTimedOut = false
    var isAppDisabled = false
    var isPreferencesLoaded = false
    var isUpdateRequired = false
    var isLoginAttempted = false
    var isBookingListAttempted = false

    var isRegistering = false
    var state = UIState.STARTING
    var isRunning = false
        private set
    val isRunningLiveData = MutableLiveData<Boolean>()
    /**
     * Caches the Play services result code; it stays null until the first check.
     */
    private var playAvailable: Int? = null

    private val functionList = ArrayList<Function0<Unit>>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        Bus.registerSubscriber(this)
        // Checking in the initialiser caches the result early, and it needs
        // ApplicationInstance.context to be ready when the object is first used.
        checkGooglePlayAvailability()
    }

    /**
     * Only the first call asks GoogleApiAvailability; later calls compare the cached code with
     * SUCCESS, so a later change in Play services is not seen.
     */
    private fun checkGooglePlayAvailability(): Boolean {
        // check availability of Google Play services
        return playAvailable.run {
            // first attempt to detect
            if (this == null) {
                val googleApiAvailability = GoogleApiAvailability.getInstance()
                playAvailable = googleApiAvailability.isGooglePlayServicesAvailable(ApplicationInstance.context)
                playAvailable == ConnectionResult.SUCCESS
            } else
                this == ConnectionResult.SUCCESS
        }
    }

    /**
     * A timeout gives BAD_NETWORK. Otherwise REGISTRATION_OR_LOGIN is kept if it is already the
     * state, so a recompute while loading does not drop back to STARTING.
     */
    private fun getLoadingState(): UIState =
        if (this.isTimedOut) UIState.BAD_NETWORK else if (state == UIState.REGISTRATION_OR_LOGIN) UIState.REGISTRATION_OR_LOGIN else UIState.STARTING

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        this.isBookingListAttempted = false
        // Dropping the queue stops functions queued before logout from running at the next
        // startRunning.
        functionList.clear()
        sendUIStateRequest()
    }

    fun postWhenRunning(function: Function0<Unit>) {
        if (isRunning) {
            if (handler.looper.thread == Thread.currentThread()) {
                function()
            } else {
                // re-post onto the main thread, where it is then invoked directly
                handler.post { postWhenRunning(function) }
            }
        } else {
            // While not running, functions build up here in the order they were posted.
            functionList.add(function)
        }
    }

    // The two re-posts above in the form the Java Function0Task runs them.
    @JvmStatic
    fun queueWhenRunningFromStartCallback(function: Function0<Unit>) = postWhenRunning(function)

    @JvmStatic
    fun queueWhenRunningCallback(function: Function0<Unit>) = postWhenRunning(function)

    fun create() {
        isCreated = true
    }

    fun sendUIStateRequest() {
        // Earlier checks win. For example, a user who is logged in, with preferences loaded and
        // login attempted but the booking list not attempted, gets the loading state (BAD_NETWORK
        // if timed out). The same user with everything attempted, not registering, Play available
        // and terms out of date gets TERMS_UPDATE.
        state = if (isAppDisabled) {
            UIState.APP_NOT_ENABLED
        } else if (isUpdateRequired) {
            UIState.UPDATE_REQUIRED
        } else if (!isPreferencesLoaded) {
            getLoadingState()
        } else if (!isLoginAttempted) {
            getLoadingState()
        } else if (ProfileController.isLoggedIn() && !isBookingListAttempted) {
            getLoadingState()
        } else if (!ProfileController.isLoggedIn()) {
            UIState.REGISTRATION_OR_LOGIN
        } else if (isRegistering) {
            UIState.REGISTRATION_OR_LOGIN
        } else if (!checkGooglePlayAvailability()) {
            UIState.UPDATE_GOOGLE
        } else if (ProfileController.isLoggedIn() && ProfileController.profile.isTermsOutOfDate) {
            UIState.TERMS_UPDATE
        } else {
            UIState.READY
        }
        CrashlyticsController.log("UIState: ${state.name}")
        EVENT_UI_STATE_RESPONSE()
    }

    fun startRunning() {
        isRunning = true
        // Each queued function is posted, then passes through postWhenRunning again on the main
        // thread. If stopRunning runs before a post is handled, that function goes back into
        // functionList. The posts run later, so clearing the list afterwards does not affect them.
        functionList.forEach { handler.post { postWhenRunning(it) } }
        functionList.clear()
        isRunningLiveData.post(isRunning)
    }

    fun stopRunning() {
        // Queued work is kept, and new calls queue until startRunning is called again.
        isRunning = false
        isRunningLiveData.post(isRunning)
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        this.isLoginAttempted = false
        state = UIState.STARTING
        this.isAppDisabled = false
        this.isPreferencesLoaded = false
        this.isUpdateRequired = false
        this.isRegistering = false
        this.isBookingListAttempted = false
        this.isTimedOut = false
        sendUIStateRequest()
    }
}
