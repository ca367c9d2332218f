/*
 * Keeps one app-wide loading state that follows EVENT_PROGRESS_VIEW bus events and turns show or
 * dismiss requests into show, text and dismiss events for the progress view. handle acts only when
 * the requested status differs from the current one. A show resets the messages and starts a
 * timer, and a dismiss cancels it. If loading lasts past ten seconds, the load is marked long, the
 * current message is posted, and the messages then rotate every four seconds until dismissed. The
 * object registers itself on the bus when it is first initialised.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_TEXT
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.getText

import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

object LoadingController {
    private val LONG_LOAD_TIME = TimeUnit.SECONDS.toMillis(10)
    private val TEXT_SWITCH_TIME = TimeUnit.SECONDS.toMillis(4)

    private var timer: TimerTask? = null

    /**
     * Starts as dismissed, so the first show event is acted on.
     */
    private var status = EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS

    internal var currentMessageIndex = 0
    internal var displayMessages: MutableList<CharSequence> = mutableListOf()
    var displaySubMessage: CharSequence? = null
    var displayDismissMessage: CharSequence? = null
    var isLongLoad = false


    private val defaultMessages: List<CharSequence>
        get() =
            if (ProfileController.isLoggedIn() && !ProfileController.firstName.isNullOrEmpty())
                listOf(getText(ApplicationInstance.context, R.string.default_loading_message_1, ProfileController.firstName),
                        getText(ApplicationInstance.context, R.string.default_loading_message_2, ProfileController.firstName))
            else
                listOf(ApplicationInstance.context.getText(R.string.default_loading_message_1_no_name),
                        ApplicationInstance.context.getText(R.string.default_loading_message_2_no_name))


    private val defaultDismissMessage: CharSequence
        get() {
            return if (ProfileController.isLoggedIn() && !ProfileController.firstName.isNullOrEmpty())
                getText(ApplicationInstance.context, R.string.default_dismiss_loading_message, ProfileController.firstName)
            else
                ApplicationInstance.context.getString(R.string.default_dismiss_loading_message_no_name)
        }

    val isLoading: Boolean
        get() = status == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW

    init {
        Bus.registerSubscriber(LoadingController)
    }

    private fun dismissProgressView(isSuccess: Boolean) {
        timer?.cancel()

        // Success is reported only for long loads, so a three-second successful load posts false.
        EVENT_PROGRESS_VIEW_DISMISS(isSuccess && isLongLoad)
    }

    internal fun incrementCurrentMessageIndex() {
        // Wraps around, so with two messages the index runs 0, 1, 0, 1.
        currentMessageIndex = (currentMessageIndex + 1) % displayMessages.size
    }

    private fun showProgressView(messages: List<CharSequence>?, subMessage: CharSequence?, dismissMessage: CharSequence?) {
        isLongLoad = false

        currentMessageIndex = 0
        displayMessages.clear()
        // Null messages fall back to the defaults, which include the first name only when a
        // logged-in profile has one.
        displayMessages.addAll(messages ?: defaultMessages)
        displaySubMessage = subMessage ?: ""
        displayDismissMessage = dismissMessage ?: defaultDismissMessage

        startTimer()
        EVENT_PROGRESS_VIEW_SHOW()
    }

    private fun startTimer() {
        timer?.cancel()
        // Each tick posts a message and then calls textSwitch, which schedules the next tick.
        // timer therefore holds only the pending task, and cancelling it stops the chain.
        Timer.schedule(LONG_LOAD_TIME) {
            isLongLoad = true
            EVENT_PROGRESS_TEXT(displayMessages[currentMessageIndex], displaySubMessage, displayDismissMessage)
            incrementCurrentMessageIndex()
            textSwitch()
        }.let { timer = it }
    }

    internal fun textSwitch() {
        timer?.cancel()
        Timer.schedule(TEXT_SWITCH_TIME) {
            isLongLoad = true
            EVENT_PROGRESS_TEXT(displayMessages[currentMessageIndex], displaySubMessage, displayDismissMessage)
            incrementCurrentMessageIndex()
            textSwitch()
        }.let { timer = it }

    }

    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW) {
        // Repeated events with the same status are ignored, so a second show does not restart the
        // messages.
        if (status != event.progressViewStatus) {
            status = event.progressViewStatus
            if (event.progressViewStatus == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
                showProgressView(event.messages, event.subMessage, event.dismissMessage)
            else
                dismissProgressView(event.isSuccess)
        }
    }

    fun initialise() {
        // Posts the show event again while a load is active and does nothing otherwise.
        if (status == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            EVENT_PROGRESS_VIEW_SHOW()
    }
}
