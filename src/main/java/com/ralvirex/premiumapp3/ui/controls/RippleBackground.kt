/*
 * Shows a pulsing backdrop of three full-size rounded rectangles that grow from half size to 2.5
 * times their size while fading out. Each child RippleView draws with the layout's single shared
 * paint, so setColour recolours all of them at once. startRippleAnimation makes the children
 * visible, rebuilds the animator list and starts it. stopRippleAnimation ends those animators, and
 * the running flag keeps either call from repeating.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.ralvirex.premiumapp3.utils.UiUtility
import java.util.ArrayList

class RippleBackground @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_RIPPLE_COUNT = 3

        private const val DEFAULT_SCALE = 2.5f

        private const val DEFAULT_DURATION_TIME = 3000

        /**
         * Corner radius for every ripple, computed once from 4 dp.
         */
        private val RADIUS = UiUtility.getDPToPixels(4)
    }

    /**
     * Holds three animators per ripple (scale X, scale Y and alpha), nine in total;
     * createAnimations rebuilds it.
     */
    private val animatorList: ArrayList<Animator>
    private val rippleViewList: ArrayList<RippleView>

    private var paint: Paint = Paint().also {
        it.isAntiAlias = true
        it.style = Paint.Style.FILL
        it.color = Color.WHITE
    }

    private var isRippleAnimationRunning: Boolean = false

    init {
        val rippleParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
            it.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE)
        }

        animatorList = ArrayList()
        rippleViewList = ArrayList()

        for (i in 0 until DEFAULT_RIPPLE_COUNT) {
            RippleView(context).also {
                // Children stay hidden until startRippleAnimation, so nothing shows before the
                // animation runs.
                it.visibility = View.INVISIBLE
                addView(it, rippleParams)

                rippleViewList.add(it)
            }
        }

        createAnimations()
    }

    private fun createAnimations() {
        // Clearing first keeps the list at nine entries when this is called again on each start.
        animatorList.clear()

        for (i in 0 until DEFAULT_RIPPLE_COUNT) {
            val view = rippleViewList[i]

            // Offset given to currentPlayTime for each ripple: i = 0, 1 and 2 give 3000, 2000 and
            // 1000 ms.
            val delay = ((1 - i / DEFAULT_RIPPLE_COUNT.toFloat()) * DEFAULT_DURATION_TIME).toLong()

            ObjectAnimator.ofFloat(view, SCALE_X, 0.5f, DEFAULT_SCALE).also {
                it.interpolator = AccelerateDecelerateInterpolator()
                it.repeatCount = ObjectAnimator.INFINITE
                it.repeatMode = ObjectAnimator.RESTART
                it.currentPlayTime = delay
                it.duration = DEFAULT_DURATION_TIME.toLong()
            }.also {
                animatorList.add(it)
            }

            ObjectAnimator.ofFloat(view, SCALE_Y, 0.5f, DEFAULT_SCALE).also {
                it.interpolator = AccelerateDecelerateInterpolator()
                it.repeatCount = ObjectAnimator.INFINITE
                it.repeatMode = ObjectAnimator.RESTART
                it.currentPlayTime = delay
                it.duration = DEFAULT_DURATION_TIME.toLong()
            }.also {
                animatorList.add(it)
            }

            // Alpha falls from 0.5 to 0 over the same cycle, so each ring fades out as it reaches
            // full scale.
            ObjectAnimator.ofFloat(view, ALPHA, 0.5f, 0.0f).also {
                it.interpolator = AccelerateDecelerateInterpolator()
                it.repeatCount = ObjectAnimator.INFINITE
                it.repeatMode = ObjectAnimator.RESTART
                it.currentPlayTime = delay
                it.duration = DEFAULT_DURATION_TIME.toLong()
            }.also {
                animatorList.add(it)
            }
        }
    }

    /**
     * This view and every ripple child are invalidated, so the ripples redraw with the new colour.
     */
    fun setColour(colour: Int) {
        paint.color = colour

        for (rippleView in rippleViewList) {
            rippleView.invalidate()
        }

        invalidate()
    }

    /** Start the Ripple animation */
    fun startRippleAnimation() {
        if (!isRippleAnimationRunning) {
            for (rippleView in rippleViewList) {
                rippleView.visibility = View.VISIBLE
            }

            // Fresh animators are built on each start, since the ones ended by stopRippleAnimation
            // are not reused.
            createAnimations()

            for (animator in animatorList) {
                animator.start()
            }

            isRippleAnimationRunning = true
        }
    }

    /** Stop the Ripple animation */
    fun stopRippleAnimation() {
        if (isRippleAnimationRunning) {
            for (animator in animatorList) {
                // end() leaves each property at its final value, so stopped ripples sit at scale
                // 2.5 and alpha 0 while still visible.
                animator.end()
            }

            isRippleAnimationRunning = false
        }
    }

    inner class RippleView : View {
        constructor(context: Context) : super(context)

        override fun onDraw(canvas: Canvas) {
            // Draws at full view size; the growth seen on screen comes from scaleX and scaleY, not
            // from this rectangle.
            canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), RADIUS, RADIUS, paint)
        }
    }
}
