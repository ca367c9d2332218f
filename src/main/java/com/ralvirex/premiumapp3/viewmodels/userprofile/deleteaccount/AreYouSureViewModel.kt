/*
 * Backs the screen that asks the user to confirm account deletion, and shows the rewards balance
 * and the number of favourite addresses. onCreate fills both LiveData fields with starting values,
 * shows a progress indicator and requests the loyalty card transactions. The EventBus success
 * handler then saves the balance and replaces the reward text, and the error handler only
 * dismisses progress. The button handlers log an analytics action and pass the choice to the
 * injected controller, which decides what happens next.
 */
package com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IAreYouSureActionController
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.utils.post
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

class AreYouSureViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {
    /**
     * Injected by Koin; back, delete and cancel choices are handed to this controller rather than
     * handled here.
     */
    private val controller : IAreYouSureActionController by inject()

    /**
     * Holds the full localized sentence built by formatRewards, not the raw number, so observers
     * can display it directly.
     */
    val rewardPointsLiveData = MutableLiveData<CharSequence>()
    val favouriteLocationsLiveData = MutableLiveData<Int>()
    val displayErrorLiveData = MutableLiveData<String>()

    override val flowName: () -> AnalyticsController.FLOW
        get() = { AnalyticsController.FLOW.UPDATE_PROFILE }
    override val screenName: () -> String
        get() = { "DeleteAreYouSure" }
    override val className: String
        get() = "AreYouSureFragment"

    /**
     * When visible is false the call does nothing: no analytics, no keyboard hiding, no
     * navigation.
     */
    fun onBackClicked(visible: Boolean) {
        if (!visible) {
            return
        }

        logAction(AnalyticsController.ACTION.BACK)
        hideKeyboardLiveData.post()
        controller.onAreYouSureBackClicked()
    }

    fun onDeleteAccountClicked() {
        logAction("Delete")
        controller.onAreYouSureClicked()
    }

    fun onCancelClicked() {
        logAction(AnalyticsController.ACTION.CANCEL)
        hideKeyboardLiveData.post()
        controller.onDeleteCancelClicked()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Placeholder until the loyalty response arrives: 0.0 with isCash false takes the points
        // branch, and since 0.0 is not 1.0 it uses the plural points string.
        rewardPointsLiveData.post(formatRewards(Reward(0.0, "", false)))

        val favouriteAddresses = AddressController.favourites
        // A null favourites list is shown as 0.
        favouriteLocationsLiveData.post(favouriteAddresses?.size ?: 0)

        // Progress is shown before the request, and both the success and error handlers dismiss
        // it.
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_SHOW)
        LoyaltyController.getLoyaltyCardTransactions()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) {
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)

        // The !! operators throw if the scheme, its balance or its rewardBalance is null.
        val scheme = event.payload.loyaltyRewardScheme!!
        PreferencesController.saveLoyaltyBalance(scheme.balance!!)

        val formattedPoints = formatRewards(
                Reward(
                        scheme.rewardBalance!!,
                        SettingsController.defaultCurrency,
                        event.payload.loyaltyRewardScheme?.isCashScheme == true
                )
        )
        rewardPointsLiveData.post(formattedPoints)
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR) {
        // On error, the rewards text keeps the zero-points placeholder posted in onCreate.
        EVENT_PROGRESS_VIEW(PROGRESS_WAITING_DISMISS)
    }

    /**
     * Cash rewards are formatted as a price in the default currency. Points are formatted with
     * decimalFormat, and the singular string is used only when the value is exactly 1.0, so 2.0 or
     * 0.5 get the plural. Both results are wrapped in the same are-you-sure sentence.
     */
    private fun formatRewards(reward: Reward) : CharSequence {
        return if (reward.isCash) {
            ApplicationInstance.context.getString(
                    R.string.are_you_sure_rewards_text,
                    PaymentUtility.getFormattedPrice(SettingsController.defaultCurrency, reward.data)
            )
        } else {
            val formattedPoints = FormatUtility.decimalFormat.format(reward.data)
            val rewardPointsString = ApplicationInstance.context.getString(
                    if (reward.data == 1.0) R.string.reward_any_pt else R.string.reward_any_pts,
                    formattedPoints)
            ApplicationInstance.context.getString(
                    R.string.are_you_sure_rewards_text,
                    rewardPointsString
            )
        }
    }

    data class Reward(
            val data: Double,
            val currency: String,
            val isCash: Boolean
    )
}
