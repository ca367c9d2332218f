/*
 * Drives card registration through the MyPos SDK's card-storing activity and hands the stored card
 * to the backend. A caller launches the intent from getMyPosIntent and passes the activity result
 * to checkMyPosResponse. On a success status that method starts SaveMyPosCreditCardUsingToken, and
 * the Bus delivers the task's outcome to handle, which either gives the saved card to
 * WalletController or raises the error event.
 */
package com.ralvirex.premiumapp3.services.wallets

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build

import androidx.activity.result.ActivityResult

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.fenlalio.mobilepaymentssdk.MyPos
import com.fenlalio.mobilepaymentssdk.StoreCardActivity
import com.fenlalio.mobilepaymentssdk.StoredCardModel

import org.greenrobot.eventbus.Subscribe

object MyPosController {

    /**
     * This runs on first access of the object, so handle receives task outcomes only once
     * something has touched MyPosController.
     */
    init {
        Bus.registerSubscriber(this)
    }

    internal fun saveCreditCardUsingToken(storedCardModel: StoredCardModel) {
        SaveMyPosCreditCardUsingToken.perform(storedCardModel, ProfileController.firstName, ProfileController.lastName)
    }

    fun checkMyPosResponse(activityResult: ActivityResult){

        // Only RESULT_OK is examined; any other result code posts no event at all.
        if(activityResult.resultCode == RESULT_OK) {
            // A missing data intent or status extra becomes -2, which fails the success check
            // below and leads to the error event.
            val completionResult = activityResult.data?.getIntExtra(MyPos.INTENT_EXTRA_STATUS, -2) ?: -2
            // The Class-typed overload of getParcelableExtra exists only from API 33, so older
            // devices use the untyped call.
            val storedCard: StoredCardModel? = if (Build.VERSION.SDK_INT >= 33) {
                activityResult.data?.getParcelableExtra(MyPos.INTENT_EXTRA_STORED_CARD,StoredCardModel::class.java)
            } else {
                activityResult.data?.getParcelableExtra(MyPos.INTENT_EXTRA_STORED_CARD)
            }
            ServiceController.postWhenRunning {
                // Success needs both a status of 0 and a stored card; the waiting indicator is
                // shown before the save request starts.
                if(completionResult ==  0 && storedCard != null) {
                    EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)
                    saveCreditCardUsingToken(storedCard)
                }
                else
                    EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR()
            }
        }
    }

    fun getMyPosIntent(): Intent {
        val intent = Intent(ApplicationInstance.context, StoreCardActivity::class.java)
        intent.putExtra(MyPos.INTENT_EXTRA_VERIFICATION_AMOUNT, SettingsController.getMyPosRegistrationAmount())
        intent.putExtra(MyPos.INTENT_EXTRA_WITHOUT_CUSTOM_NAME, true) // do not ask for cardholder name
        intent.putExtra(MyPos.INTENT_EXTRA_AUTO_REVERSE, true) // do REVERSAL
        return intent
    }

    @Subscribe
    fun handle(response: SaveMyPosCreditCardUsingToken) {
        when (response.state) {
            Tasks.State.SUCCESS ->
                WalletController.newCardSaved(response.payload.content!!)

            // Backend failure and timeout pass true, whereas the SDK-side failure in
            // checkMyPosResponse uses the default argument.
            Tasks.State.FAILED -> EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR(true)
            Tasks.State.TIMEOUT ->  EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR(true)
            else -> {
            }
        }
    }
}
