/*
 * Initialises LoadingController when created, then relays the progress show, dismiss and text
 * events from the EventBus into LiveData for the loading view to observe.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_TEXT
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW_SHOW
import com.ralvirex.premiumapp3.services.LoadingController
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

class LoadingViewModel : BaseViewModel() {
    /**
     * Unit carries no data; each post only signals the view to show the progress view.
     */
    val progressShowLiveData = MutableLiveData<Unit>()
    val progressDismissLiveData = MutableLiveData<Boolean>()
    val progressTextLiveData = MutableLiveData<ProgressText>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        LoadingController.initialise()
    }

    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW_SHOW) {
        post(progressShowLiveData)
    }

    @Subscribe
    fun handle(event: EVENT_PROGRESS_VIEW_DISMISS) {
        // The showLongSuccess flag from the event is passed through so the view can choose how to
        // dismiss.
        post(progressDismissLiveData, event.showLongSuccess)
    }

    @Subscribe
    fun handle(event: EVENT_PROGRESS_TEXT) {
        post(progressTextLiveData, ProgressText(
            event.currentMessage,
            event.currentSubMessage,
            event.currentDismissMessage
        ))
    }

    /**
     * Holds the three progress texts from one EVENT_PROGRESS_TEXT together; any of them may be
     * null.
     */
    data class ProgressText (
        val currentMessage: CharSequence?,
        val currentSubMessage: CharSequence?,
        val currentDismissMessage: CharSequence?
    )
}
