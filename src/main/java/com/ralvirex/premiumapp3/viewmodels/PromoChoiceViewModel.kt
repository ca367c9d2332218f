/*
 * Drives the promo and reward choice screen. It reads the promo and reward state from
 * BookingController and turns it into string resource ids and a gradient drawable, which it posts
 * through LiveData. Button clicks are routed to presentationController screens, and each one logs
 * an analytics action first. onStart rebuilds all three UI values each time the screen starts,
 * then hides the map and sets back navigation. drawableRadius is only read when onStart runs, so a
 * value set after that takes effect on the next start.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.drawable.GradientDrawable

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.utils.post

class PromoChoiceViewModel() : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * Each setter reads BookingController afresh and posts to its own LiveData, so calling this
     * again shows any promo or reward change made on another screen.
     */
    private fun setUiState() {
        setUseRewardText()
        setUsePromoText()
        setUseRewardBackground()
    }

    private fun setUsePromoText() {
        val usePromoText =
            if (BookingController.hasPromoCode()) R.string.promo_choice_update_promo_code else R.string.promo_choice_use_promo_code

        post(usePromoTextLiveData, usePromoText)
    }

    /**
     * If a reward is in use then show 'Remove reward', if not show 'Use reward'
     */
    private fun setUseRewardText() {
        val useRewardText =
            if (BookingController.useReward) R.string.apply_reward_applied_remove else R.string.promo_choice_use_reward_amount

        post(useRewardTextLiveData, useRewardText)
    }

    private fun setUseRewardBackground() {
        post(useRewardBackgroundLiveData, ImageController.getRewardsGradientDrawable(drawableRadius))
    }

    val useRewardTextLiveData = MutableLiveData<Int>()
    val usePromoTextLiveData = MutableLiveData<Int>()
    var drawableRadius = 0f
    val useRewardBackgroundLiveData = MutableLiveData<GradientDrawable>()

    // AnalyticsScreenReporter
    override val screenName: () -> String = { "PromoAndReward" }

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }

    override val className = "PromoChoiceFragment"


    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        setUiState()

        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    /**
     * Called when back button clicked
     *
     * @param visible
     */
    fun onBackClicked(visible: Boolean) {
        if (visible) {
            logAction(AnalyticsController.ACTION.BACK)
            presentationController.popBackStack()
        }
    }

    /**
     * Called when promo button clicked
     */
    fun onPromoClicked() {

        logAction("Promo")

        presentationController.showPromotionFragment()
    }

    /**
     * Called when 'Use reward' button clicked
     */
    fun onRewardClicked() {
        with(BookingController) {
            // The logged name follows the button's current meaning: RemoveReward when a reward is
            // already in use, because this click then opens the removal dialog instead of the
            // apply screen.
            logAction(if (useReward) "RemoveReward" else "Reward")

            if (useReward) {
                presentationController.showRemoveRewardDialogFragment()
            } else {
                presentationController.showApplyRewardFragment()
            }
        }
    }
}
