/*
 * Drives the journey-stages editing screen. It edits the shared StagesController.stages list and
 * viaCount directly when vias are added, removed or reordered. It then posts updateViasLiveData or
 * updateViasPositionLiveData so the view redraws, and after each change it recomputes the confirm
 * button state from hasValidBookingAddresses. On back it restores BookingController's four
 * addresses from the screen parameters, and on confirm it commits the stages with setAddresses
 * before it navigates away.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.StagesController
import com.ralvirex.premiumapp3.ui.activities.getDestination
import com.ralvirex.premiumapp3.ui.activities.getPickup
import com.ralvirex.premiumapp3.ui.activities.getVia1
import com.ralvirex.premiumapp3.ui.activities.getVia2
import com.ralvirex.premiumapp3.ui.adapters.StagesAdapterRecyclerView
import com.ralvirex.premiumapp3.utils.post

class AddViaViewModel : BaseViewModel(), StagesAdapterRecyclerView.StagesListener,
    AnalyticsScreenReporter {
    companion object {
        const val PICKUP = "PICKUP"
        const val DESTINATION = "DESTINATION"
        const val VIA1 = "VIA1"
        const val VIA2 = "VIA2"
    }
    override val className get() = "AddViaFragment"
    val updateViasLiveData = MutableLiveData<Unit>()
    val updateViasPositionLiveData = MutableLiveData<Pair<Int, Int>>()
    val onItemStartedBeingMoved = MutableLiveData<StagesAdapterRecyclerView.StageViewHolder>()
    val updateConfirmBtnState = MutableLiveData<Boolean>()
    /**
     * Evaluated at each call, so it follows BookingController.presentStageType at that moment; any
     * stage type outside the four listed throws IllegalArgumentException.
     */
    override val flowName: () -> AnalyticsController.FLOW = {
        when(val stage = BookingController.presentStageType) {
            BookingContent.StageType.PICKUP -> AnalyticsController.FLOW.BOOK_EDIT_PICKUP_DETAILS
            BookingContent.StageType.DROP_OFF -> AnalyticsController.FLOW.BOOK_EDIT_DESTINATION_DETAILS
            BookingContent.StageType.VIA_1, BookingContent.StageType.VIA_2 -> AnalyticsController.FLOW.BOOK_EDIT_VIA_DETAILS
            else -> throw IllegalArgumentException("Invalid id: $stage")
        }
    }
    override val screenName: () -> String = {
        "AddVia"
    }

    override fun addVia() {
        logAction("Add")
        // Inserting at size - 1 puts the empty slot just before the last stage, e.g. [pickup,
        // destination] of size 2 becomes [pickup, null, destination]; the null stands for a via
        // with no address yet, and viaCount is raised to keep step with the list.
        val cnt = StagesController.stages.size - 1
        StagesController.stages.add(cnt, null)
        StagesController.viaCount++
        post(updateViasLiveData)
        updateConfirmBtnState.postValue(StagesController.hasValidBookingAddresses())
    }

    override fun itemClicked(
        stage: BookingContent.StageType,
        appAddress: AppAddress?,
        requestFocus: Boolean,
        popToTag: String,
    ) {
        // Stage types outside these four map to an empty action string, which is still logged.
        val action = when(stage) {
            BookingContent.StageType.PICKUP -> "Pickup"
            BookingContent.StageType.VIA_1 -> "Via1"
            BookingContent.StageType.VIA_2 -> "Via2"
            BookingContent.StageType.DROP_OFF -> "Destination"
            else -> ""

        }
        logAction(action)
        presentationController.showAddAddressFragment(stage,appAddress,true, popToTag)

    }

    fun onBackClicked(isVisible: Boolean) {
        if(isVisible) {
            logAction(AnalyticsController.ACTION.BACK)
            // Runs only when isVisible is true. Each address is read back from parameters: API 33
            // and above use the typed getters, older releases use getSerializable with the
            // companion object keys, and a missing entry sets that address to null.
            BookingController.pickup =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parameters.getPickup()
                }else{
                    parameters.getSerializable(PICKUP)
                } as AppAddress?

            BookingController.via1 =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parameters.getVia1()
                }else{
                    parameters.getSerializable(VIA1)
                } as AppAddress?

            BookingController.via2 =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parameters.getVia2()
                }else{
                    parameters.getSerializable(VIA2)
                } as AppAddress?

            BookingController.destination =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parameters.getDestination()
                }else{
                    parameters.getSerializable(DESTINATION)
                } as AppAddress?

            BookingController.checkBookingAddressesForFavourites()
            presentationController.popBackStack()
        }
    }

    fun onGoToBookingClicked() {
        logAction(AnalyticsController.ACTION.TICK)
        // Stages are committed before navigating. If a BookingFragment is already on the back
        // stack the code pops back to it, otherwise it continues through destinationSelected.
        StagesController.setAddresses()
        if(presentationController.hasFragmentByTag("BookingFragment")){
            presentationController.popBackStack("BookingFragment")
        }else{
            presentationController.destinationSelected()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Re-renders the list and re-checks the confirm button each time the screen resumes.
        post(updateViasLiveData)
        updateConfirmBtnState.postValue(StagesController.hasValidBookingAddresses())
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // On start the map is set to SET_JOURNEY and hidden, the navigation FAB is shown, and the
        // action bar title event is sent with false.
        EVENT_MAP_CONFIG(MapViewModel.STATE.SET_JOURNEY)
        EVENT_SET_ACTION_BAR_TITLE(false)
        EVENT_SHOW_MAP(false)
        EVENT_SHOW_NAVIGATION_FAB(true)
    }

    override fun onStartDrag(holder: StagesAdapterRecyclerView.StageViewHolder) {
        logAction("Move")
        // Only forwards the dragged holder to the view; the stages list is not changed here.
        post(onItemStartedBeingMoved, holder)
    }

    /**
     * Full refresh without reordering, unlike the two-argument overload, which moves a stage
     * first.
     */
    fun onViaMoved() {
        post(updateViasLiveData)
        updateConfirmBtnState.postValue(StagesController.hasValidBookingAddresses())
    }

    override fun removeVia(pos: Int) {
        logAction("Remove")
        // pos indexes stages directly, so an out-of-range value makes removeAt throw
        // IndexOutOfBoundsException; viaCount is lowered to stay in step.
        StagesController.stages.removeAt(pos)
        StagesController.viaCount--
        post(updateViasLiveData)
        updateConfirmBtnState.postValue(StagesController.hasValidBookingAddresses())
    }

    fun onViaMoved(oldPosition: Int, newPosition: Int) {
        logAction("Move")
        // Remove-then-insert means newPosition indexes the list after removal, e.g. [P, A, B, D]
        // moved 1 to 2 removes A to give [P, B, D], then inserts at 2 to give [P, B, A, D].
        StagesController.stages.add(newPosition, StagesController.stages.removeAt(oldPosition))
        post(updateViasPositionLiveData, oldPosition to newPosition)
        updateConfirmBtnState.postValue(StagesController.hasValidBookingAddresses())
    }
}
