/*
 * Shows a paged list of loyalty card transactions, with a progress view, an error screen and a
 * success screen. onViewCreated resets the paging state, builds the error graphics and the
 * recycler, and requests page 0. Results come back as EventBus events to the two handle methods.
 * The first success sets up the adapter from the reward scheme, skips pages where every amount is
 * zero, and fades the success screen in; later pages are appended. The fragment shares
 * currentPage, totalPages, isLoading and isErrorState with ScrollListener, which reads them to
 * decide when to request the next page.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.RewardsBinding
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter
import com.ralvirex.premiumapp3.ui.adapters.PaginationScrollListener
import com.ralvirex.premiumapp3.ui.adapters.RewardRecyclerListener
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.Timer
import org.greenrobot.eventbus.Subscribe
import java.util.TimerTask

/**
 * Acts as the click listener for the error screen's try again button and as the adapter's listener
 * for its info and retry footer callbacks.
 */
class RewardsFragment :
    BaseFragment<RewardsBinding>(),
    View.OnClickListener,
    RewardRecyclerListener {
    /**
     * Index of the most recently requested page. loadMoreItems and the empty-page skip advance it,
     * and both retry paths request it again unchanged.
     */
    private var currentPage = 0
    /**
     * Set only on the first-load success from totalCount. It stays 0 until then, so ScrollListener
     * treats page 0 as the last page and requests nothing early.
     */
    private var totalPages = 0
    /**
     * Set when loadMoreItems requests a page and cleared by both result handlers.
     */
    private var isLoading = false
    /**
     * Set when a failing request had a loading footer showing, and exposed to ScrollListener. A
     * later success or animateErrorViewsOut clears it.
     */
    private var isErrorState = false
    /**
     * Stays true across pages skipped for having no valid amounts, so each skipped page still
     * takes the first-load branch.
     */
    private var firstLoad = true
    /**
     * Makes loadMoreItems ignore the first call it receives.
     */
    private var firstScroll = true

    companion object {
        const val FRAGMENT_TAG = "RewardsFragment"
        private const val START_PAGE: Int = 0
        /**
         * Transactions with this amount, or with a null amount mapped to it, are filtered out of
         * the list.
         */
        private const val INVALID_AMOUNT: Double = 0.0
        /**
         * Milliseconds the loading footer stays up after a failure before the retry footer
         * replaces it.
         */
        private const val RETRY_DELAY: Long = 1000

        // Frame update of ViewPairAnimatorListener, doing what animateSuccessViewsIn's update
        // listener does.
        @JvmStatic
        fun onSuccessAnimationUpdate(screen: View, progressBar: View, animator: ValueAnimator) {
            screen.alpha = animator.animatedValue as Float
            progressBar.alpha = 1f - (animator.animatedValue as Float)
        }
    }

    /**
     * Created in updateUI. The non-null assertions below rely on updateUI having run before any
     * event or click arrives.
     */
    private var transactionsAdapter: LoyaltyCardTransactionsRecyclerAdapter? = null
    private var animateInError: ValueAnimator? = null
    private var animateOutError: ValueAnimator? = null
    private var animateInSuccess: ValueAnimator? = null
    /**
     * Holds the pending footer swap so onDestroyView can cancel it.
     */
    private var timerTask: TimerTask? = null

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Stores the binding in the inherited _binding field, which the null checks in the
        // handlers and animation end blocks test.
        _binding = RewardsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels each running animator and removes its update listeners, so no frame callback
        // writes alpha to views of a destroyed view hierarchy.
        animateInSuccess?.apply {
            if (isRunning) cancel()
            removeAllUpdateListeners()
        }
        animateInError?.apply {
            if (isRunning) cancel()
            removeAllUpdateListeners()
        }
        animateOutError?.apply {
            if (isRunning) cancel()
            removeAllUpdateListeners()
        }
        animateInSuccess = null
        animateInError = null
        animateOutError = null
        // Stops a scheduled swap to the retry footer from touching the adapter after the view is
        // gone.
        timerTask?.cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment instance can outlive its view, for example on the back stack. Without this
        // reset, a recreated view would start with the old page and flag values.
        currentPage = START_PAGE
        totalPages = 0
        firstLoad = true
        firstScroll = true
        isLoading = false
        isErrorState = false

        // Called with no event so the current top inset is applied at once, not only when an inset
        // event arrives.
        handleEventInset()
        updateUI()
        // Requested only after updateUI has created the adapter, which both result handlers use.
        LoyaltyController.getLoyaltyCardTransactions(START_PAGE)

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
    }

    override fun onShowInfoClick() {
        presentationController.showRewardsInfoDialogFragment()
    }

    /**
     * The button is made unclickable to block repeat taps. currentPage was already advanced when
     * the failed request was made, so requesting it again retries the same page.
     */
    override fun onRetryClick(retryBtn: View) {
        retryBtn.isClickable = false
        transactionsAdapter!!.removeRetryFooter()
        transactionsAdapter!!.addLoadingFooter()
        LoyaltyController.getLoyaltyCardTransactions(currentPage)
    }

    /**
     * Enter and exit both slide the title and scale the progress view. Exit also targets the error
     * screen. backAnimationSetup swaps in a transition for the success screen when the user leaves
     * while it is visible.
     */
    override fun setupAnimations() {
        val enterTransition: Transition =
            TransitionSet().apply {
                duration = 350
                interpolator = DecelerateInterpolator()
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.rewardsTitle)
                    },
                )
                addTransition(
                    ScaleAndFade().apply {
                        addTarget(R.id.rewardsProgress)
                    },
                )
            }
        this.enterTransition = enterTransition
        reenterTransition = enterTransition

        val exitTransition: Transition =
            TransitionSet().apply {
                duration = 350
                interpolator = AccelerateInterpolator()
                addTransition(
                    Slide(Gravity.TOP).apply {
                        addTarget(R.id.rewardsTitle)
                    },
                )
                addTransition(
                    ScaleAndFade().apply {
                        addTarget(R.id.rewardsErrorScreen)
                        addTarget(R.id.rewardsProgress)
                    },
                )
            }
        this.exitTransition = exitTransition
        returnTransition = exitTransition
    }

    /**
     * Must run before the first request: it prepares the error screen graphics and the adapter and
     * recycler that results are added to.
     */
    private fun updateUI() {
        val layoutManager = LinearLayoutManager(requireContext())
        val binding = this.binding

        with(binding.rewardsErrorScreen) {
            rewardsErrorTryAgain.setTextColor(ColorStateList.valueOf(SettingsController.loyaltyColour))
            rewardsErrorGiftStars.setImageBitmap(
                ImageController.addRewardsGradient(
                    ImageController.getBitmapFromDrawableResource(
                        requireContext(),
                        R.drawable.ic_gift_stars,
                    ),
                    ImageController.RewardGraphic.STARS,
                ),
            )
            rewardsErrorGiftImage.setImageBitmap(
                ImageController.addRewardsGradient(
                    ImageController.getBitmapFromDrawableResource(
                        requireContext(),
                        R.drawable.ic_gift,
                    ),
                    ImageController.RewardGraphic.GIFT,
                ),
            )
            rewardsErrorLine.setImageBitmap(
                ImageController.addRewardsGradient(
                    ImageController.getBitmapFromDrawableResource(
                        requireContext(),
                        R.drawable.ic_rewards_line,
                    ),
                    ImageController.RewardGraphic.LINE,
                ),
            )
            rewardsErrorLine.background =
                ImageController.getRewardsGradientDrawable(
                    0f,
                )
            // Taps reach onClick, which matches this button by identity.
            rewardsErrorTryAgain.setOnClickListener(this@RewardsFragment)
        }

        transactionsAdapter = LoyaltyCardTransactionsRecyclerAdapter(this)
        with(binding.rewardsSuccessScreen.rewardsTransactionsRecycler) {
            adapter = transactionsAdapter
            this.layoutManager = layoutManager
            // The listener reads and advances this fragment's paging state.
            addOnScrollListener(ScrollListener(layoutManager))
        }

        // Keeps running until a success or error fade takes the progress view's alpha to 0 and
        // hides it.
        binding.rewardsProgress.start()
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR) {
        // Only a failure of page 0 shows the full error screen; later pages fail in place at the
        // list footer.
        if (currentPage == START_PAGE) {
            animateErrorViewsIn()
        }

        // A loading footer means a scrolled-to page failed. The footer stays for RETRY_DELAY and
        // is then swapped for a retry footer, whose tap goes to onRetryClick.
        if (transactionsAdapter?.isLoadingFooterAdded() == true) {
            isErrorState = true
            timerTask =
                Timer.schedule(RETRY_DELAY) {
                    transactionsAdapter?.removeLoadingFooter()
                    transactionsAdapter?.addRetryFooter()
                }
        }

        isLoading = false
    }

    @Subscribe
    fun handle(event: EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS) {
        // Transactions must be present; a null list throws here.
        val transactions = event.payload.transactions!!

        if (firstLoad) {
            // The stored balance is read before the new one is saved, so playAnimation compares
            // against the value from the previous load.
            val previousBalance = PreferencesController.loadLoyaltyBalance()
            val scheme = event.payload.loyaltyRewardScheme!!
            val currentBalance = scheme.balance!!
            PreferencesController.saveLoyaltyBalance(currentBalance)

            // For example, a totalCount of 120 gives 120 / 50 + 1 = 3 pages, so lastPage is 2.
            totalPages = (event.payload.totalCount / 50) + 1
            val lastPage = totalPages - 1
            transactionsAdapter?.apply {
                setSchemeType(scheme.isCashScheme)
                this.balance = currentBalance
                this.rewardBalance = scheme.rewardBalance!!
                this.threshold = scheme.rewardThreshold!!
                this.rewardPerUnit = scheme.rewardPerUnit!!
                // Animates only when the balance grew since the last saved value and either the
                // setting allows it or the booking check passes.
                this.playAnimation =
                    (previousBalance < currentBalance) &&
                        (
                            SettingsController.allowLoyaltyBelowQuote() ||
                                BookingController.isRewardBalanceGreaterThanQuote()
                        )
            }

            // With lastPage 2, a page 0 with only zero amounts requests page 1 through the middle
            // branch. If page 1 has two non-zero amounts, the last branch shows them. If every
            // page is empty up to page 2, the first branch shows the no-data state.
            if (transactions.none { isValidAmount(it.amount ?: INVALID_AMOUNT) } &&
                currentPage == lastPage
            ) {
                firstLoad = false
                with(binding.rewardsSuccessScreen) {
                    // Removing the scroll listeners stops pagination, since no page is left to
                    // load.
                    rewardsTransactionsRecycler.clearOnScrollListeners()
                    rewardsNoDataDivider.visibility = View.VISIBLE
                    rewardsNoDataTxt.visibility = View.VISIBLE
                }
                animateSuccessViewsIn(
                    binding.rewardsSuccessScreen.root,
                    binding.rewardsTitle,
                    binding.rewardsProgress,
                )
            } else if (
                transactions.none { isValidAmount(it.amount ?: INVALID_AMOUNT) } &&
                currentPage < lastPage
            ) {
                // Page held nothing to show, move on to the next one
                LoyaltyController.getLoyaltyCardTransactions(++currentPage)
            } else {
                firstLoad = false
                val filteredTransactions = transactions.filter { isValidAmount(it.amount ?: INVALID_AMOUNT) }
                transactionsAdapter!!.addAll(filteredTransactions)
                animateSuccessViewsIn(
                    binding.rewardsSuccessScreen.root,
                    binding.rewardsTitle,
                    binding.rewardsProgress,
                )
            }
        } else {
            // A later page whose amounts are all invalid still removes the footer but appends
            // nothing.
            val filteredTransactions = transactions.filter { isValidAmount(it.amount ?: INVALID_AMOUNT) }
            transactionsAdapter!!.removeLoadingFooter()
            transactionsAdapter!!.addAll(filteredTransactions)
        }
        // Both flags are cleared after any success, including a skipped page.
        isLoading = false
        isErrorState = false
    }

    override fun onClick(view: View) {
        when (view) {
            // Any other view is ignored.
            _binding?.rewardsErrorScreen?.rewardsErrorTryAgain -> tryAgainErrorOnClick()
        }
    }

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS? = null) {
        // Inset events can arrive while no view exists.
        if (_binding == null) return

        // Only top padding is set; without insets the padding is left unchanged.
        if (presentationController.hasInsets) {
            binding.root.setPadding(
                0,
                presentationController.topInset,
                0,
                0,
            )
        }
    }

    /**
     * After a 350 ms delay, fades the screen from 0 to 1 while the progress view fades by the
     * complement. At an animated value of 0.3, the screen is at 0.3 and the progress view at 0.7.
     * The end block hides the progress view and title only if the view still exists.
     */
    private fun animateSuccessViewsIn(
        screen: View,
        title: View,
        progressBar: View,
    ) {
        animateInSuccess =
            ValueAnimator
                .ofFloat(0f, 1f)
                .apply {
                    startDelay = 350
                    interpolator = DecelerateInterpolator()
                    duration = 350
                    addUpdateListener {
                        screen.alpha = it.animatedValue as Float
                        progressBar.alpha = 1f - (it.animatedValue as Float)
                    }
                    doOnStart { screen.visibility = View.VISIBLE }
                    doOnEnd {
                        if (_binding != null) {
                            progressBar.visibility = View.GONE
                            title.visibility = View.GONE
                        }
                    }
                    start()
                }
    }

    /**
     * Compares exactly against INVALID_AMOUNT, so any non-zero amount, including a negative one,
     * is kept.
     */
    private fun isValidAmount(amount: Double) = amount != INVALID_AMOUNT

    /**
     * The button stays unclickable until animateErrorViewsIn's end block enables it again after
     * the next failure.
     */
    private fun tryAgainErrorOnClick() {
        with(binding.rewardsErrorScreen) {
            rewardsErrorTryAgain.isClickable = false
        }
        animateErrorViewsOut()
    }

    /**
     * Same timing and alpha pairing as animateSuccessViewsIn. At the end it hides the progress
     * view and enables the try again button.
     */
    private fun animateErrorViewsIn() {
        binding.apply {
            animateInError =
                ValueAnimator
                    .ofFloat(0f, 1f)
                    .apply {
                        startDelay = 350
                        interpolator = DecelerateInterpolator()
                        duration = 350
                        addUpdateListener {
                            rewardsErrorScreen.root.alpha = it.animatedValue as Float
                            rewardsProgress.alpha = 1f - (it.animatedValue as Float)
                        }
                        doOnStart { rewardsErrorScreen.root.visibility = View.VISIBLE }
                        doOnEnd {
                            if (_binding != null) {
                                rewardsProgress.visibility = View.GONE
                                rewardsErrorScreen.rewardsErrorTryAgain.isClickable = true
                            }
                        }
                        start()
                    }
        }
    }

    /**
     * Runs the error fade in reverse with no delay. Page currentPage is requested again only in
     * the end block, so the new request starts after the progress view is fully visible again.
     */
    private fun animateErrorViewsOut() {
        isErrorState = false
        animateOutError =
            ValueAnimator
                .ofFloat(1f, 0f)
                .apply {
                    interpolator = AccelerateInterpolator()
                    duration = 350
                    binding.apply {
                        addUpdateListener {
                            rewardsErrorScreen.root.alpha = it.animatedValue as Float
                            rewardsProgress.alpha = 1f - (it.animatedValue as Float)
                        }
                        doOnStart { rewardsProgress.visibility = View.VISIBLE }
                        doOnEnd {
                            if (_binding != null) {
                                rewardsErrorScreen.root.visibility = View.GONE
                                LoyaltyController.getLoyaltyCardTransactions(currentPage)
                            }
                        }
                    }
                    start()
                }
    }

    /**
     * Makes the success screen the target of the exit and return transitions in place of the ones
     * set in setupAnimations.
     */
    private fun backAnimationSetup() {
        val animation: Transition =
            ScaleAndFade().apply {
                addTarget(R.id.rewardsSuccessScreen)
            }
        exitTransition = animation
        returnTransition = animation
    }

    /**
     * The success screen transition is used only when that screen is showing; otherwise the
     * transitions from setupAnimations stay.
     */
    override fun onBackKeyPressed() {
        if (binding.rewardsSuccessScreen.root.visibility == View.VISIBLE) {
            backAnimationSetup()
        }
        presentationController.popBackStack()
    }

    /**
     * Passes the fragment's paging flags to PaginationScrollListener through getters, so it always
     * reads their current values.
     */
    inner class ScrollListener(
        layoutManager: LinearLayoutManager,
    ) : PaginationScrollListener(layoutManager) {
        override val isErrorState: Boolean get() = this@RewardsFragment.isErrorState

        /**
         * Before the first success, totalPages is 0, so 0 >= -1 holds and no further page is
         * requested.
         */
        override val isLastPage: Boolean get() = currentPage >= (totalPages - 1)

        override val isLoading: Boolean get() = this@RewardsFragment.isLoading

        /**
         * The first call only clears firstScroll. Each later call marks loading, shows a footer,
         * advances currentPage and requests that page.
         */
        override fun loadMoreItems() {
            if (!firstScroll) {
                this@RewardsFragment.isLoading = true
                transactionsAdapter!!.addLoadingFooter()
                currentPage++
                LoyaltyController.getLoyaltyCardTransactions(currentPage)
            }
            firstScroll = false
        }
    }
}
