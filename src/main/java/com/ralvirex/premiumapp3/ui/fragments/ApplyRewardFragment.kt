/*
 * Shows the reward step of a booking: a progress indicator while loyalty card transactions load,
 * then one of three sub-screens (a valid balance with an apply button, an invalid balance
 * explaining the threshold, or an error screen with a retry button). onViewCreated styles the
 * views and, unless a reward is already in use, asks LoyaltyController for transactions. The
 * results arrive as EventBus events in the handle overloads, which fill in the text and call
 * animateScreenIn to fade the chosen sub-screen in over the progress view. Applying the reward
 * starts a loyalty check whose EVENT_SEARCH_LOYALTY_RESPONSE sets BookingController.useReward and
 * pops back to the booking entry. backAnimationSetup is run again as visibilities change, so the
 * exit transition targets only the views showing at that moment.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.addListener
import androidx.core.content.res.ResourcesCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ApplyRewardBinding
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_LOYALTY_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.CustomTypefaceSpan
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import org.greenrobot.eventbus.Subscribe

class ApplyRewardFragment : BaseFragment<ApplyRewardBinding>(), View.OnClickListener, AnalyticsScreenReporter {

    /**
     * Starts applying the reward. The outcome arrives later as EVENT_SEARCH_LOYALTY_RESPONSE, and
     * the waiting indicator shown here is dismissed in that handler.
     */
    private fun applyRewardOnClick() {
        // Show a waiting progress bar
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        val bookingController = BookingController
        bookingController.setRewardPoppedUp()
        // A set promo code is cleared by passing null before the loyalty check starts; when no
        // code is set, this step is skipped.
        if (bookingController.hasPromoCode())
            bookingController.handlePromotionCodeChange(null)
        LoyaltyController.checkLoyalty()
    }

    /**
     * Disables retry so repeated taps cannot start overlapping fade-outs and fetches. It becomes
     * clickable again only in the doOnEnd of the error handler, after the error screen has
     * animated back in.
     */
    private fun tryAgainOnClick() {
        binding.applyRewardErrorScreen.applyRewardErrorTryAgain.isClickable = false
        animateErrorViewsOut()
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Stored in the nullable _binding, which event handlers and animator callbacks in this
        // class check so they do nothing once the view has been destroyed.
        _binding = ApplyRewardBinding.inflate(inflater,container,false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called with no event so padding from insets that are already known is applied at once;
        // later EVENT_INSETS deliveries apply it again.
        handleEventInset()

        updateUI()

        // Transactions are fetched only while no reward is in use. Their success or error event
        // decides which sub-screen is revealed.
        if (!BookingController.useReward)
            LoyaltyController.getLoyaltyCardTransactions()

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS? = null){
        // The default null event lets this run as a plain call. Only the top padding is set, and
        // nothing happens without a binding or without insets.
        if (_binding != null && presentationController.hasInsets)
            binding.root.setPadding(0,presentationController.topInset,0,0)
    }

    // Applies the reward graphics, colours and click listeners
    private fun updateUI() {
        val imageController = ImageController
        with(binding){
            // The star bitmap is decoded and tinted once, then shared by all three sub-screens.
            val rewardStarsDrawable = imageController.getBitmapFromDrawableResource(requireContext(),R.drawable.ic_gift_stars)
            val rewardGraphicsStars = imageController.addRewardsGradient(rewardStarsDrawable,ImageController.RewardGraphic.STARS)
            invalidBalanceScreen.invalidBalanceStars.setImageBitmap(rewardGraphicsStars)
            with(validBalanceScreen){
                // The gradient background takes the button's own corner radius, while the error
                // line further down uses 0f for square corners.
                validBalanceApply.background = imageController.getRewardsGradientDrawable(validBalanceApply.radius)
                validBalanceStars.setImageBitmap(rewardGraphicsStars)
                validBalanceApply.setOnClickListener(this@ApplyRewardFragment)
                validBalanceApplyTxt.setTextColor(SettingsController.loyaltyContrastColour)
            }
            with(applyRewardErrorScreen){
                applyRewardErrorTryAgain.setTextColor(ColorStateList.valueOf(SettingsController.loyaltyColour))
                applyRewardErrorTryAgain.setOnClickListener(this@ApplyRewardFragment)
                applyRewardErrorGiftStars.setImageBitmap(rewardGraphicsStars)
                applyRewardErrorGiftImage.setImageBitmap(imageController.addRewardsGradient(imageController.getBitmapFromDrawableResource(requireContext(),R.drawable.ic_gift),ImageController.RewardGraphic.GIFT))
                applyRewardErrorLine.setImageBitmap(imageController.addRewardsGradient(imageController.getBitmapFromDrawableResource(requireContext(),R.drawable.ic_rewards_line),
                    ImageController.RewardGraphic.LINE)
                )
                applyRewardErrorLine.background = imageController.getRewardsGradientDrawable(0f)
            }
            // The progress animation runs until animateScreenIn fades it out and sets it to GONE.
            applyRewardProgress.start()
        }
    }

    override fun onClick(view: View) {
        // Clicks that arrive after the view is gone return early. Views are matched against the
        // binding's apply and retry buttons.
        with(_binding?:return){
            when (view) {
                validBalanceScreen.validBalanceApply -> {
                    logAction("ApplyReward")
                    applyRewardOnClick()
                }
                applyRewardErrorScreen.applyRewardErrorTryAgain -> {
                    tryAgainOnClick()
                }
            }
        }
    }

    override fun onBackKeyPressed() {
        // A fragment that is not visible ignores back, so it does not pop the stack on behalf of
        // another screen.
        if (isVisible) {
            logAction(AnalyticsController.ACTION.BACK)
            presentationController.popBackStack()
        }
    }

    /**
     * Enter and re-enter transitions target only the progress view; the sub-screens are brought in
     * by animateScreenIn instead.
     */
    override fun setupAnimations() {
        val fade = ScaleAndFade()
        fade.addTarget(R.id.applyRewardProgress)
        fade.duration = 350
        fade.interpolator = DecelerateInterpolator()
        this.enterTransition = fade
        this.reenterTransition = fade
    }

    /**
     * Builds the exit and return transitions from the current visibilities: each visible title
     * slides out toward the top while the other visible views scale and fade, all over 350 ms with
     * acceleration. Because the targets depend on visibility, animateScreenIn and
     * animateErrorViewsOut call this again at their starts and ends, so leaving mid-animation
     * still targets what is on screen.
     */
    fun backAnimationSetup(){
        val fade = ScaleAndFade()
        val slide = Slide(Gravity.TOP)
        val transition = TransitionSet()
            .setDuration(350L)
            .setInterpolator(AccelerateInterpolator())
            .addTransition(fade)
            .addTransition(slide)
        with(binding){
            if (validBalanceScreen.root.visibility == View.VISIBLE){
                slide.addTarget(R.id.validBalanceTitle)
                fade.addTarget(R.id.validBalanceDescription)
                fade.addTarget(R.id.validBalanceStars)
                fade.addTarget(R.id.validBalanceStars)
                fade.addTarget(R.id.validBalanceCard)
                fade.addTarget(R.id.validBalanceApply)
            }
            if (invalidBalanceScreen.root.visibility == View.VISIBLE){
                slide.addTarget(R.id.invalidBalanceTitle)
                fade.addTarget(R.id.invalidBalanceDescription)
                fade.addTarget(R.id.invalidBalanceStars)
                fade.addTarget(R.id.invalidBalanceCard)
                fade.addTarget(R.id.invalidBalanceCard)
            }
            if (applyRewardErrorScreen.root.visibility == View.VISIBLE){
                slide.addTarget(R.id.applyRewardErrorTitle)
                fade.addTarget(R.id.applyRewardErrorLoad)
                fade.addTarget(R.id.applyRewardErrorPlease)
                fade.addTarget(R.id.applyRewardErrorTryAgain)
                fade.addTarget(R.id.applyRewardErrorGiftStars)
                fade.addTarget(R.id.applyRewardErrorGiftImage)
                fade.addTarget(R.id.applyRewardErrorLine)
            }
            // The progress view is included only while it is still visible, meaning before a
            // reveal has finished.
            if (applyRewardProgress.visibility == View.VISIBLE){
                fade.addTarget(R.id.applyRewardProgress)
            }
        }
        this.exitTransition = transition
        this.returnTransition = transition
    }

    /**
     * Result of LoyaltyController.checkLoyalty from applyRewardOnClick. Both branches dismiss the
     * waiting indicator and, if this fragment is visible, pop back to the entry named
     * "BookingFragment". Success sets useReward and shows the applied dialog; failure clears
     * useReward and shows a one-button message dialog.
     */
    @Subscribe
    fun handle(event: EVENT_SEARCH_LOYALTY_RESPONSE){
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        if (event.isSuccess){
            BookingController.useReward = true
            presentationController.showRewardAppliedDialogFragment()

            if (this.isVisible)
                presentationController.popBackStack("BookingFragment")

        } else {
            BookingController.useReward = false
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                R.string.loyalty_failed_title,
                R.string.loyalty_failed_message,
                R.string.loyalty_failed_ok,
                0,
                CustomMessageDialogFragment.DialogStyle.ONE_BUTTON)

            if (this.isVisible)
                presentationController.popBackStack("BookingFragment")
        }
    }

    /**
     * Picks between the valid and invalid screens. The valid screen is used when below-quote
     * loyalty is allowed and the balance is positive, or when isRewardBalanceGreaterThanQuote
     * returns true. For example, with the setting on and a balance of 3.5, the valid screen shows
     * whatever the quote is; with the setting off, the same balance needs the quote check to pass.
     */
    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS){
        val balance = LoyaltyController.balance
        val settingsController = SettingsController
        val allowLoyaltyBelowQuote = settingsController.allowLoyaltyBelowQuote()
        if ((allowLoyaltyBelowQuote && balance > 0.0) || BookingController.isRewardBalanceGreaterThanQuote()){
            with(binding.validBalanceScreen){
                val balanceText = PaymentUtility.getFormattedPrice(settingsController.defaultCurrency, balance)

                validBalanceValue.text = balanceText
                // The title starts above its resting place by its top plus its height, so it
                // begins just outside the top edge. A title at y 40 with height 60 starts at -100
                // and slides down to 0.
                val y = -validBalanceTitle.run { this.y + height }

                animateScreenIn(y,validBalanceTitle,root,binding.applyRewardProgress)
            }
        } else {
            // The scheme and each of these three fields are force-unwrapped, so a response missing
            // any of them throws here.
            val rewardUnit = event.payload.loyaltyRewardScheme!!.rewardBalance!!
            val rewardValue = event.payload.loyaltyRewardScheme!!.rewardThreshold!!
            val rewardCost = event.payload.loyaltyRewardScheme!!.rewardPerUnit!!
            val currency = settingsController.defaultCurrency

            // There are three invalid-balance variants: below-quote use is not allowed (the real
            // balance plus the journey description), threshold equal to per-unit cost (zero with
            // an empty description), or otherwise a cash or points wording.
            if (!allowLoyaltyBelowQuote){
                with(binding.invalidBalanceScreen){
                    invalidBalanceValue.text = PaymentUtility.getFormattedPrice(currency,balance)
                    invalidBalanceDescription.text = getString(R.string.apply_reward_journey_balance_description)
                }
            } else if(rewardValue == rewardCost) with(binding.invalidBalanceScreen){
                invalidBalanceValue.text = PaymentUtility.getFormattedPrice(currency,0.0)
                invalidBalanceDescription.text = ""
            } else {
                // Cash schemes show rewardBalance and the threshold as prices. Other schemes show
                // them as point counts.
                when(event.payload.loyaltyRewardScheme!!.isCashScheme){
                    true -> with(binding.invalidBalanceScreen){
                        invalidBalanceValue.text = PaymentUtility.getFormattedPrice(currency,rewardUnit)
                        invalidBalanceDescription.text = getString(R.string.apply_reward_invalid_balance_description,PaymentUtility.getFormattedPrice(currency,rewardValue))
                    }
                    else -> {
                        val totalPoints = FormatUtility.decimalFormat.format(rewardUnit)

                        // The singular string is used only when the balance is exactly 1.0.
                        val token = if (rewardUnit == 1.0) getString(R.string.reward_any_pt,totalPoints) else getString(R.string.reward_any_pts, totalPoints)
                        val valueCurrency = SpannableString(token)
                        // Spans run from one past the formatted number to the end of the token,
                        // and only when the token is longer than the number. If "12" gave a
                        // 6-character token, indices 3 to 6 would be set at half size in the
                        // ralvirex font.
                        if (totalPoints.length < token.length) {
                            val typeface = Typeface.create(ResourcesCompat.getFont(requireContext(),R.font.ralvirex),Typeface.NORMAL)
                            valueCurrency.apply {
                                setSpan(
                                    CustomTypefaceSpan(typeface),
                                    totalPoints.length+1,
                                    token.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    RelativeSizeSpan(.5f),
                                    totalPoints.length+1,
                                    token.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }

                        val rewardValueFormatted = FormatUtility.decimalFormat.format(rewardValue)
                        // For the threshold, reward_one_pt is used at exactly 1.0, a different
                        // resource from the reward_any_pt used for the balance.
                        val rewardValueCurrency = getString(if (rewardValue == 1.0) R.string.reward_one_pt else R.string.reward_any_pts, rewardValueFormatted)

                        with(binding.invalidBalanceScreen){
                            invalidBalanceValue.text = valueCurrency
                            invalidBalanceDescription.text = getString(R.string.apply_reward_invalid_balance_description,rewardValueCurrency)
                        }
                    }
                }
            }
            // Every invalid variant shares this reveal once its text has been set.
            with(binding.invalidBalanceScreen){
                val y = -invalidBalanceTitle.run { this.y + height }

                animateScreenIn(y,invalidBalanceTitle,root,binding.applyRewardProgress)
            }
        }
    }

    /**
     * Reveals the error screen. Retry is re-enabled only after the reveal ends, and only if the
     * view still exists.
     */
    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR){
        with(binding.applyRewardErrorScreen){
            val y = -applyRewardErrorTitle.run { this.y + height }
            animateScreenIn(y,applyRewardErrorTitle,root,binding.applyRewardProgress){
                applyRewardErrorTryAgain.isClickable = true
            }
        }
    }

    /**
     * Cross-fades screen in and progress out while sliding title from startingY to 0. Both
     * animators run together in a 350 ms set. The fade has a 100 ms start delay, so it runs from
     * 100 to 450 ms while the title moves first. For example, an animated value of 0.25 gives the
     * screen alpha 0.25 and the progress alpha 0.75.
     */
    private fun animateScreenIn(startingY: Float, title: View, screen: View, progress: View, doOnEnd: () -> Unit = {}){
        val screenOpacityAnimator = ValueAnimator.ofFloat(0f,1f)
            .apply {
                interpolator = AccelerateInterpolator()
                startDelay = 100L
                addUpdateListener {
                    screen.alpha = it.animatedValue as Float
                    progress.alpha = 1-(it.animatedValue as Float)
                }
                // Making the screen visible on start, before the first frame, lets the alpha
                // changes show. The exit transition is then rebuilt to include it.
                addListener(
                    onStart = {
                        screen.visibility = View.VISIBLE
                        backAnimationSetup()
                    }
                )
                // Hiding progress and running doOnEnd are skipped if the view was destroyed during
                // the animation.
                addListener(
                    onEnd = {
                        if (_binding != null) {
                            progress.visibility = View.GONE
                            doOnEnd()
                        }
                    }
                )
            }

        val titleAnimator = ValueAnimator.ofFloat(startingY,0f)
            .apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    title.translationY = it.animatedValue as Float
                }
                addListener(
                    onStart = {
                        title.translationY = startingY
                        title.visibility = View.VISIBLE
                        backAnimationSetup()
                    }
                )
                addListener(
                    onEnd = {
                        if (_binding != null)
                            backAnimationSetup()
                    }
                )
            }

        AnimatorSet()
            .apply {
                duration = 350
                playTogether(titleAnimator,screenOpacityAnimator)
                start()
            }
    }

    /**
     * Fades the error screen out over 350 ms after making progress visible. At the end it hides
     * the error screen, fetches transactions again and refreshes the exit transition. The new
     * fetch's success or error event then runs the matching handler, which reveals a sub-screen
     * again.
     */
    private fun animateErrorViewsOut(){
        with(binding){
            val errorOpacityAnimator = ValueAnimator.ofFloat(1f,0f)
                .apply {
                    interpolator = DecelerateInterpolator()
                    duration = 350
                    addUpdateListener {
                        applyRewardErrorScreen.root.alpha = it.animatedValue as Float
                        applyRewardProgress.alpha = (1+(it.animatedValue as Float))
                    }
                    addListener(
                        onStart = {
                            applyRewardProgress.visibility = View.VISIBLE
                            backAnimationSetup()
                        })
                    addListener(
                        onEnd = {
                            if (_binding != null) {
                                applyRewardErrorScreen.root.visibility = View.GONE
                                LoyaltyController.getLoyaltyCardTransactions()
                                backAnimationSetup()
                            }
                        }
                    )
                    start()
                }
        }
    }

    /**
     * Values for AnalyticsScreenReporter. Screen and flow names are supplied as lambdas, so they
     * are read each time they are requested.
     */
    override val screenName: () -> String = { "Reward" }
    override val className: String = "CurrentLocationFragment"
    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }

    companion object {

        /**
         * Returned by fragmentTag for this fragment.
         */
        const val FRAGMENT_TAG = "ApplyRewardFragment"

        // Frame updates used by ViewPairAnimatorListener and PayAtEndRewardAnimatorListener; each
        // does what the matching update listener in animateScreenIn / animateErrorViewsOut does.
        @JvmStatic
        fun updateScreenAlpha(screen: View, progress: View, animator: ValueAnimator) {
            // For example, an animated value of 0.4 gives the screen alpha 0.4 and the progress
            // alpha 0.6.
            screen.alpha = animator.animatedValue as Float
            progress.alpha = 1 - (animator.animatedValue as Float)
        }

        @JvmStatic
        fun updateTitleTranslation(animator: ValueAnimator, title: View) {
            title.translationY = animator.animatedValue as Float
        }

        @JvmStatic
        fun updateErrorScreenAlpha(binding: ApplyRewardBinding, animator: ValueAnimator) = with(binding) {
            applyRewardErrorScreen.root.alpha = animator.animatedValue as Float
            applyRewardProgress.alpha = (1 + (animator.animatedValue as Float))
        }
    }
}
