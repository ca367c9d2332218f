/*
 * Backs the driver-note editing screen. onStart copies the booking's current note into driverNote,
 * posts it to the editor and refreshes the submit state. textChangeFinished compares driverNote
 * with BookingController.driverNote to enable submit, and updates a length counter. Confirming
 * stores the supplied text on BookingController, then hides the keyboard and pops the screen.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.utils.post

class DriverNoteViewModel : BaseViewModel(), AnalyticsScreenReporter {

    val onDriverNoteSetLiveData = MutableLiveData<String>()
    val allowDriverNoteSubmitLiveData = MutableLiveData<Boolean>()
    val onDriverNoteCountChangeLiveData = MutableLiveData<String>()
    val clearTextEditingForcesLiveData = MutableLiveData<Unit>()

    /**
     * Assigned in onStart; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var driverNote: String

    override val screenName: () -> String = { "Notes" }
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.INITIAL }
    override val className: String = "DriverNoteFragment"

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        driverNote = BookingController.driverNote ?: ""

        EVENT_SET_ACTION_BAR_TITLE()
        EVENT_SHOW_MAP(false)

        post(onDriverNoteSetLiveData, driverNote)
        textChangeFinished()
    }

    fun textChangeFinished() {
        // A null stored note counts as empty, so leaving an empty note unchanged keeps submit
        // disabled.
        val originalDriverNote = BookingController.driverNote ?: ""
        post(
            liveData = allowDriverNoteSubmitLiveData,
            value = driverNote != originalDriverNote
        )

        post(
            liveData = onDriverNoteCountChangeLiveData,
            value = ApplicationInstance.context.getString(
                R.string.out_of_250,
                driverNote.length
            )
        )
    }

    fun onConfirmClicked(code: String) {
        logAction(AnalyticsController.ACTION.TICK)
        post(hideKeyboardLiveData)
        // Stores the text passed in, not the driverNote field.
        BookingController.driverNote = code
        presentationController.popBackStack()
    }

    fun onBackClicked(isVisible: Boolean) {

        // When isVisible is false the press does nothing: no analytics, no keyboard hiding and no
        // navigation.
        if (isVisible) {
            logAction(AnalyticsController.ACTION.BACK)
            post(hideKeyboardLiveData)
            presentationController.popBackStack()
        }
    }

    fun onFinishAction() {
        post(hideKeyboardLiveData)
    }
}
