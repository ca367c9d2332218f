package com.ralvirex.premiumapp3.ui.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * A grey rounded placeholder with a light band sweeping across it, shown where text or a picture
 * is still loading. The sweep runs while the view is attached; start() restarts it.
 */
class SkeletonLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BASE_COLOUR }
    private val shinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var progress = 0f

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = SWEEP_DURATION
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener(ViewAnimationUpdateListener(this@SkeletonLoadingView, 2))
    }

    fun start() {
        animator.cancel()
        animator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        rect.set(0f, 0f, w, h)
        val radius = minOf(h, w) / 2f
        canvas.drawRoundRect(rect, radius, radius, basePaint)
        // The band starts left of the view and leaves on the right.
        val x = -w + 2 * w * progress
        shinePaint.shader = LinearGradient(x, 0f, x + w, 0f,
            intArrayOf(Color.TRANSPARENT, SHINE_COLOUR, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radius, radius, shinePaint)
    }

    companion object {
        private const val SWEEP_DURATION = 1200L
        private const val BASE_COLOUR = 0xFFE3E3E3.toInt()
        private const val SHINE_COLOUR = 0x99FFFFFF.toInt()

        // Entry point of ViewAnimationUpdateListener (index 2): one frame of the sweep.
        @JvmStatic
        fun applyAnimatedValue(view: SkeletonLoadingView, animation: ValueAnimator) {
            view.progress = animation.animatedValue as Float
            view.invalidate()
        }
    }
}
