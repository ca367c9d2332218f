package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.UiUtility

/**
 * Draws the journey over the map as dashed arches from stop to stop (screen positions of the
 * pickup, vias and destination). New points draw the line again from the pickup onwards.
 */
class ArchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = UiUtility.getDPToPixels(3)
        strokeCap = Paint.Cap.ROUND
        color = SettingsController.secondaryColour
    }
    private val path = Path()
    private val partial = Path()
    private val measure = PathMeasure()
    private var points: List<Point> = emptyList()
    private var progress = 1f

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DRAW_DURATION
        interpolator = DecelerateInterpolator()
        addUpdateListener(ViewAnimationUpdateListener(this@ArchView, 0))
    }

    init {
        val dash = UiUtility.getDPToPixels(8)
        paint.pathEffect = DashPathEffect(floatArrayOf(dash, dash), 0f)
    }

    fun setPoints(vararg newPoints: Point) {
        val list = newPoints.toList()
        if (list == points) return
        points = list
        path.reset()
        list.zipWithNext { a, b ->
            if (path.isEmpty) path.moveTo(a.x.toFloat(), a.y.toFloat())
            // Each arch bows upwards by a third of the distance between its two stops.
            val lift = Math.hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble()).toFloat() / 3f
            path.quadTo((a.x + b.x) / 2f, minOf(a.y, b.y) - lift, b.x.toFloat(), b.y.toFloat())
        }
        measure.setPath(path, false)
        animator.cancel()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (path.isEmpty) return
        partial.reset()
        measure.getSegment(0f, measure.length * progress, partial, true)
        canvas.drawPath(partial, paint)
    }

    companion object {
        private const val DRAW_DURATION = 700L

        // Entry point of ViewAnimationUpdateListener (index 0): one frame of drawing the line.
        @JvmStatic
        fun applyAnimatedValue(view: ArchView, animation: ValueAnimator) {
            view.progress = animation.animatedValue as Float
            view.invalidate()
        }
    }
}
