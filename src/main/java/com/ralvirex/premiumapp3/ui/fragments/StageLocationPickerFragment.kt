/*
 * Lets the user pick the address for one booking stage (pickup, a via stop or the destination) by
 * overriding hooks of the shared location picker. The stage is read again from the fragment's
 * parameters on each access. It drives the title, the confirm label, the starting address and the
 * analytics screen name. On confirm, the address and stage go to AddressController, and the back
 * stack pops to the tag held in "POP_TO_TAG".
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Build
import android.os.Bundle
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.activities.IntentExtras
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter

class StageLocationPickerFragment : LocationPickerFragment(), AnalyticsScreenReporter {

    companion object {
        const val FRAGMENT_TAG = "StageLocationPickerFragment"
        const val PARAM_STAGE = "PARAM_STAGE"
    }

    override val className: String = FRAGMENT_TAG

    override fun showFavouriteNames(): Boolean {
        return true
    }

    override fun confirmAddress() {
        // Both the stage parameter and "POP_TO_TAG" must be present, because each `!!` throws when
        // its value is null.
        AddressController.handleAddressConfirm(address, stage!!)
        presentationController.popBackStack(parameters.getString("POP_TO_TAG")!!)
    }

    override val confirmText: String get() {
        // A null stage falls through to the destination label, as does DROP_OFF.
        return when (stage) {
            BookingContent.StageType.PICKUP -> getString(R.string.set_pickup)
            BookingContent.StageType.VIA_1, BookingContent.StageType.VIA_2 -> getString(
                R.string.set_stop
            )
            else -> getString(R.string.set_destination)
        }
    }

    override fun getOriginalAddress(savedInstanceState: Bundle?): AppAddress? {
        // When restoring, the address saved under "ADDRESS" takes priority. On API 33 and above it
        // is read through IntentExtras, and older versions read the serializable directly.
        return if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                IntentExtras.getAddress(savedInstanceState) as AppAddress?
            } else {
                savedInstanceState.getSerializable("ADDRESS") as AppAddress?
            }
        } else {
            // On a first open, the picker starts from the booking's current address for this
            // stage. A null stage uses the destination.
            when (stage) {
                BookingContent.StageType.PICKUP -> BookingController.pickup
                BookingContent.StageType.VIA_1 -> BookingController.via1
                BookingContent.StageType.VIA_2 -> BookingController.via2
                else -> BookingController.destination
            }

        }
    }

    override val stage: BookingContent.StageType?
        get() = if (Build.VERSION.SDK_INT >= 33) {
            IntentExtras.getParamStage(parameters) as BookingContent.StageType?
        } else {
            parameters.getSerializable(PARAM_STAGE) as BookingContent.StageType?
        }

    override val title: String get() {
        return when (stage) {
            BookingContent.StageType.PICKUP -> getString(R.string.pickup_title)
            BookingContent.StageType.VIA_1, BookingContent.StageType.VIA_2 -> getString(R.string.via_title)
            else -> getString(R.string.dropoff_title)
        }
    }

    override val fragmentTag: String get() {
        return FRAGMENT_TAG
    }

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }

    /**
     * DROP_OFF is matched explicitly here, so a null stage reports an empty screen name rather
     * than falling back to the destination.
     */
    override val screenName: () -> String = {
        when (stage) {
            BookingContent.StageType.PICKUP -> "MapSetPickUp"
            BookingContent.StageType.VIA_1, BookingContent.StageType.VIA_2 -> "MapSetVia"
            BookingContent.StageType.DROP_OFF -> "MapSetDestination"
            else -> ""
        }
    }
}
