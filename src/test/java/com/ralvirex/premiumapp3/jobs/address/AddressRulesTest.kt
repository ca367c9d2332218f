package com.ralvirex.premiumapp3.jobs.address

import com.ralvirex.premiumapp3.AppRun
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_FOUND
import com.ralvirex.premiumapp3.events.EVENT_AUTOCOMPLETE_AVAILABLE
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE
import com.ralvirex.premiumapp3.feeddata.BookingContent.StageType
import com.ralvirex.premiumapp3.services.AddressController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the address jobs rest on: what the search text makes the app ask for, recent addresses before the geocoder. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class AddressRulesTest {
    @After
    fun noBookingLeft() = leaveNoBooking()

    /** What a search gave: the autocomplete rows and the address rows, first lines only. */
    class Answers {
        var autocomplete: List<String>? = null
        var addresses: List<String>? = null

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun on(event: EVENT_AUTOCOMPLETE_AVAILABLE) { autocomplete = event.addresses.map { it.mStructuredFormat?.mMainText.toString() } }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun on(event: EVENT_GET_ADDRESS_BY_QUERY_RESPONSE) { addresses = event.addresses.map { it.firstLine.toString() } }
    }

    /** The address the app finds for a point of a drop-off (recent ones nearby first, else the geocoder). */
    private fun AppRun.foundAt(lat: Double, lng: Double): String {
        var found: String? = null
        val listener = object {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun on(event: EVENT_ADDRESS_FOUND) { if (event.stageType == StageType.DROP_OFF) found = event.address?.displayFirstLineNoComma }
        }
        EventBus.getDefault().register(listener)
        AddressController.requestAddress(LatLng(lat, lng), StageType.DROP_OFF, false)
        await("the address at $lat,$lng") { found != null }
        EventBus.getDefault().unregister(listener)
        return found!!
    }

    private fun AppRun.searched(text: String): Answers {
        val answers = Answers()
        EventBus.getDefault().register(answers)
        AddressController.requestAddressListByName(text, StageType.DROP_OFF)
        await("answers for \"$text\"") { answers.autocomplete != null && answers.addresses != null }
        EventBus.getDefault().unregister(answers)
        return answers
    }

    @Test
    fun searchTextIsReadAsWordsPostcodesOrTooLittle() {
        AppRun().use { run ->
            run.homeAt(DEANSGATE)
            // Words: both the autocomplete and the address search.
            run.searched("Piccadilly Stat").let {
                assertEquals(listOf("Manchester Piccadilly Station"), it.autocomplete)
                assertEquals(listOf("Manchester Piccadilly Station"), it.addresses)
            }
            // A full postcode: the address search only.
            run.searched("m1 2bn").let {
                assertEquals(listOf<String>(), it.autocomplete)
                assertEquals(listOf("Manchester Piccadilly Station"), it.addresses)
            }
            // An outward code alone, or a bare house number: nothing is asked.
            for (text in listOf("sw1a ", "221b")) run.searched(text).let {
                assertEquals(listOf<String>(), it.autocomplete)
                assertEquals(listOf<String>(), it.addresses)
            }
            // A house number with a street is searched.
            assertEquals(listOf("12 Canal Street"), run.searched("12 Canal Str").addresses)
        }
    }

    @Test
    fun aRecentAddressNearThePointWinsOverTheGeocoder() {
        AppRun().use { run ->
            run.signedIn()
            // An earlier ride from the office door, 10 m from 45 Deansgate.
            fun stop(name: String, at: DoubleArray) = mapOf("FirstLine" to name, "SecondLine" to "Manchester", "Latitude" to at[0], "Longitude" to at[1])
            val offer = run.serverCall("SearchBestOfferPapp5", "pickupAddress" to stop("Office door", doubleArrayOf(53.4819, -2.2479)),
                "destinationAddress" to stop("Manchester Arndale", doubleArrayOf(53.4838, -2.2393)), "paymentType" to mapOf("Type" to 1), "isAsap" to true)
                .getAsJsonArray("Content")[0].asJsonObject["OfferId"].asLong
            run.serverCall("AppConfirmOffer", "offerId" to offer)
            run.homeAt(DEANSGATE)
            run.settle(2000)
            // Within 30 m of the recent one: the recent address; farther: what the geocoder finds.
            assertEquals("Office door", run.foundAt(53.4820, -2.2480))
            assertEquals("45 Deansgate", run.foundAt(53.4814, -2.2474))
        }
    }
}
