/*
 * Builds one ViewPager card per entry in SettingsController.vehicleSpecifications and keeps each
 * card's binding by page position so later calls can update it. Callers push per-page state
 * through the quote and destination setters; each setter sorts the page's views into gone,
 * invisible and visible lists and passes them to toggleViews. toggleViews cancels any fade still
 * tracked for those views on that page, then makeAnimator fades each view toward its target alpha
 * and applies the visibility. Running animators live in animatorMap, keyed by view id and page
 * position, so a newer state change for the same view replaces the older fade. Setters called for
 * a position that has never been instantiated do nothing.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CarTypePageBasicBinding
import com.ralvirex.premiumapp3.feeddata.DisplayPrice
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.jalvibex.library.util.ObjectUtils

/**
 * Pager adapter showing one card per vehicle specification.
 * View visibility changes go through [toggleViews] so that they are animated.
 */
class CarTypePageAdapter(private val clickListener: (View?) -> Unit) : PagerAdapter() {
    /**
     * Page positions index straight into this list, and getCount is its size.
     */
    private val vehicleSpecifications = SettingsController.vehicleSpecifications
    /**
     * Filled by instantiateItem; every setter looks its page up here and is skipped when no
     * binding exists for the position.
     */
    private val pageViewMap = HashMap<Int, CarTypePageBasicBinding>()
    /**
     * Keyed by ObjectUtils.hash(view.id, position), so the same layout id on different pages gets
     * separate entries.
     */
    private val animatorMap = mutableMapOf<Int, Animator>()

    companion object {
        // Entry points of ListItemClickListener and CarTypeAnimationListener; each does what the
        // card's click listener and the fade's update listener here do.
        @JvmStatic
        fun onCardSelectorClick(binding: CarTypePageBasicBinding, adapter: CarTypePageAdapter, view: View) =
            adapter.clickListener(if (binding.carImage.isVisible) binding.carImage else null)

        @JvmStatic
        fun applyAnimatedAlpha(animation: ValueAnimator, view: View) {
            // The cast holds only for animators built with ofFloat, as makeAnimator does; any
            // other animated value type would throw here.
            view.alpha = animation.animatedValue as Float
        }
    }

    /**
     * Only the root view is detached; the page's binding stays in pageViewMap and its entries stay
     * in animatorMap.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount() = vehicleSpecifications.size

    /**
     * instantiateItem returns the root view itself as the page key, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * The cap specification for the current payment method and this vehicle id supplies the title;
     * a missing specification, a null name or a blank name such as "  " falls back to the vehicle
     * specification's own name.
     */
    override fun getPageTitle(position: Int): CharSequence? = vehicleSpecifications[position].let { vehicleSpecification ->
        VehicleController.getCapSpecificationFromId(BookingController.paymentMethodId, vehicleSpecification.id)?.name?.takeIf { it.isNotBlank() }
                ?: vehicleSpecification.name
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent and attached by hand below, because the container is managed
        // by the pager.
        val view = CarTypePageBasicBinding.inflate(LayoutInflater.from(ApplicationInstance.context))
        // Stored before the setQuoteLoading and setDestinationLoading calls further down, which
        // would otherwise find no binding and do nothing.
        pageViewMap[position] = view
        container.addView(view.root)

        view.cardSelector.tag = position
        // The image view, which carries the transition name, is handed over only while it is
        // visible; otherwise the listener receives null.
        view.cardSelector.setOnClickListener {
            if (view.carImage.isVisible) {
                clickListener(view.carImage)
            } else {
                clickListener(null)
            }
        }

        val vehicleSpecification = vehicleSpecifications[position]
        // Uses the specification's own position field, not the pager position, for the transition
        // name.
        ViewCompat.setTransitionName(view.carImage, "car_transition_${vehicleSpecification.position}")
        // A null bitmap hides the image and shows its loader; bitmapLoaded later swaps them once
        // an image is available.
        val vehicleBitmap = ImageController.getVehicleBitmap(vehicleSpecification, true)
        (vehicleBitmap != null).also {
            view.carImage.isInvisible = !it
            view.carImageLoader.isInvisible = it
        }
        view.carImage.setImageBitmap(vehicleBitmap)

        // The border's corner radius is the card radius plus the outer gradient dimension, so the
        // gradient wraps the card's corners.
        view.cardGradientBorder.background = ImageController.getRewardsGradientDrawable(
            view.carCard.radius +
                    ApplicationInstance.context.resources.getDimensionPixelSize(
                        R.dimen.rewards_card_gradient_outer_radius
                    )
        )

        // Every new page starts with the quote loading without loyalty and the destination
        // loading.
        setQuoteLoading(position, false)
        setDestinationLoading(position)

        // OR-ing keeps the existing paint flags and adds strike-through for the original price.
        view.originalQuoteText.paintFlags = view.originalQuoteText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        view.passengerText.text = vehicleSpecification.passengerCount.toString()
        view.luggageText.text = vehicleSpecification.luggageCount.toString()

        return view.root
    }

    /**
     * Called when bitmap has been loaded for car type, so update page wth loaded bitmap and associated layout
     */
    fun bitmapLoaded() {
        // Refreshes every page still held in pageViewMap, including pages the pager has already
        // destroyed.
        pageViewMap.forEach { (id, view) ->
            vehicleSpecifications[id].let { vehicleSpecification ->
                ImageController.getVehicleBitmap(vehicleSpecification)
            }.let { bitmap ->
                view.carImage.setImageBitmap(bitmap)
                // Visibility is set directly here, without a fade.
                view.carImage.isInvisible = bitmap == null
                view.carImageLoader.isInvisible = bitmap != null
            }
        }
    }

    fun setDestinationEta(position: Int, value: String) {
        pageViewMap[position]?.let { view ->
            toggleViews(
                    invisibleViews = listOf(view.destinationTextLoader),
                    visibleViews = listOf(view.destinationText),
                    position = position
            )
            // The text is set after the fade starts; the alpha animation does not depend on it.
            view.destinationText.text = value
        }
    }

    fun setDestinationLoading(position: Int) {
        pageViewMap[position]?.let { view ->
            toggleViews(
                    invisibleViews = listOf(view.destinationText),
                    visibleViews = listOf(view.destinationTextLoader),
                    position = position
            )
        }
    }

    /**
     * quotes.first is the struck-through original price and quotes.second the shown price; an
     * empty first hides both the original text and its loader as GONE.
     */
    fun setQuoteAmount(position: Int, isFixed: Boolean, currencyType: String?, displayPrice: DisplayPrice, useLoyalty: Boolean) {
        pageViewMap[position]?.let { view ->
            val quotes = SettingsController.getQuotes(isFixed, currencyType, displayPrice)
            view.originalQuoteText.text = quotes.first
            view.quoteText.text = quotes.second

            val goneViews = mutableListOf<View>(view.quoteFailedText)
            val invisibleViews = mutableListOf<View>(view.quoteTextLoader)
            val visibleViews = mutableListOf<View>(view.quoteText)

            if (quotes.first.isNotEmpty()) {
                visibleViews.add(view.originalQuoteText)
                invisibleViews.add(view.originalQuoteTextLoader)
            } else {
                goneViews.add(view.originalQuoteText)
                goneViews.add(view.originalQuoteTextLoader)
            }

            // The label text is set even when it will be hidden, so it is correct whenever the
            // label is shown.
            view.priceTypeText.setText(if (isFixed) R.string.booking_price_fixed else R.string.booking_price_estimated)

            if (SettingsController.shouldShowPriceTypeLabel()) {
                visibleViews.add(view.priceTypeText)
            } else {
                goneViews.add(view.priceTypeText)
            }

            toggleViews(
                    invisibleViews = invisibleViews,
                    visibleViews = visibleViews,
                    goneViews = goneViews,
                    position = position
            )
            // Loyalty border visibility is switched directly, without a fade.
            view.cardGradientBorder.isInvisible = !useLoyalty
        }
    }

    /**
     * A non-null sub text reuses destinationText to show it; with no sub text and showEta true,
     * destinationText keeps its current state.
     */
    fun setQuoteFailed(position: Int, failedText: String?, failedSubText: String?, showEta: Boolean) {
        pageViewMap[position]?.let { view ->
            val visibleViews = mutableListOf<View>(view.quoteFailedText)
            val goneViews = mutableListOf<View>(view.originalQuoteTextLoader, view.quoteText)
            val invisibleViews = mutableListOf<View>(view.destinationTextLoader, view.quoteTextLoader)

            view.quoteFailedText.text = failedText
            if (failedSubText != null) {
                view.destinationText.text = failedSubText
                visibleViews.add(view.destinationText)
            } else if (!showEta) {
                invisibleViews.add(view.destinationText)
            }
            toggleViews(
                    invisibleViews = invisibleViews,
                    goneViews = goneViews,
                    visibleViews = visibleViews,
                    position = position
            )
        }
    }

    fun setQuoteLoading(position: Int, hasLoyalty: Boolean) {
        pageViewMap[position]?.let { view ->
            val goneViews = mutableListOf<View>(view.quoteFailedText)
            val invisibleViews = mutableListOf<View>(view.quoteText)
            val visibleViews = mutableListOf<View>(view.quoteTextLoader)
            // With loyalty the original price line keeps its space as a loader; without it that
            // line is removed entirely.
            if (hasLoyalty) {
                invisibleViews.add(view.originalQuoteText)
                visibleViews.add(view.originalQuoteTextLoader)
            } else {
                goneViews.add(view.originalQuoteText)
                goneViews.add(view.originalQuoteTextLoader)
            }
            toggleViews(
                    goneViews = goneViews,
                    visibleViews = visibleViews,
                    invisibleViews = invisibleViews,
                    position = position
            )
        }
    }

    /**
     * Cancels running animations of the supplied views and animates each to gone, invisible or visible
     */
    private fun toggleViews(
        goneViews: List<View> = emptyList(),
        invisibleViews: List<View> = emptyList(),
        visibleViews: List<View> = emptyList(),
        position: Int
    ) {
        (goneViews + invisibleViews + visibleViews).forEach { view ->
            animatorMap.remove(ObjectUtils.hash(view.id, position))?.cancel()
        }

        // A cancelled running ValueAnimator still calls its end listener, so cancelling first lets
        // the old target visibility land before the new fade begins.
        goneViews.forEach { view -> makeAnimator(View.GONE, view, position) }
        invisibleViews.forEach { view -> makeAnimator(View.INVISIBLE, view, position) }
        visibleViews.forEach { view -> makeAnimator(View.VISIBLE, view, position) }
    }

    private fun makeAnimator(visibility: Int, view: View, position: Int) {
        val alpha = if (visibility == View.VISIBLE) {
            1f
        } else {
            0f
        }

        // Already at the target alpha, so only the visibility flag changes; a GONE view at alpha 0
        // asked to be INVISIBLE just switches flags.
        if (view.alpha == alpha) {
            view.visibility = visibility
        } else {
            ObjectUtils.hash(view.id, position).also { hash ->
                animatorMap[hash] = ValueAnimator.ofFloat(view.alpha, alpha).apply {
                    addUpdateListener { animator -> view.alpha = animator.animatedValue as Float }

                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                            // Showing happens at the start so the fade-in is seen, while hiding
                            // waits for the end listener below so the fade-out is seen.
                            if (visibility == View.VISIBLE) view.isVisible = true
                        }
                    })

                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            view.visibility = visibility
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                        }
                    })

                    // Duration scales with the distance left: a fade from 0.4 to 1 runs 0.6 × 300
                    // = 180 ms, and a full fade runs 300 ms.
                    duration = Math.abs(alpha - view.alpha).times(300).toLong()
                    start()
                }
            }
        }
    }

    class AlphaTransformer : ViewPager.PageTransformer {
        companion object {
            private const val MIN_ALPHA = 0.2f
        }

        override fun transformPage(page: View, position: Float) {
            // Centred pages (position 0) are opaque, a page half off-screen (±0.5) gets 0.5, and
            // at ±1 or beyond the alpha is held at 0.2.
            page.alpha = (1 - kotlin.math.abs(position)).coerceAtLeast(MIN_ALPHA)
        }
    }
}
