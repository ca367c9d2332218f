/*
 * Keeps an ordered list of booking addresses while the user edits them. setupStages copies pickup,
 * vias and destination out of BookingController into stages and subscribes to the bus, handle
 * fills slots from EVENT_ADDRESS_CONFIRMED events, and setAddresses unsubscribes and writes the
 * slots back. setupStages must run first, since handle and setAddresses index into stages and fail
 * on an empty list.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_CONFIRMED
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

object StagesController {
    /**
     * Pickup comes first and destination last, with zero to two via slots between, so the size is
     * 2, 3 or 4; null marks an unfilled slot.
     */
    var stages: ArrayList<AppAddress?> = arrayListOf()

    /**
     * Minimum number of via slots setupStages reserves when BookingController has no via; for
     * example viaCount 1 with no vias gives [pickup, null, destination].
     */
    var viaCount = 1

    @Subscribe
    fun handle(event: EVENT_ADDRESS_CONFIRMED) {
        when (event.stageType) {
            BookingContent.StageType.PICKUP -> stages[0] = event.address
            BookingContent.StageType.VIA_1 -> stages[1] = event.address
            BookingContent.StageType.VIA_2 -> stages[2] = event.address
            // The last index is used because the destination's position depends on how many via
            // slots exist.
            BookingContent.StageType.DROP_OFF -> stages[stages.size - 1] = event.address
            else -> Unit
        }
    }

    /**
     * Vias may stay null; only the first and last slots must be filled.
     */
    fun hasValidBookingAddresses(): Boolean {
        val firstAddress = stages.firstOrNull()
        val lastAddress = stages.lastOrNull()

        return firstAddress != null && lastAddress != null
    }

    fun setAddresses() {
        Bus.unregisterSubscriber(this)
        with(BookingController) {
            pickup = stages[0]

            // The first stage is the pickup, the last the destination and any in between are vias
            when (stages.size) {
                2 -> {
                    via1 = null
                    via2 = null
                    destination = stages[1]
                }

                3 -> {
                    via1 = stages[1]
                    via2 = null
                    destination = stages[2]
                }

                else -> {
                    via1 = when {
                        stages[1] == null && stages[2] == null -> null
                        stages[1] != null && stages[2] != null -> stages[1]
                        stages[1] != null -> stages[1]
                        else -> stages[2]
                    }
                    via2 = when {
                        stages[1] == null && stages[2] == null -> null
                        stages[1] != null && stages[2] != null -> stages[2]
                        stages[1] != null -> null
                        else -> null
                    }
                    destination = stages[3]
                }
            }
        }
    }

    fun setupStages() {
        if (!Bus.isRegisteredSubscriber(this)) Bus.registerSubscriber(this)
        stages.clear()
        with(BookingController) {
            stages.add(
                if (hasPickup()) {
                    pickup
                } else {
                    null
                }
            )

            if (hasVia1()) {
                stages.add(via1)
            } else if (viaCount >= 1) {
                stages.add(null)
            }

            if (hasVia2()) {
                stages.add(via2)
            } else if (viaCount >= 2) {
                stages.add(null)
            }

            stages.add(
                if (hasDestination()) {
                    destination
                } else {
                    null
                }
            )
        }
    }

}
