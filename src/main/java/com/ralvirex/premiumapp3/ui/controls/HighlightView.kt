package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import kotlin.math.max

/**
 * A hint laid over a screen: everything is dimmed except a pulsing circle around one view, with
 * an explanation above or below it. Tapping the highlighted view runs the target listener,
 * tapping anywhere else the dismiss listener; either way the hint fades out.
 */
class HighlightView private constructor(context: Context) : FrameLayout(context) {

    private lateinit var parentView: ViewGroup
    private lateinit var targetView: View
    private var contentView: View? = null
    private var aboveTarget = true
    private var minPulseSize = DEFAULT_MIN_PULSE
    private var targetListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = DIM_COLOUR }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val location = IntArray(2)
    private var centreX = 0f
    private var centreY = 0f
    private var radius = 0f
    private var pulse = 1f
    private var pulseAnimator: ValueAnimator? = null

    var isShowing = false
        private set

    /** The target can still move once shown (the home screen's sheet rising under it): the circle follows it. */
    private val followTarget = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeAroundTarget() }

    init {
        setWillNotDraw(false)
        // CLEAR needs a layer of its own to punch the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun show() {
        if (isShowing) return
        isShowing = true
        alpha = 0f
        if (parent == null) parentView.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        doOnLayout {
            placeAroundTarget()
            targetView.addOnLayoutChangeListener(followTarget)
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = FADE_DURATION
                addUpdateListener(HighlightAnimationListener(this@HighlightView, 1))
                start()
            }
            pulseAnimator = ValueAnimator.ofFloat(1f, minPulseSize).apply {
                duration = PULSE_DURATION
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(HighlightAnimationListener(this@HighlightView, 2))
                start()
            }
        }
    }

    private fun dismiss() {
        if (!isShowing) return
        isShowing = false
        targetView.removeOnLayoutChangeListener(followTarget)
        pulseAnimator?.cancel()
        ValueAnimator.ofFloat(alpha, 0f).apply {
            duration = FADE_DURATION
            addUpdateListener(HighlightAnimationListener(this@HighlightView, 0))
            start()
        }
    }

    // The pulse never ends by itself: it stops with the screen the hint was laid over.
    override fun onDetachedFromWindow() {
        pulseAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    private fun placeAroundTarget() {
        val parentLocation = IntArray(2)
        getLocationInWindow(parentLocation)
        targetView.getLocationInWindow(location)
        centreX = location[0] - parentLocation[0] + targetView.width / 2f
        centreY = location[1] - parentLocation[1] + targetView.height / 2f
        radius = max(targetView.width, targetView.height) * RADIUS_FACTOR
        contentView?.let { content ->
            content.doOnLayout {
                content.x = (width - content.width) / 2f
                content.y = if (aboveTarget) centreY - radius - content.height else centreY + radius
            }
            content.requestLayout()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawCircle(centreX, centreY, radius * pulse, clearPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && isShowing) {
            val dx = event.x - centreX
            val dy = event.y - centreY
            val onTarget = dx * dx + dy * dy <= radius * radius
            dismiss()
            if (onTarget) targetListener?.invoke() else dismissListener?.invoke()
        }
        return true
    }

    class Builder(private val activity: Activity) {
        private lateinit var parentView: ViewGroup
        private lateinit var targetView: View
        private var contentView: View? = null
        private var aboveTarget = true
        private var minPulseSize = DEFAULT_MIN_PULSE
        private var targetListener: (() -> Unit)? = null
        private var dismissListener: (() -> Unit)? = null

        fun setParentView(view: ViewGroup) = apply { parentView = view }
        fun setContentView(view: View) = apply { contentView = view }
        fun setTargetView(view: View) = apply { targetView = view }
        fun setAboveTarget(above: Boolean) = apply { aboveTarget = above }
        fun setMinPulseSize(size: Float) = apply { minPulseSize = size }
        fun setTargetListener(listener: () -> Unit) = apply { targetListener = listener }
        fun setDismissListener(listener: () -> Unit) = apply { dismissListener = listener }

        fun build() = HighlightView(activity).also {
            it.parentView = parentView
            it.targetView = targetView
            it.aboveTarget = aboveTarget
            it.minPulseSize = minPulseSize
            it.targetListener = targetListener
            it.dismissListener = dismissListener
            contentView?.let { content ->
                it.contentView = content
                it.addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    companion object {
        private const val DIM_COLOUR = 0xB3000000.toInt()
        private const val DEFAULT_MIN_PULSE = 0.9f
        private const val RADIUS_FACTOR = 0.9f
        private const val FADE_DURATION = 300L
        private const val PULSE_DURATION = 800L

        // Entry points of HighlightAnimationListener: a frame of hiding, of showing, and of the
        // pulse.
        @JvmStatic
        fun onDismissFractionUpdate(view: HighlightView, animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
            // Gone once fully faded, so the screen below takes touches again.
            if (view.alpha == 0f) view.parentView.removeView(view)
        }

        @JvmStatic
        fun onShowFractionUpdate(view: HighlightView, animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
        }

        @JvmStatic
        fun onPulseUpdate(view: HighlightView, animation: ValueAnimator) {
            view.pulse = animation.animatedValue as Float
            view.invalidate()
        }
    }
}
