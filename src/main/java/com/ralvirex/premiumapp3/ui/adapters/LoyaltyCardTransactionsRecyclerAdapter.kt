/*
 * Feeds a RecyclerView of loyalty reward data: a header row at position 0, one row per loaded
 * transaction, and an optional loading or retry footer after them. Position 0 is backed by a
 * placeholder Transactions added at construction, so list indices equal adapter positions and any
 * footer sits at index transactionsList.size. The owning screen sets the public balance fields,
 * playAnimation and the scheme type, then calls add, addAll and the footer methods, each of which
 * sends the matching insert or remove notification. Header holders read those fields when bound,
 * and clicks on the info link or the retry button go back through rewardFragment.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.RewardsProgressItemBinding
import com.ralvirex.premiumapp3.databinding.RewardsRetryItemBinding
import com.ralvirex.premiumapp3.databinding.RewardsSuccessHeaderBinding
import com.ralvirex.premiumapp3.databinding.RewardsThresholdHeaderBinding
import com.ralvirex.premiumapp3.databinding.RewardsTransactionsItemBinding
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyTransactionsResult.Transactions
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.dateFormat
import com.ralvirex.premiumapp3.utils.toCalendar
import com.mikepenz.iconics.utils.setColorInt

import java.util.ArrayList
import java.util.HashSet
import java.util.Objects

class LoyaltyCardTransactionsRecyclerAdapter(
    private val rewardFragment: RewardRecyclerListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
        private const val LOADING = 2
        private const val RETRY = 3

        // Entry points of ListItemClickListener and LoyaltyHeaderClickListener; each does what
        // the matching click listener of the holders below does.
        @JvmStatic
        fun handleRetryClick(adapter: LoyaltyCardTransactionsRecyclerAdapter, button: Button, view: View) =
            adapter.rewardFragment.onRetryClick(button)

        @JvmStatic
        fun handleInfoClick(adapter: LoyaltyCardTransactionsRecyclerAdapter, view: View) =
            adapter.rewardFragment.onShowInfoClick()
    }

    /**
     * These four values are read only when a header is bound, so they must be set before the
     * header is bound or rebound; threshold and rewardPerUnit also decide which header kind is
     * created.
     */
    var threshold: Double = 0.0
    var rewardBalance: Double = 0.0
    var rewardPerUnit: Double = 0.0
    var balance: Double = 0.0
    /**
     * One-shot flag: setUpStarsAnimation clears it the first time a header binds with it set, so
     * the star animation plays once per time it is set to true.
     */
    var playAnimation = false
    /**
     * True means amounts in the threshold header are shown as currency; false means they are shown
     * as points.
     */
    private var isCashScheme = false
    /**
     * At most one footer row is counted even if both flags are set; getItemViewType then treats
     * that row as the loading footer.
     */
    private var isLoadingFooterAdded: Boolean = false
    private var isRetryFooterAdded: Boolean = false

    private val transactionsList = ArrayList<Transactions>()
    /**
     * Ids from getItemId of transaction rows that have already played their entry animation;
     * nothing in this class removes them, so scrolling back does not replay it.
     */
    private val animatedSet: MutableSet<Long> = HashSet()

    /**
     * Built once per adapter instance and shared by every header holder of either kind, rather
     * than being rebuilt on each bind.
     */
    private val starsGradientBitmap = ImageController.addRewardsGradient(
            ImageController.getBitmapFromDrawableResource(ApplicationInstance.context, R.drawable.ic_gift_stars),
            ImageController.RewardGraphic.STARS)
    private val giftGradientBitmap = ImageController.addRewardsGradient(
            ImageController.getBitmapFromDrawableResource(ApplicationInstance.context, R.drawable.ic_gift),
            ImageController.RewardGraphic.GIFT)
    private val lineGradientBitmap = ImageController.addRewardsGradient(
            ImageController.getBitmapFromDrawableResource(ApplicationInstance.context, R.drawable.ic_rewards_line),
            ImageController.RewardGraphic.LINE)

    init {
        // Placeholder at index 0 that stands for the header row; without it the first real
        // transaction would be hidden behind the header and every later position would be off by
        // one.
        transactionsList.add(Transactions())
    }

    override fun getItemCount() =
            if (isLoadingFooterAdded || isRetryFooterAdded) transactionsList.size + 1 else transactionsList.size

    /**
     * Example: with the placeholder plus 5 transactions (size 6) and the loading footer set,
     * positions 1 to 5 are ITEM and position 6 is LOADING.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 -> HEADER
        position == transactionsList.size && isLoadingFooterAdded -> LOADING
        position == transactionsList.size && isRetryFooterAdded -> RETRY
        else -> ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> {
                // Exact Double equality, e.g. threshold 10.0 and rewardPerUnit 10.0 give the
                // success header, while 9.99 gives the threshold header. Both kinds share the
                // HEADER view type, so a header holder that already exists is not swapped when
                // these values change later.
                if (threshold == rewardPerUnit) {
                    val binding = RewardsSuccessHeaderBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent, false)
                    SuccessHeaderViewHolder(binding)
                } else {
                    val binding = RewardsThresholdHeaderBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent, false)
                    ThresholdHeaderViewHolder(binding)
                }
            }
            ITEM -> {
                val binding = RewardsTransactionsItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false)
                TransactionsViewHolder(binding)
            }
            LOADING -> {
                val binding = RewardsProgressItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false)
                LoadingViewHolder(binding)
            }
            RETRY -> {
                val binding = RewardsRetryItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false)
                RetryViewHolder(binding)
            }
            else -> {
                val binding = RewardsRetryItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent, false)
                RetryViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class rather than the view type, so each header kind binds
        // itself with its own logic.
        when (holder) {
            is SuccessHeaderViewHolder -> {
                holder.bind()
            }
            is ThresholdHeaderViewHolder -> {
                holder.bind()
            }
            is TransactionsViewHolder -> {
                // The position indexes transactionsList directly, which works because the
                // placeholder keeps list indices aligned with adapter positions.
                holder.bind(transactionsList[position])
                animate(holder, position)
            }
            is LoadingViewHolder -> {
                holder.bind()
                animateLoadingFooterIn(holder)
            }
            is RetryViewHolder -> {
                holder.bind()
                animateRetryFooterIn(holder)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Objects.hash over one element gives 31 plus the transaction's own hashCode, widened to
        // Long; two transactions that are equal share an id, so only the first of them animates.
        return Objects.hash(transactionsList[position]).toLong()
    }

    private fun animate(holder: RecyclerView.ViewHolder, position: Int) {
        // Only called for transaction rows, so the position always indexes a real list entry.
        val itemId: Long = getItemId(position)
        if (!animatedSet.contains(itemId)) {
            animatedSet.add(itemId)
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.context,
                    R.anim.item_animation_fall_down))
        }
    }

    private fun animateLoadingFooterIn(holder: RecyclerView.ViewHolder) {
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.context,
                R.anim.item_animation_fall_down))
    }

    private fun animateRetryFooterIn(holder: RecyclerView.ViewHolder) {
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(ApplicationInstance.context,
                R.anim.item_animation_scale_fade_in))
    }

    /**
     * Cycles through three loyalty colours by element number: 1 gives loyaltyColour3, 2 gives
     * loyaltyColour2, 3 gives loyaltyColour1, and 4 starts again with loyaltyColour3.
     */
    private fun getElementColour(element: Int): Int {
        return when ((element - 1) % 3) {
            0 -> SettingsController.loyaltyColour3
            1 -> SettingsController.loyaltyColour2
            else -> SettingsController.loyaltyColour1
        }
    }

    fun add(transaction: Transactions) {
        transactionsList.add(transaction)
        // The new entry's list index equals its adapter position; with a footer present it lands
        // before the footer, which moves down by one.
        notifyItemInserted(transactionsList.size - 1)
    }

    fun addAll(transactions: List<Transactions>) {
        // Captured before addAll because that is the adapter position of the first new row.
        val startPosition = transactionsList.size
        transactionsList.addAll(transactions)
        notifyItemRangeInserted(startPosition, transactions.size)
    }

    fun addRetryFooter() {
        isRetryFooterAdded = true
        // The footer's position equals the list size, one past the last transaction row.
        notifyItemInserted(transactionsList.size)
    }

    fun addLoadingFooter() {
        isLoadingFooterAdded = true
        notifyItemInserted(transactionsList.size)
    }

    /**
     * Size 1 means only the header placeholder is present, so there are no transactions.
     */
    fun isEmpty() = transactionsList.size <= 1

    fun isLoadingFooterAdded() = isLoadingFooterAdded

    fun remove(transaction: Transactions) {
        // indexOf matches by equals, and the index found is also the adapter position to notify.
        val position = transactionsList.indexOf(transaction)
        if (position > -1) {
            transactionsList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeLoadingFooter() {
        isLoadingFooterAdded = false

        // Read after the flag is cleared, but the list size has not changed, so it is still the
        // position the footer occupied.
        val position = transactionsList.size

        notifyItemRemoved(position)
    }

    fun removeRetryFooter() {
        isRetryFooterAdded = false

        val position = transactionsList.size

        notifyItemRemoved(position)
    }

    /**
     * Takes effect only when the threshold header is next bound.
     */
    fun setSchemeType(schemeType: Boolean) {
        isCashScheme = schemeType
    }

    internal fun setUpStarsAnimation(animation: LottieAnimationView, stars: ImageView) {
        if (playAnimation) {
            playAnimation = false
            // The stars start hidden and then fade in: they wait 250 ms, then reach full opacity
            // over 750 ms on a linear curve.
            stars.alpha = 0F

            val fadeIn = ObjectAnimator.ofFloat(stars, View.ALPHA, 0F, 1F)
            fadeIn.interpolator = LinearInterpolator()
            fadeIn.startDelay = 250
            fadeIn.duration = 750
            fadeIn.start()

            //Tint each star and circle of the animation with the loyalty colours in turn
            for (i in 1..23) {
                animation.addValueCallback(KeyPath("Star $i",
                        "Polystar 1", "Fill 1"),
                        LottieProperty.COLOR,
                        ColourCallback(getElementColour(i)))
            }
            for (j in 1..17) {
                animation.addValueCallback(KeyPath("Circle $j",
                        "Ellipse 1", "Fill 1"),
                        LottieProperty.COLOR,
                        ColourCallback(getElementColour(j)))
            }

            // Colour callbacks are registered before playback starts, so the first frame already
            // uses the loyalty colours.
            animation.playAnimation()
            animation.visibility = View.VISIBLE
            animation.addAnimatorListener(LottieAnimationListener(animation))
        }
    }

    /**
     * Header used when threshold equals rewardPerUnit; it shows the balance but no threshold
     * values.
     */
    internal inner class SuccessHeaderViewHolder(
            private val binding: RewardsSuccessHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.apply {
                rewardsSuccessGiftStars.setImageBitmap(starsGradientBitmap)
                rewardsSuccessGiftImage.setImageBitmap(giftGradientBitmap)
                rewardsSuccessLine.setImageBitmap(lineGradientBitmap)
                rewardsSuccessBalanceValue.text = PaymentUtility.getFormattedPrice(
                        SettingsController.defaultCurrency,
                        balance
                )
                rewardsSuccessDateIcon.icon?.setColorInt(SettingsController.loyaltyColour)
                rewardsSuccessBalanceIcon.icon?.setColorInt(SettingsController.loyaltyColour)
                rewardsSuccessAmountIcon.icon?.setColorInt(SettingsController.loyaltyColour)
                // A new listener is set on every bind, replacing the one from the previous bind.
                rewardsSuccessFindOutHow.setOnClickListener {
                    rewardFragment.onShowInfoClick()
                }

                // Plays the stars animation only if playAnimation is still set; otherwise the
                // views are left as they are.
                setUpStarsAnimation(rewardsSuccessAnimation, rewardsSuccessGiftStars)
            }
        }
    }

    internal inner class ThresholdHeaderViewHolder(
            private val binding: RewardsThresholdHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.apply {
                val cardBackground =
                        ImageController.getRewardsGradientDrawable(0F)
                // The radius is applied to the bottom-right corner only, because the eight
                // cornerRadii values are x/y pairs starting top-left and going clockwise.
                val radius = ApplicationInstance.context.resources.getDimensionPixelSize(R.dimen.rewards_card_outer_radius).toFloat()
                cardBackground.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, 0F, 0F)

                rewardsThresholdGiftStars.setImageBitmap(starsGradientBitmap)
                rewardsThresholdGiftImage.setImageBitmap(giftGradientBitmap)
                rewardsThresholdLine.setImageBitmap(lineGradientBitmap)
                // Gets its own gradient drawable instance, separate from the one used for the
                // spendable card.
                rewardsThresholdLine.background =
                        ImageController.getRewardsGradientDrawable(0F)
                rewardsThresholdSpendableCard.background = cardBackground
                rewardsThresholdDateIcon.icon?.setColorInt(SettingsController.loyaltyColour)
                rewardsThresholdBalanceIcon.icon?.setColorInt(SettingsController.loyaltyColour)
                rewardsThresholdAmountIcon.icon?.setColorInt(SettingsController.loyaltyColour)
                rewardsThresholdFindOutHow.setOnClickListener {
                    rewardFragment.onShowInfoClick()
                }

                // Contrast colour keeps the spendable text readable against the gradient card
                // background set above.
                rewardsThresholdSpendableTitle.setTextColor(
                    SettingsController.loyaltyContrastColour
                )
                rewardsThresholdSpendableValue.setTextColor(
                    SettingsController.loyaltyContrastColour
                )
                rewardsThresholdSpendableValue.text = PaymentUtility.getFormattedPrice(
                        SettingsController.defaultCurrency,
                        balance
                )

                // The same two fields take either currency or points formatting, chosen by
                // setSchemeType.
                if (isCashScheme) {
                    rewardsThresholdBalanceValue.text = PaymentUtility.getFormattedPrice(
                            SettingsController.defaultCurrency,
                            rewardBalance
                    )
                    rewardsThresholdValue.text = PaymentUtility.getFormattedPrice(
                            SettingsController.defaultCurrency,
                            threshold
                    )
                } else {
                    rewardsThresholdBalanceValue.text = FormatUtility.formatPoints(rewardBalance)
                    rewardsThresholdValue.text = FormatUtility.formatPoints(threshold)
                }

                setUpStarsAnimation(rewardsThresholdAnimation, rewardsThresholdGiftStars)
            }
        }
    }

    internal inner class TransactionsViewHolder(
            private val binding: RewardsTransactionsItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(entry: Transactions) {
            binding.apply {
                // Shows null text when the server time cannot be turned into a Calendar; a missing
                // amount is shown as zero.
                rewardsTransactionsDate.text = entry.serverTime.toCalendar()?.dateFormat()
                rewardsTransactionsAmount.text = PaymentUtility.getFormattedPrice(
                        SettingsController.defaultCurrency,
                        entry.amount ?: 0.0
                )
                rewardsTransactionsBalance.text = PaymentUtility.getFormattedPrice(
                        SettingsController.defaultCurrency,
                        entry.balance
                )
            }
        }
    }

    /**
     * Not inner, because it needs no adapter state.
     */
    internal class LoadingViewHolder(private val binding: RewardsProgressItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.apply {
                progress.start()
            }
        }
    }

    internal inner class RetryViewHolder(private val binding: RewardsRetryItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.rewardsRetryItemButton.apply {
                // The !! throws if the drawable resource cannot be loaded; the tint is applied to
                // the wrapped copy that is placed on the button.
                val retryItem = ContextCompat.getDrawable(context, R.drawable.ic_retry_arrows)!!
                val wrappedDrawable = DrawableCompat.wrap(retryItem)
                DrawableCompat.setTint(wrappedDrawable, SettingsController.loyaltyColour)

                retryItem.apply {
                    // Resolves to the button's method through the outer apply, so the tinted
                    // arrows are drawn above the button text.
                    setCompoundDrawablesWithIntrinsicBounds(null, wrappedDrawable, null, null)
                }
                setTextColor(SettingsController.loyaltyColour)
                setOnClickListener {
                    // Passes the button itself, so the listener can change it, for example while a
                    // retry is in progress.
                    rewardFragment.onRetryClick(this)
                }
            }
        }

    }
}
