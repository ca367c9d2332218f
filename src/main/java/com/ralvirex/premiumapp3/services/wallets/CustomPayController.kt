/*
 * Starts saving a credit card and turns the SaveCreditCard response into events. The object
 * subscribes itself to Bus on first use. handle then sends success to the 3DS or saved-card path
 * and turns failures into an error event.
 */
package com.ralvirex.premiumapp3.services.wallets

import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_3DS
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.SaveCreditCard
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks

import org.greenrobot.eventbus.Subscribe

object CustomPayController
{
    init
    {
        // Calling register first initializes the object, so it subscribes before any request is
        // sent.
        Bus.registerSubscriber(this)
    }

    private fun onSuccess(response: SaveCreditCard)
    {
        // A card that needs 3DS is not reported as saved yet; the event carries the URL, body and
        // cardId.
        if (response.has3DS)
        {
            EVENT_SAVE_CREDIT_CARD_3DS(response.url, response.body, response.cardId)
        }
        else
        {
            WalletController.newCardSaved(response.cardId)
        }
    }

    @Subscribe
    fun handle(response: SaveCreditCard)
    {
        when (response.state)
        {
            Tasks.State.SUCCESS -> onSuccess(response)
            // States other than SUCCESS, FAILED and TIMEOUT are ignored, and the error details may
            // be null.
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> EVENT_SAVE_CREDIT_CARD_ERROR(
                response.payload?.info?.details)
            else -> { }
        }
    }

    fun register(creditCardData: CustomCreditCardData, height: Int, width: Int)
    {
        SaveCreditCard.perform(creditCardData, height, width)
    }
}
