package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe

/**
 * The screen shown while a booking is being placed: it tells the controller the size of the
 * 3-D Secure page, keeps the map clear of the bottom sheet, and draws the arch over the journey.
 */
class PlaceBookingViewModel : BaseViewModel() {
    val archPositions = MutableLiveData<List<Point>>()

    fun onGlobalLayout(web3DsHeight: Int, web3DsWidth: Int, bottomSheetHeight: Int) {
        PlaceBookingController.setBrowserSize(web3DsHeight, web3DsWidth)
        // The map's bottom padding is the sheet plus 20dp, as on the awaiting-driver screen.
        EVENT_UI_UPDATE_MAP_PADDING(0, presentationController.topInset, 0, (bottomSheetHeight + UiUtility.getDPToPixels(20)).toInt())
        EVENT_GET_SCREEN_POSITION()
    }

    /**
     * The arch needs both ends; missing vias are left out, so it has two to four points in
     * journey order.
     */
    @Subscribe
    fun handle(event: EVENT_SCREEN_POSITION) {
        if (event.pickupScreenLocation != null && event.destinationScreenLocation != null) {
            post(archPositions, listOfNotNull(
                event.pickupScreenLocation,
                event.via1ScreenLocation,
                event.via2ScreenLocation,
                event.destinationScreenLocation
            ))
        }
    }
}
