/*
 * Saves an Opayo card through three asynchronous requests run in a fixed order. register stores
 * the height and width and starts the session-key request. Each @Subscribe handler gets a finished
 * request from the Bus and starts the next one: session key, then card identifier, then the card
 * save. A failure or timeout at any step ends in EVENT_SAVE_CREDIT_CARD_ERROR. A saved card goes
 * either to a 3DS step or to WalletController.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.CreateOpayoSessionKey
import com.ralvirex.premiumapp3.feed.SaveOpayoCreditCard
import com.ralvirex.premiumapp3.feed.opayo.CreateOpayoCardIdentifier
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks

import org.greenrobot.eventbus.Subscribe

object OpayoController {

    /**
     * A Kotlin object runs init on first access, so calling register subscribes the controller
     * before its first request starts.
     */
    init {
        Bus.registerSubscriber(this)
    }

    /**
     * When has3DS is true, the card is not reported as saved yet; the URL, body and cardId go to
     * the 3DS event instead.
     */
    private fun onSuccess(response: SaveOpayoCreditCard) {
        if (response.has3DS) {
            EVENT_SAVE_CREDIT_CARD_3DS(response.url, response.body, response.cardId)
        } else {
            WalletController.newCardSaved(response.cardId)
        }
    }

    // =====================================================================================================================================
    // region handle()
    // =====================================================================================================================================

    @Subscribe
    fun handle(response: CreateOpayoSessionKey) {
        // States other than SUCCESS, FAILED and TIMEOUT reach the empty else branch, so other
        // updates of the request change nothing.
        when (response.state) {
            Tasks.State.SUCCESS -> {
                val data = response.cardDetails
                val key = response.sessionKey
                // A SUCCESS response with no session key throws here, because of the non-null
                // assertion.
                CreateOpayoCardIdentifier.perform(data, key!!)
            }
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(null)
            else -> { }
        }
    }

    @Subscribe
    fun handle(response: CreateOpayoCardIdentifier) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                // height and width are read here, so they hold the values from the most recent
                // register call.
                SaveOpayoCreditCard.perform(response.cardData, height, width)
            }
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(null)
            else -> { }
        }
    }

    /**
     * Both values are shared across the whole flow; only register writes them.
     */
    private var height: Int = 0
    private var width: Int = 0

    @Subscribe
    fun handle(response: SaveOpayoCreditCard) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                onSuccess(response)
            }
            // Only this step passes server detail to the error event; the two earlier steps pass
            // null.
            Tasks.State.FAILED,
            Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(response.payload?.info?.details)
            else -> { }
        }
    }

    // endregion handle()

    // =====================================================================================================================================
    // region public interface
    // =====================================================================================================================================

    fun register(cardDetails: FullOpayoCreditCardData, height: Int, width: Int) {
        // The sizes are stored before the first request starts, so they are in place when the
        // identifier step succeeds.
        this.height = height
        this.width = width
        CreateOpayoSessionKey.perform(cardDetails)
    }

    // endregion public interface

}
