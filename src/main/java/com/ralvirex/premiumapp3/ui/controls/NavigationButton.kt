/*
 * A frame that inflates a navigation icon over a card layout and animates two separate states: the
 * card's alpha fades between flat (card invisible) and elevated, and the whole frame scales and
 * fades between shown and hidden. elevate and flat share flattenAnimationSet, and hide and show
 * share hideAnimationSet, so each call cancels the opposite running transition of its pair before
 * starting its own. Boolean flags track both the settled state and any transition in flight, and
 * each call returns early when its target is already reached or being reached. When the view
 * cannot animate, the end state is applied at once.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.ralvirex.premiumapp3.databinding.NavigationButtonBinding
import com.ralvirex.premiumapp3.utils.AnimatorListener

class NavigationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    styleAttributes: Int = 0
) : FrameLayout(context, attrs, styleAttributes) {

    private lateinit var baseView: NavigationButtonBinding

    /**
     * Holds the last card fade started by elevate or flat, so either can cancel the other.
     */
    private var flattenAnimationSet: AnimatorSet? = null
    /**
     * Holds the last scale and fade started by hide or show, so either can cancel the other.
     */
    private var hideAnimationSet: AnimatorSet? = null

    /**
     * Each transition flag is cleared when its animation ends or its state is applied at once, so
     * in a settled state isElevating, isFlattening, isHiding and isShowing are all false.
     */
    private var isElevating: Boolean = false
    private var isFlat: Boolean = false

    private var isFlattening: Boolean = false
    private var isHiding: Boolean = false
    private var isHidden: Boolean = false

    private var isShowing: Boolean = false

    /**
     * True only after the first layout pass and outside the layout editor preview; otherwise every
     * state change jumps straight to its end values.
     */
    private val shouldAnimateVisibilityChange: Boolean
        get() = ViewCompat.isLaidOut(this) && !isInEditMode

    init {
        val inflater = LayoutInflater.from(context)
        baseView = NavigationButtonBinding.inflate(inflater, this, true)
        // Raised above its siblings so the icon stays drawn over the card whose alpha changes.
        baseView.navigationIcon.bringToFront()
        // Lets children draw past this frame's padding and bounds instead of being clipped.
        clipToPadding = false
        clipChildren = false
    }

    fun elevate() {

        // Returns while already elevating, or when settled elevated (isFlat = false, isFlattening
        // = false), since there is nothing to undo; a call during a running flatten passes and
        // reverses it.
        if (isElevating || (!isFlat && !isFlattening))
            return

        // Cancelled before the flags below are set, because cancelling fires the old set's
        // onAnimationEnd, which would otherwise overwrite them with the flat state.
        if (flattenAnimationSet != null && flattenAnimationSet!!.isRunning) {
            flattenAnimationSet!!.cancel()
        }

        if (!shouldAnimateVisibilityChange) {
            isFlattening = false
            isElevating = false
            isFlat = false
            baseView.navigationCardLayout.alpha = 1.0f
        } else {
            isElevating = true
            isFlattening = false

            // Starting at 0 matches the card in both cases that pass the guard: settled flat, or a
            // flatten whose end callback just ran on cancel and set alpha to 0.
            val objectAnimator = ObjectAnimator.ofFloat(baseView.navigationCardLayout, View.ALPHA, 0.0f, 1.0f)

            flattenAnimationSet = AnimatorSet().apply {
                duration = 150L
                interpolator = FastOutLinearInInterpolator()
                play(objectAnimator)

                // Settles the elevated state; this also runs if flat cancels the set partway.
                addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        isElevating = false
                        isFlattening = false
                        isFlat = false
                        baseView.navigationCardLayout.alpha = 1.0f
                    }
                })

                start()
            }
        }
    }

    fun flat() {
        // Mirrors elevate's guard: returns while flattening or when settled flat, but proceeds to
        // reverse a running elevate.
        if (isFlattening || (isFlat && !isElevating)) {
            return
        }

        if (flattenAnimationSet != null && flattenAnimationSet!!.isRunning) {
            flattenAnimationSet!!.cancel()
        }

        if (shouldAnimateVisibilityChange) {
            isFlattening = true
            isElevating = false

            val objectAnimator = ObjectAnimator.ofFloat(baseView.navigationCardLayout, View.ALPHA, 1.0f, 0.0f)

            flattenAnimationSet = AnimatorSet().apply {
                duration = 150L
                interpolator = FastOutLinearInInterpolator()
                playSequentially(objectAnimator)

                addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        isFlattening = false
                        isElevating = false
                        isFlat = true
                        baseView.navigationCardLayout.alpha = 0.0f
                    }
                })

                start()
            }
        } else {
            isFlattening = false
            isElevating = false
            isFlat = true
            baseView.navigationCardLayout.alpha = 0.0f
        }
    }

    fun hide() {
        // Returns while hiding or when settled hidden; a call during a running show passes and
        // reverses it.
        if (isHiding || (isHidden && !isShowing)) {
            return
        }

        if (hideAnimationSet != null && hideAnimationSet!!.isRunning) {
            hideAnimationSet!!.cancel()
        }

        if (shouldAnimateVisibilityChange) {
            isHiding = true
            isShowing = false

            // Both scales and alpha fall from 1 to 0 together over 150 ms.
            val scaleXObject = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 0.0f)
            val scaleYObject = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 0.0f)
            val alphaObject = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.0f)

            hideAnimationSet = AnimatorSet().apply {
                duration = 150L
                interpolator = FastOutLinearInInterpolator()
                playTogether(scaleXObject, scaleYObject, alphaObject)

                addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        isHiding = false
                        isShowing = false
                        isHidden = true
                        alpha = 0.0f
                        scaleX = 0.0f
                        scaleY = 0.0f
                        // GONE is set only once the shrink finishes, so the view keeps its layout
                        // space while it animates.
                        visibility = View.GONE
                    }
                })

                start()
            }
        } else {
            // Without animation the view ends transparent and at zero scale but keeps its current
            // visibility.
            isHiding = false
            isShowing = false
            isHidden = true
            alpha = 0.0f
            scaleX = 0.0f
            scaleY = 0.0f
        }
    }

    fun setImageState(statesToEnable: IntArray?, merge: Boolean) {
        // Forwards drawable states to the inner icon; merge is passed straight through to
        // ImageView.setImageState.
        baseView.navigationIcon.setImageState(statesToEnable, merge)
    }

    /**
     * The listener is attached to the inner icon layout, so it fires only for taps on that layout,
     * not on the rest of this frame.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        baseView.navigationIconLayout.setOnClickListener(listener)
    }

    fun show() {
        // Returns while showing or when settled visible; a call during a running hide passes and
        // reverses it.
        if (isShowing || (!isHidden && !isHiding)) {
            return
        }

        if (hideAnimationSet != null && hideAnimationSet!!.isRunning) {
            hideAnimationSet!!.cancel()
        }

        if (shouldAnimateVisibilityChange) {
            isShowing = true
            isHiding = false

            val scaleXObject = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.0f, 1.0f)
            val scaleYObject = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.0f, 1.0f)
            val alphaObject = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)

            hideAnimationSet = AnimatorSet().apply {
                duration = 150L
                interpolator = FastOutLinearInInterpolator()
                playTogether(scaleXObject, scaleYObject, alphaObject)

                addListener(object : AnimatorListener() {
                    // VISIBLE is set as the set starts so the scale-up can be seen after an
                    // animated hide left the view GONE.
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isHiding = false
                        isShowing = false
                        isHidden = false
                        alpha = 1.0f
                        scaleX = 1.0f
                        scaleY = 1.0f
                    }
                })

                start()
            }
        } else {
            isHiding = false
            isShowing = false
            isHidden = false
            alpha = 1.0f
            scaleX = 1.0f
            scaleY = 1.0f
            // Needed here too, as an earlier animated hide may have left the view GONE.
            visibility = View.VISIBLE
        }
    }
}
